/*
 * Wraps a composable lambda as a lazy-list item body. invoke hands the call to renderItem.
 * renderItem either skips to the end of the group or runs content between optional trace start and
 * end events.
 */
package de.lansavia.clevertanken.composables.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class NonEditableItemContent(
	private val content: (Composer, Int) -> Unit
) : (LazyItemScope, Composer, Int) -> Unit {

	override operator fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
		renderItem(itemScope, composer, changed)
	}

	private fun renderItem(
		itemScope: LazyItemScope, composer: Composer, changed: Int
	) {
		// Skips only when the changed mask has bit 16 set and bit 1 clear, and the composer allows
		// skipping. For example, 16 and 17 gives 16, so it can skip, while 17 and 17 gives 17, so
		// content always runs.
		if ((changed and 17) == 16 && composer.skipping) {
			composer.skipToGroupEnd()
		} else {
			if (isTraceInProgress()) {
				traceEventStart(
					1364808842,
					changed,
					-1,
					"de.lansavia.clevertanken.composables.list.StationListNonEditable.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ListComposable.kt:439)"
				)
			}
			// content always receives 0 as its own change mask, whatever mask this item got.
			content(composer, 0)
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		}
	}
}
