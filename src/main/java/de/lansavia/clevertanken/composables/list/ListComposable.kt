/*
 * Renders a scrollable list of fuel stations, charging stations, station groups and several kinds
 * of advertisement. It works either as a read-only list with header rows and pull-to-refresh or,
 * in edit mode, as a drag-and-drop reorderable list of the non-ad entries. ListComposable picks
 * the mode; both modes wrap each raw item into a ListEntry keyed by itemKey, and
 * ListEntryComposables draws each entry according to the type of its payload. Scroll commands
 * arrive as ListItemKey values on a SharedFlow, and ScrollExecutor carries them out once the list
 * is laid out and the target key is present, then reports a key back that marks that row as
 * selected. The onVisibility modifier tracks rows, reports an entry after it has stayed inside the
 * window for half a second, and reports its position again on pause.
 */
package de.lansavia.clevertanken.composables.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.composables.list.station.StationEntry
import de.lansavia.clevertanken.composables.list.station.ListEntryStationComposable
import android.app.Activity
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group
import sh.calvin.reorderable.rememberReorderableLazyListState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.snapshotFlow
import de.lansavia.clevertanken.backend.ads.model.AdHtml
import de.lansavia.clevertanken.backend.ads.model.AdSense
import de.lansavia.clevertanken.backend.ads.model.ElleBex
import de.lansavia.clevertanken.backend.ads.model.AdStatic
import de.lansavia.clevertanken.backend.ads.model.FakeAdvertisement
import de.lansavia.clevertanken.backend.ads.model.NativeAd
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.ads.compose.ListEntryAdHtmlComposable
import app.ads.compose.ListEntryAdNativeComposable
import ads.ListEntryAdSenseComposable
import ads.ListEntryElleBexComposable
import app.ads.compose.ListEntryAdStaticComposable
import app.ads.compose.ListEntryFakeAdComposable
import kotlinx.coroutines.delay
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import de.lansavia.clevertanken.composables.list.station.ChargingStationEntry
import de.lansavia.clevertanken.composables.list.station.ListEntryChargingStationComposable
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resid.StringIds
import app.resid.DrawableIds
import sh.calvin.reorderable.ReorderableCollectionItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.LifecycleOwner
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.R as BackendR
import de.lansavia.clevertanken.backend.model.DataLoadError
import theme.AppTheme
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first

/**
 * Shows one station entry of the list
 *
 * @param station the station to display
 * @param isSelected whether the entry is shown as selected
 * @param distances distances keyed by station id
 * @param favorites favorite flags keyed by station id
 * @param onClick onClick handler, receives the station
 * @param modifier modifier of the entry
 */
