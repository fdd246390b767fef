/*
 * Wraps a MenuItem as a no-argument function so it can act as a click handler. Invoking it runs
 * the item's onClick, or does nothing when that is null.
 */
package de.lansavia.clevertanken.composables.dialogs

internal class MenuItemClickAction(
    private val item: MenuItem
) : () -> Unit {
    fun invokeClick() {
        item.onClick?.invoke()
    }

    override fun invoke() {
        invokeClick()
    }
}
