package de.lansavia.clevertanken.composables.list

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group
import kotlinx.coroutines.flow.p_2
import sh.calvin.reorderable.rememberReorderableLazyListState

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
    displayOrder: List<*>,
    onSelect : (entry : ListEntry) -> ItemKey,
    itemContent : (Group, String) -> Unit,
    onMoved : (Any, Int, Int) -> Unit,
    onAction : ((entry : ListEntry) -> Unit)? = null,
    onDismiss : ((entry : ListEntry) -> Unit)? = null,
    topBarScrollBehaviorUpdate : p_2<*>,
    modifier: Modifier = Modifier) {

    // Only stations, charging stations and groups are kept. On a duplicate key the first entry
    // wins, since lazy list keys must be unique.
    val sourceEntries = remember(list) { list.filter { it is Tankstelle || it is ChargingStation || it is Group }
            .mapIndexed { index, item -> wrapEntry(index, item) { itemKey(it) } }
            .distinctBy { it.key }
    }
    // Not keyed on the list, so the user's drag order outlives source changes.
    val internalItems = remember { mutableStateListOf<ListEntry>() }

    val reorderableLazyColumnState = rememberReorderableLazyListState(state) { from, to ->
        internalItems.removeAt(from.index).also { item ->
            internalItems.add(to.index, item)
            // Entries without a payload move on screen but are not reported through onMoved.
            item.payload?.let { onMoved.invoke(it, from.index, to.index) }
        }
    }

    // initial fill of the editable list
    LaunchedEffect(Unit) {
        internalItems.clear()
        internalItems.addAll(sourceEntries)
    }

    // sync the editable list with changed source entries, unless an item is being dragged
    LaunchedEffect(sourceEntries) {
        // Syncing is skipped while an item is dragged, so the drag's indices stay valid.
        if (!reorderableLazyColumnState.isAnyItemDragging) {
            val itemMap = sourceEntries.associateBy { it.key }

            // Removal runs first, then in-place updates, then appends, so the user's order
            // survives. New entries go to the end in source order.
            internalItems.removeAll { item -> !itemMap.containsKey(item.key) }

            for (index in 0 until internalItems.size) {
                val updatedItem = itemMap[internalItems[index].key]
                // Writes only changed entries, to avoid needless state updates.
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

    val selectedItem = remember { mutableStateOf<ItemKey?>(null) }

    val keyOfInternalItem = remember<(ListEntry) -> ItemKey> { { item -> item.key } }
    val onInternalSelect = remember<(ItemKey) -> Unit> { { selection -> selectedItem.value = selection } }

    ScrollExecutor(topBarScrollBehaviorUpdate, sourceEntries, selectionChangeTimestamp, 0, state, keyOfInternalItem, onInternalSelect)

    LocalLazyColumn(state, modifier) {
        itemsIndexed(internalItems, key = { _, item -> item.key.value() }) { index, entry ->
            ReorderableStationItem(
                this@LocalLazyColumn,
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
