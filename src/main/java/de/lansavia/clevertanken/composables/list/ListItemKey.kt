package de.lansavia.clevertanken.composables.list

/** List entry kinds, each carrying a numeric value. */
sealed class ListItemKey(
    val value: Long,
) {
    /**
     * Only Indexed carries a position; Fixed has no key.
     */
    class Indexed(value: Long, val key: ItemKey, val index: Int) : ListItemKey(value)
    class Keyed(value: Long, val key: ItemKey) : ListItemKey(value)
    class Fixed(value: Long) : ListItemKey(value)
}
