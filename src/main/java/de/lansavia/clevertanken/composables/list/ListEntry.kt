package de.lansavia.clevertanken.composables.list

/**
 * An entry of a list with its id, whether it can be dragged or deleted, its [key] and an
 * optional [payload].
 *
 * @property key The key of the entry.
 * @property payload Additional data of the entry, may be `null`.
 */
data class ListEntry(
    private val position: Int,
    private val draggable: Boolean,
    private val deleteable: Boolean,
    val key: ItemKey,
    val payload: Any?
) {

    /**
     * position has no accessor, but it still counts in equals, hashCode and copy.
     */
    fun isDeleteable(): Boolean = deleteable

    fun isDraggable(): Boolean = draggable
}
