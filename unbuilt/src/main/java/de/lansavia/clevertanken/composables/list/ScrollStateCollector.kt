/*
 * Forwards each emitted ListItemKey, together with the scrolledToItem holder, to
 * bindGroupNameState; nothing else is done with the value.
 */
package de.lansavia.clevertanken.composables.list

import androidx.compose.runtime.f0_2
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollStateCollector(
	private val scrolledToItem: f0_2<ListItemKey?>
) : FlowCollector<ListItemKey> {

	override suspend fun emit(value: ListItemKey) {
		applyScrollState(value)
	}

	private suspend fun applyScrollState(value: ListItemKey) {
		bindGroupNameState(
			scrolledToItem,
			value
		)
	}
}
