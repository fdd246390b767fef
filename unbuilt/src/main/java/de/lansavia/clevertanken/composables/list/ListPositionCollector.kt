/*
 * Turns each emitted (index, offset) pair into a ScrollPosition report. The index picks an entry
 * from items, itemKey derives that entry's key, and onVisible receives the key together with the
 * offset.
 */
package de.lansavia.clevertanken.composables.list

import kotlinx.coroutines.flow.FlowCollector

internal class ListPositionCollector(
	private val items: List<Any?>,
	private val onVisible: ((ScrollPosition) -> Unit)?
) : FlowCollector<Pair<Int, Int>> {

	override suspend fun emit(value: Pair<Int, Int>) {
		reportVisibleItem(value)
	}

	private suspend fun reportVisibleItem(pair: Pair<Int, Int>) {
		val (index, offset) = pair
		// A negative index, an empty list, an index past the end, a null entry or a null key all
		// end the call without a report. For example, (5, 40) on a three-item list is dropped.
		if (index < 0 || items.isEmpty()) return
		val item = items.getOrNull(index) ?: return
		val key = itemKey(item) ?: return
		onVisible?.invoke(ScrollPosition(key = key, offset = offset))
	}
}
