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
import de.lansavia.clevertanken.composables.list.ListStatusOverlay
import de.lansavia.clevertanken.composables.list.renderList
import de.lansavia.clevertanken.viewmodel.FavoritesViewModel
import de.lansavia.clevertanken.viewmodel.ItemsPayload

import geo.DisplayableStation

import kotlinx.coroutines.flow.p_2

@Composable
fun BaseListUI(activity: Activity, showActions: Boolean, itemsPayload: LiveData<ItemsPayload>, loadError: LiveData<DataLoadError>, refreshing: LiveData<Boolean>, showFavButtons: LiveData<Boolean>, favorites: LiveData<List<FavoriteRecord>>, stations: LiveData<ItemsPayload>, location: LiveData<DisplayableStation>, searching: LiveData<Boolean>, stateFlow: p_2<*>, adCreator: () -> Unit, onStationClick: (Any) -> Unit, onFavoriteClick: (Any) -> Unit, headerContent: @Composable () -> Unit, entryContent: (Any, Int, Int) -> Unit, headerAdCreator: () -> Unit, footerAdCreator: () -> Unit, statsState: LiveData<FavoritesViewModel.PriceAlarmInfo>? = null, onPriceAlarmSet: (Any) -> Unit, priceAlarmAdCreator: () -> Unit, onItemDeleted: ((Any) -> Unit)? = null, onGroupRenamed: ((Any) -> Unit)? = null, onGroupRemoved: ((Any) -> Unit)? = null, bannerAdCreator: () -> Unit, placement: Advertisement.AdPlacement) {
    val payloadState = itemsPayload.observeAsState()
    val loadErrorState = loadError.observeAsState()
    val refreshingState = refreshing.observeAsState()
    val showFavButtonsState = showFavButtons.observeAsState()
    val favoritesState = favorites.observeAsState()
    val stationsState = stations.observeAsState()
    val locationState = location.observeAsState()
    val searchingState = searching.observeAsState()
    val statsValue = statsState?.observeAsState()
    // Both maps are keyed by station id and rebuilt on every recomposition, so they never hold
    // entries for stations that have left the list.
    val distanceMap = LinkedHashMap<Int, Float>()
    val favoriteMap = LinkedHashMap<Int, Boolean>()
    // A station is a favorite when at least one favorite record carries its id
    stationsState.value?.items?.forEach { station ->
        favoriteMap[station.id] = (favoritesState.value?.filter { it.id == station.id }?.size ?: 0) > 0
    }
    // Distance of every located station to the current location
    if (locationState.value != null) {
        // Only DisplayableStation items get a distance; other items have no entry in distanceMap.
        stationsState.value?.items?.filterIsInstance<DisplayableStation>()?.forEach { station ->
            val value = NavigationHelper.distanceMeters(station.latitude, station.longitude, locationState.value!!.latitude, locationState.value!!.longitude)
            // A station whose distance cannot be computed gets no entry rather than a zero
            // distance.
            if (value != null) {
                distanceMap[(station as HasId).id] = value.toFloat()
            }
        }
    }
    val contentList = ArrayList<@Composable () -> Unit>()
    val stats = statsValue?.value
    if (stats != null) {
        // The price alarm card shows only for a positive amount and a non-empty station list; zero
        // or negative amounts hide it.
        if (stats.amount > 0f && !stationsState.value?.items.isNullOrEmpty()) {
            contentList.add {
                PriceAlarmComposable(stats.amount, stats.title, stats.text, onPriceAlarmSet, priceAlarmAdCreator)
            }
        }
    }
    Box(modifier = Modifier.fillMaxSize()) {
        val itemsList = payloadState.value?.items ?: emptyList()
        // Before the first payload arrives, the list renders empty with version 0.
        val version = payloadState.value?.version ?: 0L
        // A null value counts as false, so the floating buttons stay hidden until the LiveData
        // emits true.
        val showFab = showFavButtonsState.value == true
        // No extra buttons are passed; this list is always empty.
        val buttonMap = emptyList<Any>()
        val isSearching = searchingState.value == true
        renderList(activity, contentList, placement, itemsList, version, showFab, distanceMap, favoriteMap, buttonMap, isSearching, adCreator, onStationClick, onFavoriteClick, headerContent, { entry: Any, index: Int, count: Int -> entryContent(entry, index, count) }, onItemDeleted, onGroupRenamed, stateFlow, showActions, onGroupRemoved = onGroupRemoved)
        // The status overlay is hidden while searching; null counts fall back to 0.
        if (searchingState.value != true) {
            ListStatusOverlay(stationsState.value?.items?.size ?: 0, refreshingState.value == true, loadErrorState.value, showActions, favoritesState.value?.size ?: 0, Modifier.align(Alignment.Center), bannerAdCreator)
        }
        // Action buttons appear only when actions are enabled and at least one favorite exists.
        if (showActions && !favoritesState.value.isNullOrEmpty()) {
            ListActionButtons(showFavButtonsState.value == true, Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 16.dp), headerAdCreator, footerAdCreator)
        }
    }
}
