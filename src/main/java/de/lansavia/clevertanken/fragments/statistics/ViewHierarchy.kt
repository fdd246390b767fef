/*
 * Lists a view's ancestors from nearest parent upward, stopping at the first parent that is not a
 * View.
 */
package de.lansavia.clevertanken.fragments.statistics

import android.view.View

fun View.getAncestors(): List<View> {
    val list: MutableList<View> = ArrayList()
    val parent = parent as? View ?: return list
    list.add(parent)
    list.addAll(parent.getAncestors())
    return list
}
