/*
 * Uses each entry's label as its content type, looking the entry up by index in items.
 */
package de.lansavia.clevertanken.composables.list

class NonEditableItemContentType(private val items: List<ListEntry>) : (Int) -> Any? {

	override fun invoke(index: Int): Any? {
		return items[index].label
	}
}
