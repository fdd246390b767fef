/*
 * Renders one row of a reorderable lazy list. For a given index it looks up the entry in items and
 * composes it through ReorderableLazyListKt.a, keyed by entry.key.value. The row body is a new
 * ReorderableStationItem built from the callbacks and maps held here, passed through b_2.d under
 * key 1267913402. That key equals the trace key ReorderableStationItem reports. invoke goes
 * straight to renderEditableItem, which first works out a change mask and then either composes the
 * whole group or skips it.
 */
package de.lansavia.clevertanken.composables.list

import android.app.Activity
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.s_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.f0_2
import androidx.compose.runtime.internal.b_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import sh.calvin.reorderable.ReorderableLazyListKt
import sh.calvin.reorderable.h_2

class EditableItemContent(
	private val items: List<ListEntry>,
	private val reorderableState: h_2,
	private val scrolledToItem: f0_2<ListItemKey?>,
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
) : (LazyItemScope, Int, Composer, Int) -> Unit {

	override operator fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
		renderEditableItem(itemScope, index, composer, changed)
	}

	private fun renderEditableItem(
		itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int
	) {
		// Compose change flags: mark the item scope and the index as changed or unchanged
		var dirty = changed
		// If the caller set neither bit 2 nor bit 4, the composer is asked about itemScope: 4
		// marks it changed and 2 marks it unchanged.
		if ((changed and 6) == 0) {
			dirty = changed or if (composer.changed(itemScope)) 4 else 2
		}
		// The index is handled the same way with bits 16 and 32: 32 means changed and 16 means
		// unchanged.
		if ((changed and 48) == 0) {
			dirty = dirty or if (composer.changed(index)) 32 else 16
		}
		// Skips only when dirty and 147 equals 146, which needs bits 2, 16 and 128 set and bit 1
		// clear, and the composer is skipping. For example, with changed = 0 and nothing changed,
		// dirty is 18, and 18 and 147 is 18, so the item still composes.
		if ((dirty and 147) != 146 || !composer.skipping) {
			if (isTraceInProgress()) {
				traceEventStart(
					-1091073711,
					dirty,
					-1,
					"androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)"
				)
			}
			// The entry is read before the replace group opens, so an index outside items fails
			// before any group is started.
			val entry = items[index]
			composer.startReplaceGroup(-1133109899)
			// Only dirty and 14, the item scope's bits, is forwarded, combined with the fixed mask
			// 1572864.
			ReorderableLazyListKt.a(
				itemScope,
				reorderableState,
				entry.key.value,
				null,
				false,
				null,
				b_2.d(
					1267913402,
					true,
					ReorderableStationItem(
						entry,
						scrolledToItem,
						reorderableState,
						lazyListScope,
						activity,
						adPlacement,
						onGroupNameChanged,
						distances,
						favorites,
						selectedPlugs,
						onVisible,
						onNotVisible,
						onDelete
					),
					composer,
					54
				),
				composer,
				(dirty and 14) or 1572864,
				28
			)
			// Closes the replace group opened above; it must come before traceEventEnd so the
			// group and the trace section nest correctly.
			composer.endReplaceGroup()
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else {
			composer.skipToGroupEnd()
		}
	}
}
