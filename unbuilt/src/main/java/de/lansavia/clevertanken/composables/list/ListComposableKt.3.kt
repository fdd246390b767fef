package de.lansavia.clevertanken.composables.list

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

// True once the list has been laid out with at least one visible item and a non-empty viewport.
private val LazyListState.hasLaidOutItems: Boolean
    get() {
        val info = layoutInfo
        return info.totalItemsCount > 0 && info.visibleItemsInfo.isNotEmpty() && info.viewportEndOffset > 0
    }

/**
 * Plain alias for value; assigning it writes the MutableState, so composables reading it
 * recompose.
 */
private var MutableState<ListItemKey>.listState: ListItemKey
    get() = value
    set(newValue) {
        value = newValue
    }
