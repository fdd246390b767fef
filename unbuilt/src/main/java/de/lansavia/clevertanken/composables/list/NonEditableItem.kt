/*
 * Renders one row of a plain, non-reorderable lazy list. For a given index it reads the entry from
 * items and composes StationListItem with draggable and scrollTo set to false. It passes the click
 * callback along with the same maps and visibility callbacks that the editable path uses. invoke
 * goes straight to renderNonEditableItem, which computes a change mask to decide between composing
 * and skipping to the group end.
 */
package de.lansavia.clevertanken.composables.list

import android.app.Activity
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.s_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.f0_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import de.lansavia.clevertanken.backend.ads.model.Advertisement

class NonEditableItem(
	private val items: List<ListEntry>,
	private val scrolledToItem: f0_2<ListItemKey?>,
	private val lazyListScope: s_2,
	private val activity: Activity,
	private val adPlacement: Advertisement.AdPlacement,
	private val onGroupNameChanged: (id: Any, value: String) -> Unit,
	private val distances: Map<*, *>?,
	private val favorites: Map<*, *>?,
	private val selectedPlugs: List<Any?>,
	private val onClick: (station: Any?) -> Unit,
	private val onVisible: (ScrollPosition) -> Unit,
	private val onNotVisible: (ScrollPosition) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {

	override operator fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
		renderNonEditableItem(itemScope, index, composer, changed)
	}

	private fun renderNonEditableItem(
		itemScope: LazyItemScope,
		index: Int,
		composer: Composer,
		changed: Int
	) {
		// Compose change flags: mark the item scope and the index as changed or unchanged
		var dirty = changed
		// If the caller set neither bit 2 nor bit 4, itemScope is checked: 4 means changed and 2
		// means unchanged.
		if ((changed and 6) == 0) {
			dirty = changed or if (composer.changed(itemScope)) 4 else 2
		}
		// The index gets 32 when the composer reports it changed and 16 otherwise, unless the
		// caller already set bit 16 or bit 32.
		if ((changed and 48) == 0) {
			dirty = dirty or if (composer.changed(index)) 32 else 16
		}
		// Composition is skipped only when dirty and 147 is 146 and the composer is skipping. For
		// example, a dirty value of 146 skips, while 147 or 148 composes.
		if ((dirty and 147) != 146 || !composer.skipping) {
			if (isTraceInProgress()) {
				traceEventStart(
					-1091073711,
					dirty,
					-1,
					"androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)"
				)
			}
			val entry = items[index]
			// The replace group key differs from the one EditableItemContent uses, so the two row
			// kinds occupy separate groups.
			composer.startReplaceGroup(-1184840712)
			// The current value of scrolledToItem is read during composition and passed on as a
			// plain value.
			val state = scrolledToItem.value
			// The trailing masks 0x36000, 0 and 0 are fixed; none of this item's dirty bits reach
			// StationListItem.
			StationListItem(
				lazyListScope,
				activity,
				entry,
				adPlacement,
				draggable = false,
				scrollTo = false,
				scrolledToItem = state,
				onGroupNameChanged = onGroupNameChanged,
				distances = distances,
				favorites = favorites,
				selectedPlugs = selectedPlugs,
				onClick = onClick,
				onVisible = onVisible,
				onNotVisible = onNotVisible,
				composer = composer,
				0x36000,
				0,
				0
			)
			composer.endReplaceGroup()
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else {
			composer.skipToGroupEnd()
		}
	}
}
