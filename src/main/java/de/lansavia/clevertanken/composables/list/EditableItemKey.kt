/*
 * Builds an item key by passing the index and the entry stored at that index in items to the
 * supplied key function.
 */
package de.lansavia.clevertanken.composables.list

class EditableItemKey(
	private val key: (index: Int, item: ListEntry) -> Any?,
	private val items: List<ListEntry>
) : (Int) -> Any? {

	override fun invoke(index: Int): Any? {
		return key(
			index,
			items[index]
		)
	}
}
