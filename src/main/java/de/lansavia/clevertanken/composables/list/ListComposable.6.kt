package de.lansavia.clevertanken.composables.list

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first

// Follows scroll commands, waits for the list to be laid out and moves it to the requested item.
@Composable
internal fun ScrollExecutor(
    scrollCmd: SharedFlow<ListItemKey>,
    items: List<ListEntry>,
    version: Long,
    headersCount: Int,
    listState: LazyListState,
    keyOf: (ListEntry) -> ItemKey,
    onFocusedKey: ((ItemKey) -> Unit)? = null,
) {
    val lifecycleOwner = LocalLifecycleOwner.current

    // Holds only the latest command; a newer one replaces an unfinished one and restarts the
    // effect below.
    var pendingKey by remember { mutableStateOf<ListItemKey?>(null) }

    val lifecycle = lifecycleOwner.lifecycle

    LaunchedEffect(scrollCmd, lifecycle) {
        scrollCmd
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect { pendingKey = it }
    }

    val currentPendingKey = pendingKey

    // Any change of items, version or command cancels a scroll still waiting, and the command is
    // tried again against the new list.
    LaunchedEffect(items, version, currentPendingKey) {

        val key = pendingKey ?: return@LaunchedEffect

        // Commands not newer than the current list version are ignored.
        if (version <= key.value) return@LaunchedEffect

        when (key) {

            is ListItemKey.Fixed -> {
                listState.awaitLayout()
                delay(200)
                listState.scrollToItem(0)

                // Report the key of the first visible entry below the headers.
                if (onFocusedKey != null) {
                    val firstVisibleIndex = listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index
                    // Headers occupy the first list positions, e.g. with 2 headers list item 3 is
                    // entry 1; -1 when nothing is visible, so nothing is reported.
                    val itemIndex = if (firstVisibleIndex != null) firstVisibleIndex - headersCount else -1
                    if (itemIndex >= 0 && itemIndex < items.size) {
                        onFocusedKey(keyOf(items[itemIndex]))
                    }
                }
                // The key is cleared only after the scroll finishes, so a cancelled run is retried
                // on the next restart.
                pendingKey = null
            }

            is ListItemKey.Keyed -> {
                val itemIndex = items.awaitIndexForKey(keyOf, key.key)
                listState.awaitLayout()
                delay(200)
                // E.g. 2 headers and entry 5 scroll to list position 7.
                listState.scrollToItem(headersCount + itemIndex, 0)

                onFocusedKey?.invoke(key.key)
                pendingKey = null
            }

            is ListItemKey.Indexed -> {
                val itemIndex = items.awaitIndexForKey(keyOf, key.key)

                listState.awaitLayout()
                // Negative offsets are clamped to 0.
                listState.scrollToItem(headersCount + itemIndex, key.index.coerceAtLeast(0))

                onFocusedKey?.invoke(key.key)
                pendingKey = null
            }
        }
    }
}

/**
 * Suspends until at least one item has been laid out.
 */
private suspend fun LazyListState.awaitLayout() {
    snapshotFlow { hasVisibleItems() }
        .first { it }
}

// Suspends until an entry with the given key is in the list and returns its index.
private suspend fun List<ListEntry>.awaitIndexForKey(
    keyOf: (ListEntry) -> ItemKey,
    key: ItemKey?,
): Int {
    // indexOfFirst gives -1 when absent, so this waits for the entry.
    return snapshotFlow { indexForKey(keyOf, key) }
        .first { it >= 0 }
}

private fun LazyListState.hasVisibleItems(): Boolean =
    layoutInfo.visibleItemsInfo.isNotEmpty()

private fun List<ListEntry>.indexForKey(
    keyOf: (ListEntry) -> ItemKey,
    key: ItemKey?
): Int =
    indexOfFirst { keyOf(it) == key }

// Updates the visibility of an item and reports it once it leaves the viewport after having been visible.
private fun updateVisibility(
    onItemVisible: ((Any?) -> Unit)?,
    key: Any?,
    viewportSize: IntSize,
    visible: MutableState<Boolean>,
    wasVisible: MutableState<Boolean>,
    coordinates: LayoutCoordinates
) {

    val bounds = coordinates.boundsInWindow()

    // A zero size is treated as not visible.
    if (bounds.size == Size.Zero) {
        visible.value = false
        if (wasVisible.value) {
            wasVisible.value = false
            onItemVisible?.invoke(key)
        }
        return
    }

    // Only a wholly visible item counts; window bounds are compared with the viewport size.
    val isCompletelyVisible =
        bounds.left >= 0f &&
                bounds.top >= 0f &&
                bounds.right <= viewportSize.width &&
                bounds.bottom <= viewportSize.height

    visible.value = isCompletelyVisible

    // Reports only the change from visible to hidden, once.
    if (!isCompletelyVisible && wasVisible.value) {
        wasVisible.value = false
        onItemVisible?.invoke(key)
    }
}
