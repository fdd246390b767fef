/*
 * Composes the body of one station row inside a reorderable list by building a tree of layout
 * nodes directly on the Composer. An outer node holds a nested node, and that nested node holds a
 * third node with StationListItem and, for draggable entries, a DragHandle. For deletable entries
 * a delete node with DeleteButton follows inside the outer node. Each node goes through the same
 * steps: gather measure policy, locals and modifier, create or reuse the node, then push those
 * values through an updater. Every startReusableNode is closed by an endNode in reverse order.
 */
package de.lansavia.clevertanken.composables.list

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.u_2
import androidx.compose.foundation.layout.v_2
import androidx.compose.foundation.layout.w_2
import androidx.compose.foundation.lazy.s_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.f0_2
import androidx.compose.runtime.f_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.m1_2
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.e_2
import androidx.compose.ui.j_2
import androidx.compose.ui.node.ComposeUiNode
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import sh.calvin.reorderable.ReorderableCollectionItemScope
import sh.calvin.reorderable.h_2

/**
 * Holds one entry and everything StationListItem and DeleteButton need; EditableItemContent builds
 * a new instance each time it composes a row.
 */
internal class ReorderableStationItem(
	private val entry: ListEntry,
	private val scrolledToItem: f0_2<ListItemKey?>,
	private val reorderableState: h_2,
	private val lazyListScope: s_2,
	private val activity: Activity,
	private val adPlacement: Advertisement.AdPlacement,
	private val onGroupNameChanged: (id: Any, value: String) -> Unit,
	private val distances: Map<*, *>?,
	private val favorites: Map<*, *>?,
	private val selectedPlugs: List<Any?>,
	private val onVisible: (ScrollPosition) -> Unit,
	private val onNotVisible: (ScrollPosition) -> Unit,
	private val onDelete: (item: ListEntry) -> Unit
) : (ReorderableCollectionItemScope, Boolean, Composer, Int) -> Unit {

	override operator fun invoke(
		itemScope: ReorderableCollectionItemScope, isDragging: Boolean, composer: Composer, changed: Int
	) {
		renderReorderableItem(itemScope, isDragging, composer, changed)
	}

	private fun renderReorderableItem(
		itemScope: ReorderableCollectionItemScope, isDragging: Boolean, composer: Composer, changed: Int
	) {
		// Compose change flags: mark the item scope as changed or unchanged
		var dirty = changed
		// Only itemScope is checked: 4 if the composer reports it changed, 2 if not, unless the
		// caller already set bit 2 or bit 4.
		if ((dirty and 6) == 0) {
			dirty = dirty or if (composer.changed(itemScope)) 4 else 2
		}
		// Skips when dirty and 131 is 130, meaning bits 2 and 128 are set and bit 1 is clear, and
		// the composer is skipping. For example, 130 skips, while 131 and 132 both compose.
		if ((dirty and 131) != 130 || !composer.skipping) {
			if (isTraceInProgress()) {
				traceEventStart(
					1267913402,
					dirty,
					-1,
					"de.lansavia.clevertanken.composables.list.StationListEditable.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ListComposable.kt:760)"
				)
			}
			val modifier = j_2.a
			// rowModifier and boxModifier come from the same SizeKt.g call on the base modifier
			// j_2.a.
			val rowModifier = SizeKt.g(modifier, 0.0f, 1, null)
			val arrangement = Arrangement.a
			val alignment = e_2.a
			val nodeCompanion = ComposeUiNode.X0

			// Row node holding the station column and the optional delete button
			val rowMeasurePolicy = u_2.b(arrangement.d(), alignment.l(), composer, 0)
			val rowKeyHash = f_2.a(composer, 0)
			val rowLocals = composer.currentCompositionLocalMap
			val rowNodeModifier = ComposedModifierKt.e(composer, rowModifier)
			val rowFactory = nodeCompanion.a()
			// f_2.c() is called when the composer has no applier, before each node is started.
			if (composer.applier == null) {
				f_2.c()
			}
			// Opens the outer node. It stays open until the last endNode after the delete group,
			// so the nested node and the delete node are emitted inside it.
			composer.startReusableNode()
			// On first insertion a fresh node is created from rowFactory; on later recompositions
			// the existing node is reused in place.
			if (composer.inserting) {
				composer.createNode(rowFactory)
			} else {
				composer.useNode()
			}
			val rowUpdater = m1_2.a(composer)
			// Values are pushed in a fixed order, each with its own setter from nodeCompanion:
			// measure policy, then composition locals, then the key hash, then the modifier.
			m1_2.b(rowUpdater, rowMeasurePolicy, nodeCompanion.c())
			m1_2.b(rowUpdater, rowLocals, nodeCompanion.e())
			val setRowKeyHash = nodeCompanion.b()
			// The key hash is applied only while inserting or when it differs from the remembered
			// value, so an unchanged hash triggers no apply on recomposition.
			if (rowUpdater.inserting || rowUpdater.rememberedValue() != rowKeyHash) {
				rowUpdater.updateRememberedValue(rowKeyHash)
				rowUpdater.apply(rowKeyHash, setRowKeyHash)
			}
			m1_2.b(rowUpdater, rowNodeModifier, nodeCompanion.d())
			val rowScope = w_2.a

			// Column node taking the remaining width
			val columnModifier = v_2.b(rowScope, modifier, 1.0f, false, 2, null)
			val columnMeasurePolicy =
				androidx.compose.foundation.layout.e_2.a(arrangement.e(), alignment.k(), composer, 0)
			val columnKeyHash = f_2.a(composer, 0)
			val columnLocals = composer.currentCompositionLocalMap
			val columnNodeModifier = ComposedModifierKt.e(composer, columnModifier)
			val columnFactory = nodeCompanion.a()
			if (composer.applier == null) {
				f_2.c()
			}
			// Opens the second node inside the outer one; it is closed by the second of the two
			// consecutive endNode calls after the drag-handle group.
			composer.startReusableNode()
			if (composer.inserting) {
				composer.createNode(columnFactory)
			} else {
				composer.useNode()
			}
			val columnUpdater = m1_2.a(composer)
			m1_2.b(columnUpdater, columnMeasurePolicy, nodeCompanion.c())
			m1_2.b(columnUpdater, columnLocals, nodeCompanion.e())
			val setColumnKeyHash = nodeCompanion.b()
			if (columnUpdater.inserting || columnUpdater.rememberedValue() != columnKeyHash) {
				columnUpdater.updateRememberedValue(columnKeyHash)
				columnUpdater.apply(columnKeyHash, setColumnKeyHash)
			}
			m1_2.b(columnUpdater, columnNodeModifier, nodeCompanion.d())

			// Box node with the station entry and the optional drag handle
			val boxModifier = SizeKt.g(modifier, 0.0f, 1, null)
			val boxMeasurePolicy = BoxKt.h(alignment.o(), false)
			val boxKeyHash = f_2.a(composer, 0)
			val boxLocals = composer.currentCompositionLocalMap
			val boxNodeModifier = ComposedModifierKt.e(composer, boxModifier)
			val boxFactory = nodeCompanion.a()
			if (composer.applier == null) {
				f_2.c()
			}
			// Opens the third node. StationListItem and the optional DragHandle are emitted into
			// it, and the first endNode after them closes it.
			composer.startReusableNode()
			if (composer.inserting) {
				composer.createNode(boxFactory)
			} else {
				composer.useNode()
			}
			val boxUpdater = m1_2.a(composer)
			m1_2.b(boxUpdater, boxMeasurePolicy, nodeCompanion.c())
			m1_2.b(boxUpdater, boxLocals, nodeCompanion.e())
			val setBoxKeyHash = nodeCompanion.b()
			if (boxUpdater.inserting || boxUpdater.rememberedValue() != boxKeyHash) {
				boxUpdater.updateRememberedValue(boxKeyHash)
				boxUpdater.apply(boxKeyHash, setBoxKeyHash)
			}
			m1_2.b(boxUpdater, boxNodeModifier, nodeCompanion.d())
			val boxScope = BoxScopeInstance.a
			// The current value of scrolledToItem is read at composition time and passed on as a
			// plain value.
			val state = scrolledToItem.value
			// Unlike NonEditableItem, this passes draggable = true, scrollTo taken from
			// reorderableState.y(), no onClick, and the masks 24576 and 48.
			StationListItem(
				lazyListScope,
				activity,
				entry,
				adPlacement,
				draggable = true,
				scrollTo = reorderableState.y(),
				scrolledToItem = state,
				onGroupNameChanged = onGroupNameChanged,
				distances = distances,
				favorites = favorites,
				selectedPlugs = selectedPlugs,
				onClick = null,
				onVisible = onVisible,
				onNotVisible = onNotVisible,
				composer = composer,
				24576,
				48,
				0
			)
			// The replace group keeps the conditional DragHandle in its own group, so toggling
			// entry.draggable changes only the content of that group.
			composer.startReplaceGroup(953002039)
			if (entry.draggable) {
				// DragHandle receives only the item scope's bits (dirty and 14) and a modifier
				// placed by boxScope.b with alignment.f().
				DragHandle(
					itemScope,
					boxScope.b(modifier, alignment.f()),
					composer,
					dirty and 14
				)
			}
			composer.endReplaceGroup()
			// These two calls close the third node and then the second, in reverse of the order
			// they were opened; the outer node stays open for the delete node.
			composer.endNode()
			composer.endNode()

			// The delete node is emitted only for deletable entries, inside its own replace group,
			// so adding or removing it leaves the nodes before it in place.
			composer.startReplaceGroup(-1289161087)
			if (entry.isDeleteable) {
				// Column node around the delete button
				val deleteModifier = rowScope.c(modifier, alignment.i())
				val deleteMeasurePolicy =
					androidx.compose.foundation.layout.e_2.a(arrangement.e(), alignment.k(), composer, 0)
				val deleteKeyHash = f_2.a(composer, 0)
				val deleteLocals = composer.currentCompositionLocalMap
				val deleteNodeModifier = ComposedModifierKt.e(composer, deleteModifier)
				val deleteFactory = nodeCompanion.a()
				if (composer.applier == null) {
					f_2.c()
				}
				composer.startReusableNode()
				if (composer.inserting) {
					composer.createNode(deleteFactory)
				} else {
					composer.useNode()
				}
				val deleteUpdater = m1_2.a(composer)
				m1_2.b(deleteUpdater, deleteMeasurePolicy, nodeCompanion.c())
				m1_2.b(deleteUpdater, deleteLocals, nodeCompanion.e())
				val setDeleteKeyHash = nodeCompanion.b()
				if (deleteUpdater.inserting || deleteUpdater.rememberedValue() != deleteKeyHash) {
					deleteUpdater.updateRememberedValue(deleteKeyHash)
					deleteUpdater.apply(deleteKeyHash, setDeleteKeyHash)
				}
				m1_2.b(deleteUpdater, deleteNodeModifier, nodeCompanion.d())
				// DeleteButton gets onDelete and the entry; the endNode right after it closes the
				// delete node before its group ends.
				DeleteButton(onDelete, entry, composer, 0)
				composer.endNode()
			}
			composer.endReplaceGroup()
			// Closes the outer node. Starts and ends balance on both branches: four of each when
			// the entry is deletable, three of each when it is not.
			composer.endNode()

			if (isTraceInProgress()) traceEventEnd()
		} else composer.skipToGroupEnd()
	}
}