@Composable
private fun <T : Any> LazyItemScope.StationItem(
    station: Tankstelle,
    isSelected: Boolean,
    distances: Map<*, *>,
    favorites: Map<*, *>,
    onClick: ((T) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The remember blocks below copy the arguments into state whenever they differ; the copy
    // happens before the values are read, so the entry is always built from the current arguments.
    val selected = remember { mutableStateOf(false) }
    if (selected.value != isSelected) {
        selected.value = isSelected
    }
    val currentStation = remember { mutableStateOf(station) }
    if (currentStation.value != station) {
        currentStation.value = station
    }
    val distance = remember { mutableStateOf<Float?>(null) }
    if (distance.value != distances[station.id]) {
        // Values in distances must be Float or absent: a missing id casts to null, while any other
        // type makes the cast throw ClassCastException.
        distance.value = distances[station.id] as Float?
    }
    val favorite = remember { mutableStateOf(false) }
    // Any value other than true, including a missing id, makes the station a non-favourite; for a
    // missing id, false != null holds, so false is written again, and an equal write triggers no
    // recomposition.
    if (favorite.value != favorites[station.id]) {
        favorite.value = favorites[station.id] == true
    }

    val value = currentStation.value
    val marke = value.marke
    val strasse = value.strasse
    val plz = value.plz
    val stadt = value.stadt
    val currentDistance = distance.value
    val isFavorite = favorite.value
    val aktuellerPreis = value.aktuellerPreis
    val istGeoeffnet = value.istGeoeffnet()
    // CleverPay is only offered for open stations
    val cleverPay = AppSettings.isDemoMode() && value.hasCleverPay() && value.istGeoeffnet()
    val naechsteOeffnungszeit = value.naechsteOeffnungszeit
    val currentTiefpreis = value.getCurrentTiefpreis(0)
    val currentTiefpreis1 = value.getCurrentTiefpreis(1)
    val campaignDisplayList = value.getCampaignDisplayList(AppSettings.getStartThreshold())
    // StationEntry takes these values by position, so their order here must match its constructor.
    val entry = StationEntry(
        marke,
        strasse,
        plz,
        stadt,
        currentDistance,
        isFavorite,
        istGeoeffnet,
        naechsteOeffnungszeit,
        aktuellerPreis,
        cleverPay,
        currentTiefpreis,
        currentTiefpreis1,
        campaignDisplayList
    )

    // The click lambda is remembered per onClick and station, so the row keeps the same instance
    // across recompositions; the cast to T is unchecked and, called from ListEntryComposables
    // where onClick takes Any, always succeeds.
    val onEntryClick = remember<() -> Unit>(onClick, station) {
        { onClick?.invoke(station as T) }
    }
    ListEntryStationComposable(entry, isSelected, modifier, onClick = onEntryClick)
}

/** Editable station list whose entries can be reordered by drag and drop. */
@Composable
private fun StationListEditable(
    activity : Activity,
    state : LazyListState,
    adPlacementProvider: Advertisement.AdPlacement,
    list : List<Any>,
    selectionChangeTimestamp: Long,
    typeFilters: Map<*, *>,
    typeLabels: Map<*, *>,
    displayOrder: List<*>?,
    onSelect : (Any) -> Unit,
    itemContent : (Group, String) -> Unit,
    onMoved : (Any, Int, Int) -> Unit,
    onAction : ((Any) -> Unit)? = null,
    onDismiss : ((Any) -> Unit)? = null,
    topBarScrollBehaviorUpdate : SharedFlow<ListItemKey>,
    modifier: Modifier = Modifier) {

    // Only stations, charging stations and groups become editable rows; ads are dropped before
    // wrapping, so each position counts only the kept items, and for a duplicate key the first
    // occurrence wins. Example: [station A, ad, group 0] becomes two entries at positions 0 and 1.
    val sourceEntries = remember(list) { list.filter { it is Tankstelle || it is ChargingStation || it is Group }
            .mapIndexed { index, item -> wrapEntry(index, item) { itemKey(it) } }
            .distinctBy { it.key }
    }
    // These are the rows actually shown and reordered; because this is a snapshot list, drags and
    // the sync below recompose the column and wake the snapshotFlow waits in ScrollExecutor.
    val internalItems = remember { mutableStateListOf<ListEntry>() }

    // Moves the row in internalItems at once, then reports the move with the payload and both
    // indices. These are LazyColumn indices and match internalItems only because this column has
    // no header rows; rows added before the entries would shift them. Example: dragging row 3 onto
    // row 1 removes index 3, inserts the row at 1 and calls onMoved(payload, 3, 1).
    val reorderableLazyColumnState = rememberReorderableLazyListState(state) { from, to ->
        internalItems.removeAt(from.index).also { item ->
            internalItems.add(to.index, item)
            item.payload?.let { onMoved.invoke(it, from.index, to.index) }
        }
    }

    // initial fill of the editable list
    LaunchedEffect(Unit) {
        // Runs once when the editable list enters composition; the sync effect below, launched in
        // the same pass with the same entries, then finds nothing to change.
        internalItems.clear()
        internalItems.addAll(sourceEntries)
    }

    // sync the editable list with changed source entries, unless an item is being dragged
    LaunchedEffect(sourceEntries) {
        // Changes arriving during a drag are skipped entirely and are only applied when
        // sourceEntries changes again, so the user's move is not overwritten mid-gesture.
        if (!reorderableLazyColumnState.isAnyItemDragging) {
            val itemMap = sourceEntries.associateBy { it.key }

            // The sync keeps the user's order: vanished keys are removed, known keys are updated
            // in place and unknown keys are appended at the end. Example: internal [A, B, C] with
            // source [C, A, D] becomes [A, C, D].
            internalItems.removeAll { item -> !itemMap.containsKey(item.key) }

            for (index in 0 until internalItems.size) {
                val updatedItem = itemMap[internalItems[index].key]
                // Only unequal entries are replaced, which avoids needless writes to the snapshot
                // list.
                if (updatedItem != null && internalItems[index] != updatedItem) {
                    internalItems[index] = updatedItem
                }
            }

            val existingKeys = internalItems.map { it.key }.toHashSet()
            for (item in sourceEntries) {
                if (!existingKeys.contains(item.key)) {
                    internalItems.add(item)
                }
            }
        }
    }

    // Holds the key of the row drawn as selected; ScrollExecutor sets it after a scroll, and
    // renaming a group clears it.
    val selectedItem = remember { mutableStateOf<ItemKey?>(null) }

    // Both lambdas are remembered once, so ScrollExecutor receives stable instances across
    // recompositions.
    val keyOfInternalItem = remember<(ListEntry) -> ItemKey> { { item -> item.key } }
    val onInternalSelect = remember<(ItemKey) -> Unit> { { selection -> selectedItem.value = selection } }

    // Passes 0 header rows because the editable column has none; scroll targets are looked up in
    // internalItems, so a command for a key that is not synced yet waits until the sync adds it.
    ScrollExecutor(topBarScrollBehaviorUpdate, internalItems, selectionChangeTimestamp, 0, state, keyOfInternalItem, onInternalSelect)

    LocalLazyColumn(state, modifier) {
        // This key must equal the one given to ReorderableItem in ReorderableStationItem, because
        // the reorder state finds the dragged row by it; distinctBy above keeps the keys unique,
        // as LazyColumn requires.
        itemsIndexed(internalItems, key = { _, item -> item.key.value() }) { index, entry ->
            ReorderableStationItem(
                reorderableLazyColumnState,
                index,
                entry,
                selectedItem,
                activity,
                adPlacementProvider,
                { group: Group, name: String ->
                    selectedItem.value = null
                    itemContent(group, name)
                },
                typeFilters,
                typeLabels,
                displayOrder,
                onSelect,
                onAction,
                onDismiss)
        }
    }
}

/**
 * One row of the editable list: the entry with its drag handle, and a delete button for
 * deletable entries.
 */
@Composable
private fun LazyItemScope.ReorderableStationItem(
    reorderableState: ReorderableLazyListState,
    index: Int,
    entry: ListEntry,
    scrolledToItem: MutableState<ItemKey?>,
    activity: Activity,
    adPlacement: Advertisement.AdPlacement,
    onGroupNameChanged: (Group, String) -> Unit,
    distances: Map<*, *>,
    favorites: Map<*, *>,
    selectedPlugs: List<*>?,
    onDelete: (Any) -> Unit,
    onVisible: ((Any) -> Unit)?,
    onNotVisible: ((Any) -> Unit)?,
) {
    // The drag handle overlays the right end of the entry inside the Box, while the delete button
    // sits in its own column beside the entry. Following wrapEntry's flags, stations and charging
    // stations get the handle and groups get the delete button.
    ReorderableItem(reorderableState, key = entry.key.value()) {
        Row(Modifier.fillMaxWidth()) {
            Column(Modifier.weight(1f)) {
                Box(Modifier.fillMaxWidth()) {
                    // Taps on entries do nothing here because an empty click handler is passed;
                    // the selectedPlugs list has its null elements removed before it reaches the
                    // charging station rows.
                    this@ReorderableStationItem.ListEntryComposables(
                        activity, entry, adPlacement, entry.isDraggable(), entry.isDeleteable(), scrolledToItem.value,
                        onGroupNameChanged, distances, favorites, selectedPlugs.orEmpty().filterNotNull(), {}, onVisible, onNotVisible,
                    )
                    if (entry.isDraggable()) {
                        DragHandle(this@ReorderableItem, Modifier.align(Alignment.CenterEnd))
                    }
                }
            }
            if (entry.isDeleteable()) {
                Column(Modifier.align(Alignment.CenterVertically)) {
                    // DeleteButton hands the entry's payload to onDelete.
                    DeleteButton(onDelete, entry)
                }
            }
        }
    }
}

private fun runPrimaryAction(action: (() -> Unit)?) {
    action?.invoke()
}

private fun runSecondaryAction(action: (() -> Unit)?) {
    action?.invoke()
}

/**
 * Entry point of the list: it shows a centred spinner during a first load, reports the item at the
 * top of the viewport, and switches between the reorderable edit list and the read-only list,
 * which share one LazyListState.
 */
@Composable
fun ListComposable(
    activity: Activity,
    headers: List<@Composable () -> Unit>,
    adPlacement: Advertisement.AdPlacement,
    items: List<Any>,
    timestamp: Long,
    isEditMode: Boolean,
    distances: Map<*, *>,
    favorites: Map<*, *>,
    highlightedItems: List<*>?,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onClick: (Any) -> Unit,
    onDelete: (Any) -> Unit,
    onGroupNameChanged: (Group, String) -> Unit,
    onMoved: (Any, Int, Int) -> Unit,
    onItemAction: ((Any) -> Unit)? = null,
    onItemLongClick: ((Any) -> Unit)? = null,
    scrollCmd: SharedFlow<ListItemKey>,
    isRefreshEnabled: Boolean,
    modifier: Modifier = Modifier,
    onScrollPositionChanged: ((Any?) -> Unit)?
) {
    // Nothing to show yet while the first load is running
    if (isRefreshing && items.isEmpty()) {
        // This branch returns before rememberLazyListState, so the list state is only kept while
        // content is shown; returning here discards it, and the next list starts at the top.
        Box(modifier = Modifier.background(AppTheme.colors.background).fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }

    val lazyListState = rememberLazyListState()
    // Held as updated state so the long-running collector below maps indices against the latest
    // items and header count without restarting. Example: with 2 headers, first visible index 3
    // reports items[1] and index 1 reports null.
    val currentItems by rememberUpdatedState(items)
    // Edit mode draws no header rows, so no index offset applies there.
    val headerRows by rememberUpdatedState(if (isEditMode) 0 else headers.size)

    // Reports every change of the first visible item and its scroll offset
    LaunchedEffect(lazyListState) {
        // The pair also changes on every scroll offset change, so the callback can fire repeatedly
        // for the same first item. A header row or an index past the end of items reports null.
        snapshotFlow { lazyListState.firstVisibleItemIndex to lazyListState.firstVisibleItemScrollOffset }
            .collect { (index, _) ->
                onScrollPositionChanged?.invoke(currentItems.getOrNull(index - headerRows))
            }
    }

    // In both modes, onItemAction ends up as the onVisible callback and onItemLongClick as the
    // onPositioned callback of onVisibility on every row.
    if (isEditMode) {
        StationListEditable(
            activity, lazyListState, adPlacement, items, timestamp, distances, favorites, highlightedItems,
            onDelete, onGroupNameChanged, onMoved, onItemAction, onItemLongClick, scrollCmd, modifier
        )
    } else {
        // isRefreshEnabled arrives as consumeLoad, which turns both pull-to-refresh and the
        // trailing loading row on or off.
        StationListNonEditable(
            activity, lazyListState, isRefreshing, onRefresh, headers, items, timestamp, distances, favorites,
            highlightedItems, adPlacement, onClick, onGroupNameChanged, onItemAction, onItemLongClick,
            isRefreshEnabled, scrollCmd, modifier
        )
    }
}

// Content type key of a list entry, derived from the kind of its data
private fun contentTypeOf(entry: ListEntry): String {
    // Used as the LazyColumn contentType so rows are only reused for entries of the same kind; the
    // names follow itemKey's prefixes, and a null payload falls into OTHER.
    return when (entry.payload) {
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

typealias ComposableContentFunction = @Composable () -> Unit

/**
 * Draws one entry according to the type of its payload; the first matching branch wins and unknown
 * types draw nothing. The onVisibility modifier is applied to every kind of row, not only to ads,
 * and a row counts as selected when item equals the entry's key.
 */
@Composable
private fun LazyItemScope.ListEntryComposables(
    activity: Activity,
    entry: ListEntry,
    adPlacement: Advertisement.AdPlacement,
    draggable: Boolean,
    deleteable: Boolean,
    item: Any?,
    itemContent: (Group, String) -> Unit,
    prices: Map<*, *>,
    labels: Map<*, *>,
    items: List<Any>,
    onItemClick: (Any) -> Unit,
    onVisible: ((Any) -> Unit)? = null,
    onPositioned: ((Any) -> Unit)? = null,
) {
    // An entry without a payload draws nothing; wrapEntry always sets one.
    val payload = entry.payload ?: return
    val adModifier = Modifier.onVisibility(
        item = payload,
        onVisible = onVisible,
        onPositioned = onPositioned
    )
    when {
        payload is FakeAdvertisement -> ListEntryFakeAdComposable(payload, adPlacement, adModifier)
        payload is AdSense -> ListEntryAdSenseComposable(activity, payload, adPlacement, adModifier)
        payload is ElleBex -> ListEntryElleBexComposable(payload, adPlacement, adModifier)
        payload is AdStatic -> ListEntryAdStaticComposable(activity, payload, adPlacement, adModifier)
        payload is AdHtml -> ListEntryAdHtmlComposable(activity, payload, adPlacement, adModifier)
        payload is NativeAd -> ListEntryAdNativeComposable(activity, payload, adPlacement, adModifier)

        // A group is drawn selected exactly when it is not deleteable: the read-only list passes
        // false, so every group there is selected, while in edit mode groups are deleteable and
        // drawn unselected; name editing is off in both.
        payload is Group -> GroupItem(
            group = payload,
            selected = !deleteable,
            isEditable = false,
            modifier = adModifier,
            isReorderHandleVisibleOnRight = draggable,
            onGroupNameChanged = itemContent
        )

        payload is Tankstelle -> StationItem(
            station = payload,
            isSelected = item == entry.key,
            distances = prices,
            favorites = labels,
            onClick = onItemClick,
            modifier = adModifier
        )

        // Uses the same selection rule as stations but passes it as elevated.
        payload is ChargingStation -> ChargingStationItem<ChargingStation>(
            chargingStation = payload,
            elevated = item == entry.key,
            prices = prices,
            marked = labels,
            plugs = items,
            onClicked = onItemClick,
            modifier = adModifier
        )

        else -> {}
    }
}

/**
 * position is the index within the list being wrapped; only stations and charging stations can be
 * dragged and only groups deleted, while ads get neither flag.
 */
private fun wrapEntry(index: Int, item: Any, getItemKey: (Any) -> ItemKey) =
    ListEntry(
        position = index,
        draggable = item is Tankstelle || item is ChargingStation,
        deleteable = item is Group,
        key = getItemKey(item),
        payload = item
    )

/**
 * Builds the key of a list item from its type and its identifier.
 */
fun itemKey(item: Any) = ItemKey(
    when (item) {
        is Group -> "GROUP-${item.index}"
        is AdSense -> "ADSENSE-${item.campaignId}"
        is ElleBex -> "ELLEBEX-${item.campaignId}"
        is AdStatic -> "ADSTATIC-${item.campaignId}"
        is AdHtml -> "ADHTML-${item.campaignId}"
        is NativeAd -> "NATIVEAD-${item.campaignId}"
        is Tankstelle -> "STATION-${item.id}"
        is ChargingStation -> "CHARGING_STATION-${item.id}"
        is FakeAdvertisement -> "FAKE-AD-0"
        else -> throw IllegalArgumentException("Please provide a key for item of type: ${item.javaClass}")
    }
)

/**
 * The read-only list draws header rows first, then one row per item, then an optional loading row,
 * all inside optional pull-to-refresh. Every item is wrapped without filtering, so itemKey must
 * know each item's type, or composition throws IllegalArgumentException.
 */
@Composable
private fun StationListNonEditable(
    activity: Activity,
    listState: LazyListState,
    isLoading: Boolean,
    onLoad: () -> Unit,
    headers: List<@Composable () -> Unit>,
    items: List<Any>,
    timestamp: Long,
    prices: Map<*, *>,
    marked: Map<*, *>,
    plugs: List<*>?,
    adPlacement: Advertisement.AdPlacement,
    onStationSelected: (Any) -> Unit,
    contextMenuItems: (Group, String) -> Unit,
    onExpanded: ((Any) -> Unit)? = null,
    onClicked: ((Any) -> Unit)? = null,
    consumeLoad: Boolean,
    topFlow: SharedFlow<ListItemKey>,
    modifier: Modifier = Modifier,
) {
    // Entries stay unique by key; the first entry with a given key wins.
    val realItems: List<ListEntry> = remember(items) {
        // Example of the uniqueness rule: two AdSense items with the same campaignId map to one
        // key and only the first is shown; every FakeAdvertisement maps to a single fixed key, so
        // at most one of them appears.
        items.mapIndexed { index, item ->
            wrapEntry(index, item) { itemKey(it) }
        }.distinctBy(ListEntry::key)
    }
    // Holds the key of the entry drawn as selected; ScrollExecutor sets it after each executed
    // scroll command.
    val selectedItemKey = remember { mutableStateOf<ItemKey?>(null) }
    // headers.size is the offset between entry indices and LazyColumn rows, since each header is
    // one row before the entries.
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
    PullToRefresh(consumeLoad, isLoading, { onLoad() }, modifier) {
        LocalLazyColumn(listState) {
            // Header keys are built from their index, so reordering the headers changes their
            // identity.
            headers.forEachIndexed { index, header ->
                item(key = "header-$index", contentType = "header-$index") {
                    header()
                }
            }
            // Rows are keyed by key.id here, while the editable list keys them by key.value().
            itemsIndexed(realItems, key = { _, entry -> entry.key.id }, contentType = { _, entry -> contentTypeOf(entry) }) { _, entry ->
                ListEntryComposables(
                    activity, entry, adPlacement, false, false, selectedItemKey.value, contextMenuItems,
                    prices, marked, items, onStationSelected, onExpanded, onClicked,
                )
            }
            // This trailing spinner shows for any refresh while pull-to-refresh is enabled,
            // whereas the pull indicator itself only shows for refreshes started by a pull.
            if (consumeLoad && isLoading) {
                item {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

/**
 * Mirrors the price and favourite flag into state the same way StationItem does; the click is
 * attached with Modifier.clickable after the passed modifier.
 */
@Composable
private fun <T : ChargingStation> LazyItemScope.ChargingStationItem(
    chargingStation: ChargingStation,
    elevated: Boolean,
    prices: Map<*, *>,
    marked: Map<*, *>,
    plugs: List<*>,
    onClicked: ((T) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Mirror the current price and favourite flag of this station into local state.
    val currentPrice = remember {
        mutableStateOf<Float?>(null)
    }
    if (currentPrice.value != prices[chargingStation.id]) {
        // Values in prices must be Float or absent, because the cast throws for any other type.
        currentPrice.value = prices[chargingStation.id] as Float?
    }

    val favorite = remember {
        mutableStateOf(false)
    }
    if (favorite.value != marked[chargingStation.id]) {
        // Only the value true counts as favourite; a missing id gives false.
        favorite.value = marked[chargingStation.id] == true
    }
    // plugTypes concatenates the filtered plugs of all spots and treats missing plug lists as
    // empty; without any spots it is null and spotsInStation is 0.
    val listEntry = ChargingStationEntry(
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
    // The click is chained after the visibility tracking from onVisibility; the unchecked cast
    // matches the ChargingStation type argument that ListEntryComposables passes, so it succeeds.
    ListEntryChargingStationComposable(listEntry, elevated, modifier.clickable {
        @Suppress("UNCHECKED_CAST")
        onClicked?.invoke(chargingStation as T)
    })
}

@Composable
private fun DeleteButton(onDelete: (Any) -> Unit, entry: ListEntry) {
    // The non-null assertion holds for entries built by wrapEntry, which always sets a payload.
    IconButton(onClick = { onDelete(entry.payload!!) }) {
        Icon(Icons.Default.Delete, contentDescription = null)
    }
}

// Icon button used as the drag handle of a reorderable item; clicking it does nothing.
@Composable
private fun DragHandle(scope: ReorderableCollectionItemScope, modifier: Modifier) {
    // draggableHandle is only available inside the reorderable item scope, hence the with block;
    // dragging starts from this handle, not from the whole row.
    val handleModifier = with(scope) { modifier.draggableHandle() }
    IconButton(onClick = {}, modifier = handleModifier) {
        Icon(Icons.Default.Menu, contentDescription = null)
    }
}

/**
 * The name is kept in local state remembered without a key, so typing updates the row at once and
 * each change is passed on together with the group; a later change of group.name from outside does
 * not replace it.
 */
@Composable
private fun LazyItemScope.GroupItem(
    group: Group,
    selected: Boolean,
    isEditable: Boolean,
    modifier: Modifier = Modifier,
    isReorderHandleVisibleOnRight: Boolean = false,
    onGroupNameChanged: ((Group, String) -> Unit)? = null,
) {
    var groupName by remember { mutableStateOf(group.name) }
    ListEntryGroupComposable(
        groupName, selected, isEditable,
        modifier,
        { name: String ->
            groupName = name
            onGroupNameChanged?.invoke(group, name)
        },
        isReorderHandleVisibleOnRight,
    )
}

/**
 * The primary button shows the inactive icon until active and the active icon after that; a
 * missing click handler makes its button do nothing.
 */
@Composable
fun ListActionButtons(
    active: Boolean,
    modifier: Modifier = Modifier,
    onPrimaryClick: (() -> Unit)? = null,
    onSecondaryClick: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The secondary button is only shown while active
        if (active) {
            Column {
                SmallFloatingActionButton(
                    onClick = { onSecondaryClick?.invoke() },
                    modifier = Modifier.size(48.dp),
                    shape = CircleShape,
                    containerColor = AppTheme.colors.primary,
                    contentColor = AppTheme.colors.textInverted,
                ) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
            Spacer(Modifier.width(10.dp))
        }
        Column {
            FloatingActionButton(
                onClick = { onPrimaryClick?.invoke() },
                modifier = Modifier.size(64.dp),
                shape = CircleShape,
                containerColor = AppTheme.colors.primary,
                contentColor = AppTheme.colors.textInverted,
            ) {
                if (!active) {
                    Image(
                        painter = painterResource(DrawableIds.listActionIcon),
                        contentDescription = stringResource(StringIds.listActionDescription),
                        modifier = Modifier.size(24.dp),
                        colorFilter = ColorFilter.tint(AppTheme.colors.textInverted),
                    )
                } else {
                    Icon(
                        painter = painterResource(DrawableIds.listActionActiveIcon),
                        contentDescription = stringResource(StringIds.listActionActiveDescription),
                        modifier = Modifier.size(32.dp),
                    )
                }
            }
        }
    }
}

// True once the list has been laid out with at least one visible item and a non-empty viewport.
private val LazyListState.hasLaidOutItems: Boolean
    get() {
        val info = layoutInfo
        return info.totalItemsCount > 0 && info.visibleItemsInfo.isNotEmpty() && info.viewportEndOffset > 0
    }

private var MutableState<ListItemKey>.listState: ListItemKey
    get() = value
    set(newValue) {
        value = newValue
    }

@Composable
fun ListErrorText(
    stringRes: Int,
    showAddLocationText: Boolean,
    failedStationDataReason: DataLoadError?,
    isRefreshing: Boolean,
    stationCount: Int,
    modifier: Modifier = Modifier,
    onRetryClicked: (() -> Unit)? = null,
) {
    // The reasons are checked in priority order: failed request, then missing permission or
    // location, then wrong input, then the refresh state. Example: reason null, isRefreshing true
    // and stationCount 3 picks the empty-with-stations text, while reason null and not refreshing
    // keeps the default.
    var messageRes = R.string.list_error_default
    // Only a missing permission or location can be resolved by tapping the text
    var isClickable = false
    if (failedStationDataReason == DataLoadError.FAILED_REQUEST) {
        messageRes = R.string.list_error_failed_request
    } else {
        if (failedStationDataReason == DataLoadError.NO_PERMISSION ||
            failedStationDataReason == DataLoadError.NO_LOCATION
        ) {
            messageRes = R.string.list_error_no_location
            isClickable = true
        } else {
            if (failedStationDataReason == DataLoadError.WRONG_INPUT) {
                messageRes = BackendR.string.fehlender_ort_msg
            } else {
                if (isRefreshing && stationCount == 0) {
                    messageRes = R.string.list_error_empty
                } else {
                    if (isRefreshing && stationCount > 0) {
                        messageRes = R.string.list_error_empty_with_stations
                    }
                }
            }
        }
    }
    // The text is only shown when stringRes is 0 and showAddLocationText is set; otherwise nothing
    // is drawn and the chosen message goes unused.
    if (stringRes == 0 && showAddLocationText) {
        val combinedModifier =
            if (isClickable) {
                // clickable comes before padding, so the tappable area includes the 32 dp padding.
                modifier.clickable(
                    enabled = true,
                    onClick = { onRetryClicked?.invoke() },
                )
            } else {
                modifier
            }
        Text(
            stringResource(messageRes),
            combinedModifier.padding(32.dp),
            color = AppTheme.colors.textMedium,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body1,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PullToRefresh(
    isPullEnabled: Boolean,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Without pull support the content is drawn directly and no indicator can appear.
    if (!isPullEnabled) {
        content()
        return
    }
    // Only refreshes started by a pull gesture show the indicator
    var visible by remember { mutableStateOf(false) }
    // Reset during composition once the refresh has ended, so a later refresh not started by a
    // pull stays without indicator. Example: a pull sets visible, isRefreshing turns true and the
    // indicator shows; when isRefreshing turns false, visible is cleared.
    if (!isRefreshing && visible) {
        visible = false
    }
    val onPullRefresh =
        {
            visible = true
            onRefresh()
        }
    PullToRefreshBox(
        isRefreshing = isRefreshing && visible,
        onRefresh = onPullRefresh,
        modifier = modifier,
    ) {
        content()
    }
}

// Reports the tracked value when the screen is paused while it is still marked visible
private fun <T> DisposableEffectScope.LifecycleObserverDisposable(
    lifecycleOwner: LifecycleOwner,
    visibleState: MutableState<Boolean>,
    onUntracked: State<((T) -> Unit)?>,
    trackedValue: State<T>,
): DisposableEffectResult {
    // onUntracked and trackedValue are read as State when the event fires, so the latest callback
    // and value are used.
    val observer =
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    if (visibleState.value) {
                        visibleState.value = false
                        onUntracked.value?.invoke(trackedValue.value)
                    }
                }
                else -> Unit
            }
        }
    lifecycleOwner.lifecycle.addObserver(observer)
    // The observer and this dispose block both clear visibleState before reporting, so a pause
    // followed by disposal reports only once; each visible period ends with one report, either on
    // pause or here.
    return onDispose {
        lifecycleOwner.lifecycle.removeObserver(observer)
        if (visibleState.value) {
            visibleState.value = false
            onUntracked.value?.invoke(trackedValue.value)
        }
    }
}

@Composable
private fun LocalLazyColumn(
    listState: LazyListState,
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit,
) {
    // Every list shares this look: full width, theme background, 10 dp padding around the content
    // and 4 dp between rows.
    LazyColumn(
        modifier = modifier.fillMaxWidth().background(AppTheme.colors.background),
        state = listState,
        contentPadding = PaddingValues(10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        content = content,
    )
}

@Composable
fun <T> Modifier.onVisibility(
    item: T,
    onVisible: ((T) -> Unit)? = null,
    onPositioned: ((T) -> Unit)? = null
): Modifier {
    // The root view's size is in pixels, the same unit boundsInWindow uses.
    val window = LocalView.current.rootView
    // isContained follows every layout pass; isVisible only becomes true after the delay below and
    // is only reset on pause, so scrolling out of the window does not report again.
    var isVisible by remember { mutableStateOf(false) }
    var isContained by remember { mutableStateOf(false) }
    val currentEntry by rememberUpdatedState(item)
    val currentOnVisible by rememberUpdatedState(onVisible)
    val currentOnPositioned by rememberUpdatedState(onPositioned)
    // Keyed on both flags, so leaving the window before 500 ms restarts the effect and cancels the
    // delay without a report. Example: contained at 0 ms and gone at 300 ms reports nothing, while
    // still contained at 500 ms fires onVisible once.
    LaunchedEffect(
        isContained,
        isVisible
    ) {
        // Report the entry as visible once it stayed inside the window for half a second.
        if (isContained && !isVisible) {
            delay(500L)
            isVisible = true
            currentOnVisible?.invoke(currentEntry)
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is registered again only when the lifecycle owner changes; the callbacks are
    // read through updated state, so they stay current.
    DisposableEffect(lifecycleOwner) {
        // When the screen is paused the entry counts as hidden again and its position is reported.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE && isVisible) {
                isVisible = false
                currentOnPositioned?.invoke(currentEntry)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // onPositioned is called on every layout pass while the entry has not been reported visible;
    // this call uses the parameter directly rather than the updated state. An entry with zero
    // width or height never counts as contained.
    return then(Modifier.onGloballyPositioned { layoutCoordinates ->
        val bounds = layoutCoordinates.boundsInWindow()
        // The entry only counts as contained while it lies completely inside the window.
        isContained = bounds.width > 0f && bounds.height > 0f &&
            bounds.left >= 0f && bounds.top >= 0f &&
            bounds.right <= window.width && bounds.bottom <= window.height
        if (!isVisible) {
            onPositioned?.invoke(item)
        }
    })
}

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

    // Holds the latest scroll command not yet carried out; a newer command replaces it, so only
    // the last one before execution counts.
    var pendingKey by remember { mutableStateOf<ListItemKey?>(null) }

    val lifecycle = lifecycleOwner.lifecycle

    // Commands are only collected while the lifecycle is at least started, which is the default of
    // flowWithLifecycle; a SharedFlow without replay drops emissions while nobody collects.
    LaunchedEffect(scrollCmd, lifecycle) {
        scrollCmd
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect { pendingKey = it }
    }

    val currentPendingKey = pendingKey

    // Restarts on a new item list, a new version or a new pending command, which cancels any wait
    // of the previous run. For a plain list, the index wait below only ends through such a
    // restart, because snapshotFlow only checks again when state it read changes; the editable
    // list passes a snapshot list, which is observed.
    LaunchedEffect(items, version, currentPendingKey) {

        val key = pendingKey ?: return@LaunchedEffect

        // Commands not newer than the current list version are ignored.
        if (key.value <= version) return@LaunchedEffect

        // Example: at version 10, a command whose value is 10 is ignored and one whose value is 11
        // runs; an ignored command stays pending.
        when (key) {

            is ListItemKey.Fixed -> {
                // Waits for the first layout, then pauses 200 ms before jumping to the very first
                // row, whether that row is a header or an entry.
                listState.awaitLayout()
                delay(200)
                listState.scrollToItem(0)

                // Report the key of the first visible entry below the headers.
                if (onFocusedKey != null) {
                    // The visible index counts header rows too, so it is shifted by headersCount.
                    // Example: with 2 headers and row 0 first visible the result is -2 and nothing
                    // is reported; with no headers, entry 0 is reported.
                    val firstVisibleIndex = listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index
                    val itemIndex = if (firstVisibleIndex != null) firstVisibleIndex - headersCount else -1
                    if (itemIndex >= 0 && itemIndex < items.size) {
                        onFocusedKey(keyOf(items[itemIndex]))
                    }
                }
                // Clearing the command changes an effect key, so the effect runs once more, finds
                // no command and ends.
                pendingKey = null
            }

            is ListItemKey.Keyed -> {
                // Waits until the target key is in the list, then until the list has rows, before
                // scrolling that entry to the top of the viewport.
                val itemIndex = items.awaitIndexForKey(keyOf, key.key)
                listState.awaitLayout()
                delay(200)
                // Adding headersCount turns the entry index into a row index.
                listState.scrollToItem(headersCount + itemIndex, 0)

                // Reports the requested key, which marks that row as selected.
                onFocusedKey?.invoke(key.key)
                pendingKey = null
            }

            is ListItemKey.Indexed -> {
                // Unlike Keyed there is no extra pause, and key.index is used as the pixel offset
                // into the row, with negative values clamped to 0.
                val itemIndex = items.awaitIndexForKey(keyOf, key.key)

                listState.awaitLayout()
                // Example: with 1 header, entry 4 and index -8, this scrolls to row 5 with offset
                // 0.
                listState.scrollToItem(headersCount + itemIndex, key.index.coerceAtLeast(0))

                onFocusedKey?.invoke(key.key)
                pendingKey = null
            }
        }
    }
}

/**
 * Suspends until at least one row is visible; snapshotFlow reads layoutInfo again after each
 * layout because it is state. With no rows at all it waits until rows appear or the caller is
 * cancelled.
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
    // Returns at once when the key is present; otherwise it only checks again when snapshot state
    // read by the lookup changes, such as the contents of a SnapshotStateList.
    return snapshotFlow { indexForKey(keyOf, key) }
        .first { it >= 0 }
}

private fun LazyListState.hasVisibleItems(): Boolean =
    layoutInfo.visibleItemsInfo.isNotEmpty()

/**
 * Gives -1 when no entry has the key; a null key never matches, because keyOf returns a non-null
 * key.
 */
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

    // Bounds are in window pixels and are compared below against the viewport size as if the
    // viewport started at the window origin.
    val bounds = coordinates.boundsInWindow()

    // Bounds of exactly zero width and height count as hidden at once.
    if (bounds.size == Size.Zero) {
        visible.value = false
        if (wasVisible.value) {
            wasVisible.value = false
            onItemVisible?.invoke(key)
        }
        return
    }

    // Example: with a 1080 x 1920 viewport, bounds with bottom 1925 are not completely visible,
    // while top 1700 and bottom 1900 are.
    val isCompletelyVisible =
        bounds.left >= 0f &&
                bounds.top >= 0f &&
                bounds.right <= viewportSize.width &&
                bounds.bottom <= viewportSize.height

    visible.value = isCompletelyVisible

    // This function only ever clears wasVisible, so a report needs the caller to have set it true;
    // each such visible period is then reported once, when it ends.
    if (!isCompletelyVisible && wasVisible.value) {
        wasVisible.value = false
        onItemVisible?.invoke(key)
    }
}
