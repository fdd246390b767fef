package util

/** Copies a list so that later changes to the source do not reach the copy. */
object ListCopier {
    fun <T> copy(list: List<T>): List<T> = ArrayList(list)
}
