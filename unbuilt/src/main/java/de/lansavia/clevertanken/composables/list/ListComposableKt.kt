package de.lansavia.clevertanken.composables.list

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.settings2.ChargingStation2
import chargingitem.ChargingStationEntry
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import kotlinx.coroutines.flow.p_2

@Composable
private fun StationListNonEditable(
    activity: Activity,
    listState: LazyListState,
    isLoading: Boolean,
    onLoad: () -> Unit,
    headers: List<@Composable () -> Unit>,
    items: List<Any>,
    timestamp: Long,
    prices: Map<*, Float?>,
    marked: Map<*, Boolean?>,
    plugs: List<*>,
    adPlacement: Advertisement.AdPlacement,
    onStationSelected: (ChargingStation) -> Unit,
    contextMenuItems: @Composable () -> Unit,
    onExpanded: ((ChargingStation) -> Unit)? = null,
    onClicked: ((ChargingStation) -> Unit)? = null,
    consumeLoad: Boolean,
    topFlow: p_2<Int>,
    modifier: Modifier = Modifier,
) {
    // Entries stay unique by key; the first entry with a given key wins.
    val realItems: List<ListEntry> = remember(items) {
        items.mapIndexed { index, item ->
            wrapEntry(index, item) { itemKey(it) }
        }.distinctBy(ListEntry::key)
    }
    // This starts as null, so no row is elevated until the scroll executor reports a key.
    val selectedItemKey = remember { mutableStateOf<ItemKey?>(null) }
    ScrollExecutor(
        topFlow,
        realItems,
        timestamp,
        headers.size,
        listState,
        { it.key },
        {
            selectedItemKey.value = it
        },
    )
    ListHeaderBanner(true, isLoading, { onLoad() }, modifier) {
        LocalLazyColumn(listState) {
            headers.forEachIndexed { index, header ->
                item(key = "header-$index", contentType = "header-$index") {
                    header()
                }
            }
            // Row keys are the entry ids, so they must be unique because a lazy list throws on
            // duplicate keys. The distinctBy step above guarantees this.
            itemsIndexed(realItems, key = { _, entry -> entry.key.id }) { _, entry ->
                val station = entry.item as? ChargingStation
                // Entries that are not a ChargingStation keep their keyed slot but draw nothing.
                if (station != null) {
                    this@LocalLazyColumn.ChargingStationItem(
                        station,
                        selectedItemKey.value == entry.key,
                        prices,
                        marked,
                        plugs,
                        onClicked,
                    )
                }
            }
            // The spinner is appended after the last station row.
            if (consumeLoad) {
                item {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

@Composable
private fun <T : ChargingStation> LazyListScope.ChargingStationItem(
    chargingStation: ChargingStation,
    elevated: Boolean,
    prices: Map<*, Float?>,
    marked: Map<*, Boolean?>,
    plugs: List<*>,
    onClicked: ((T) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Mirror the current price and favourite flag of this station into local state.
    val currentPrice = remember {
        mutableStateOf<Float?>(null)
    }
    // A station with no entry in prices shows a null price. State is only written when the mapped
    // value differs.
    if (currentPrice.value != prices[chargingStation.id]) {
        currentPrice.value = prices[chargingStation.id]
    }

    val favorite = remember {
        mutableStateOf(false)
    }
    // A missing or null mark counts as not favourite. With a null mark the comparison is true, but
    // the assigned value is still false.
    if (favorite.value != marked[chargingStation.id]) {
        favorite.value = marked[chargingStation.id] == true
    }
    // A null chargingSpots gives null plug types and zero spots. Spots with null filteredPlugs add
    // no plugs.
    val listEntry = ChargingStation2(
        name = chargingStation.name,
        city = chargingStation.city,
        plz = chargingStation.zip,
        address = chargingStation.street,
        price = currentPrice.value,
        favorite = favorite.value,
        plugTypes = chargingStation.chargingSpots?.let { spots ->
            spots.map { spot ->
                spot.filteredPlugs ?: emptyList()
            }.flatten()
        },
        pricePared = chargingStation.price,
        dataOfPrice = chargingStation.dateOfPrice,
        spotsInStation = chargingStation.chargingSpots?.size ?: 0,
        opened = chargingStation.isOpen(),
        nextOpeningHours = chargingStation.openingHours?.nextOpeningTime,
        cariqaPrice = chargingStation.cariqaPrice,
        availablePoints = chargingStation.availableChargingPoints,
        maxPoints = chargingStation.maxChargingPoints,
        isCariqa = chargingStation.isCariqaStation()
    )
    ChargingStationEntry(listEntry, elevated, modifier) {
        @Suppress("UNCHECKED_CAST")
        onClicked?.invoke(chargingStation as T)
    }
}
