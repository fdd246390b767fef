/*
 * Returns null as the content type for every index, after reading the entry at that index from
 * items.
 */
package de.lansavia.clevertanken.composables.list

class EditableItemContentType(private val items: List<ListEntry>) : (Int) -> Any? {

	override fun invoke(index: Int): Any? {
		items[index]
		return null
	}
}
