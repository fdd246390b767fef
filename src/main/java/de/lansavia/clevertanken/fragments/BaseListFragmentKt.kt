/*
 * Renders a station or favourites list screen in Jetpack Compose from LiveData payloads and flags.
 * BaseListUI observes each LiveData as Compose state, derives per-station favorite flags and
 * distances to the current location, and may add a price alarm card ahead of the list. It passes
 * all of this to ListComposable, with a status overlay and action buttons stacked in one full-size
 * Box. User actions go back to the caller only through the supplied callbacks; the only remembered
 * state is the edit-mode toggle and a key flow.
 */
@file:JvmName("BaseListFragmentKt")

package de.lansavia.clevertanken.fragments

import android.app.Activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData

import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.model.DataLoadError
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.composables.PriceAlarmComposable
import de.lansavia.clevertanken.composables.list.ListActionButtons
import de.lansavia.clevertanken.composables.list.ListErrorText as ListStatusOverlay
import de.lansavia.clevertanken.composables.list.ListComposable
import de.lansavia.clevertanken.composables.list.ListItemKey
import de.lansavia.clevertanken.composables.list.ScrollPosition
import de.lansavia.clevertanken.composables.list.itemKey
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.flow.MutableSharedFlow
import de.lansavia.clevertanken.viewmodel.FavoritesViewModel

import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation


@Composable
fun BaseListUI(activity: Activity, showActions: Boolean, itemsPayload: LiveData<List<Any>>, searching: LiveData<Boolean>, initialized: LiveData<Boolean>, showEmptyFavorites: LiveData<Boolean>, showNoResults: LiveData<Boolean>, refreshing: LiveData<Boolean>, willingnessAnswered: LiveData<Boolean>, loggedIn: LiveData<Boolean>, location: LiveData<*>, onLoadClick: () -> Unit, onItemDeleted: (Any) -> Unit, onGroupRemoved: (Any) -> Unit, onGroupRenamed: (Group, String) -> Unit, onEntryMoved: (Any, Int, Int) -> Unit, onRefresh: () -> Unit, onRefreshRequest: () -> Unit, statsState: LiveData<FavoritesViewModel.State>? = null, onPriceAlarmSet: (Float) -> Unit, onConsentClick: () -> Unit, onEntryVisible: (Any) -> Unit, onEntryHidden: (Any) -> Unit, onScrollPosition: (ScrollPosition) -> Unit, onOpenSettings: () -> Unit, placement: Advertisement.AdPlacement, onStationClick: (Any) -> Unit) {
    // observeAsState yields null until the LiveData emits, so every read below treats null as an
    // empty list or as false.
    val payloadState = itemsPayload.observeAsState()
    val refreshingState = refreshing.observeAsState()
    val initializedState = initialized.observeAsState()
    val emptyFavoritesState = showEmptyFavorites.observeAsState()
    val noResultsState = showNoResults.observeAsState()
    val locationState = location.observeAsState()
    val searchingState = searching.observeAsState()
    // With no statsState this stays null and no price alarm card is built.
    val statsValue = statsState?.observeAsState()
    // remember keeps one flow instance across recompositions, so ListComposable always receives
    // the same flow.
    val stateFlow = remember { MutableSharedFlow<ListItemKey>() }
    var showFavButtons by remember { mutableStateOf(false) }
    // Both maps are keyed by station id and rebuilt from the current values on every
    // recomposition.
    val distanceMap = LinkedHashMap<Int, Float>()
    val favoriteMap = LinkedHashMap<Int, Boolean>()
    // A station is a favorite when the favourites list shows it
    payloadState.value?.filterIsInstance<HasId>()?.forEach { station ->
        favoriteMap[station.id] = showActions
    }
    // Distance of every located station to the current location
    val here = locationState.value as? DisplayableStation
    // Distances are computed only when the location value is a DisplayableStation; otherwise
    // distanceMap stays empty.
    if (here != null) {
        payloadState.value?.filterIsInstance<DisplayableStation>()?.forEach { station ->
            val value = NavigationHelper.distanceMeters(station.latitude, station.longitude, here.latitude, here.longitude)
            // Stations for which distanceMeters returns null get no entry, so the list has no
            // distance for them.
            if (value != null) {
                distanceMap[(station as HasId).id] = value.toFloat()
            }
        }
    }
    val contentList = ArrayList<@Composable () -> Unit>()
    val stats = statsValue?.value
    if (stats != null) {
        // The price alarm card shows only on a non-empty station list.
        if (!payloadState.value.isNullOrEmpty()) {
            contentList.add {
                PriceAlarmComposable(stats.price, stats.active, stats.loading, onPriceAlarmSet, onConsentClick)
            }
        }
    }
    Box(modifier = Modifier.fillMaxSize()) {
        val itemsList = payloadState.value ?: emptyList()
        // The edit mode starts off; the action button toggles it.
        val showFab = showFavButtons
        val isSearching = searchingState.value == true
        // The refresh indicator is on while refreshing, or while searching before initialization,
        // e.g. searching true with initialized still null gives true. Pull-to-refresh calls
        // onRefreshRequest before onRefresh, and deletions go to onGroupRemoved for a Group and to
        // onItemDeleted for anything else.
        ListComposable(activity, contentList, placement, itemsList, 0L, showFab, distanceMap, favoriteMap, null, refreshingState.value == true || (isSearching && initializedState.value != true), { onRefreshRequest(); onRefresh() },
            onStationClick,
            { entry: Any -> if (entry is Group) onGroupRemoved(entry) else onItemDeleted(entry) }, onGroupRenamed, onEntryMoved, onEntryVisible, onEntryHidden, stateFlow, true, Modifier,
            { entry: Any? -> if (entry != null) onScrollPosition(ScrollPosition(itemKey(entry), 0)) })
        // The status overlay is hidden while searching.
        if (!isSearching && (emptyFavoritesState.value == true || noResultsState.value == true)) {
            // A null flag counts as false here, so the overlay needs at least one flag to be
            // explicitly true.
            ListStatusOverlay(0, true, null, true, itemsList.size, Modifier.align(Alignment.Center), onOpenSettings)
        }
        if (showActions && itemsList.isNotEmpty()) {
            // The first callback flips edit mode and the second always turns it off; the buttons
            // appear only when actions are enabled and the list has items.
            ListActionButtons(showFavButtons, Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 16.dp), { showFavButtons = !showFavButtons }, { showFavButtons = false })
        }
    }
}
