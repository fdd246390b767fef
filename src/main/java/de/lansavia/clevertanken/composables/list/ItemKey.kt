package de.lansavia.clevertanken.composables.list

/** Stable key of a list entry, built from the entry's type and identifier (see itemKey). */
data class ItemKey(val id: String) {
    fun value(): String = id
}
