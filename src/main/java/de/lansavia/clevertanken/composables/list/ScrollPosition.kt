package de.lansavia.clevertanken.composables.list

/** Scroll position given by an item key and an offset. */
data class ScrollPosition(val key: ItemKey, val offset: Int)
