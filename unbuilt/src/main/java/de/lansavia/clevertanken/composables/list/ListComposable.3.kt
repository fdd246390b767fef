package de.lansavia.clevertanken.composables.list

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import de.lansavia.clevertanken.backend.ads.model.AdHtml
import de.lansavia.clevertanken.backend.ads.model.AdSense
import de.lansavia.clevertanken.backend.ads.model.ElleBex
import de.lansavia.clevertanken.backend.ads.model.AdStatic
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.ads.model.FakeAdvertisement
import de.lansavia.clevertanken.backend.ads.model.NativeAd
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group
import de.lansavia.clevertanken.composables.base.LoadingIndicator
import app.theme.ThemeAccessor

/**
 * A null action is a no-op.
 */
private fun runPrimaryAction(action: (() -> Unit)?) {
    action?.invoke()
}

private fun runSecondaryAction(action: (() -> Unit)?) {
    action?.invoke()
}

@Composable
fun ListComposable(
    activity: Activity,
    headers: List<*>,
    adPlacement: Advertisement.AdPlacement,
    items: List<ListEntry>,
    timestamp: Long,
    isEditMode: Boolean,
    distances: Map<*, *>,
    favorites: Map<*, *>,
    highlightedItems: List<*>?,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onClick: (Any) -> Unit,
    onDelete: (Any) -> Unit,
    onGroupNameChanged: (Any, Any) -> Unit,
    onMoved: (Any, Any, Any) -> Unit,
    onItemAction: ((Any) -> Unit)? = null,
    onItemLongClick: ((Any) -> Unit)? = null,
    scrollCmd: kotlinx.coroutines.flow.p_2<*>,
    isRefreshEnabled: Boolean,
    modifier: Modifier = Modifier,
    onScrollPositionChanged: ((Any?) -> Unit)?
) {
    // Nothing to show yet while the first load is running
    if (isRefreshing && items.isEmpty()) {
        // The loading box shows only while items is still empty. Once entries exist, a refresh
        // keeps the list on screen, and the scroll state below is first created then.
        Box(modifier = Modifier.background(ThemeAccessor.colors.background)) {
            LoadingIndicator(Modifier.fillMaxSize())
        }
        return
    }

    val lazyListState = rememberLazyListState()

    // Reports every change of the first visible item and its scroll offset
    LaunchedEffect(lazyListState) {
        // The pair also changes on every scroll offset change, so the callback can fire repeatedly
        // for the same first item. An index past the end of items reports null.
        snapshotFlow { lazyListState.firstVisibleItemIndex to lazyListState.firstVisibleItemScrollOffset }
            .collect { (index, _) ->
                onScrollPositionChanged?.invoke(items.getOrNull(index))
            }
    }

    // Both branches receive the same remembered lazyListState. Edit mode gets no refresh, headers
    // or onClick.
    if (isEditMode) {
        EditableList(
            activity, lazyListState, adPlacement, items, timestamp, distances, favorites, highlightedItems,
            onDelete, onGroupNameChanged, onMoved, onItemAction, onItemLongClick, scrollCmd, modifier
        )
    } else {
        StationList(
            activity, lazyListState, isRefreshing, onRefresh, headers, items, timestamp, distances, favorites,
            highlightedItems, adPlacement, onClick, onGroupNameChanged, onItemAction, onItemLongClick,
            isRefreshEnabled, scrollCmd, modifier
        )
    }
}

// Content type key of a list entry, derived from the kind of its data
private fun contentTypeOf(entry: ListEntry): String {
    // The first matching branch wins, so order matters only where a value fits several of these
    // types. Null or unlisted data yields OTHER.
    return when (entry.data) {
        is Group -> "GROUP"
        is AdSense -> "ADSENSE"
        is ElleBex -> "ELLEBEX"
        is AdStatic -> "ADSTATIC"
        is AdHtml -> "ADHTML"
        is NativeAd -> "NATIVEAD"
        is Tankstelle -> "STATION"
        is ChargingStation -> "CHARGING_STATION"
        is FakeAdvertisement -> "FAKE-AD"
        else -> "OTHER"
    }
}
