/*
 * Builds the ordered, mixed list of favorite station records, group headers and an optional
 * advertisement that is published through liveData. setStations removes duplicate ids and stores
 * the stations and advertisement, then rebuild clears the working list, lays it out by the grouped
 * flag and list order, places or drops the ad, and publishes. moveItem changes the list without
 * publishing, while removeById and clear publish right away.
 */
package app.adapter

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ads.AdManager
import app.log.DebugLog
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoritesProvider
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group
import de.lansavia.clevertanken.backend.tanken.model.filter.ListOrder
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId

class FavoriteStationList(private val clazz: Class<*>, private val grouped: Boolean) {

    private var advertisement: Advertisement? = null
    private var stations: List<FavoriteRecord>? = null

    /**
     * Working list, changed in place; observers only ever receive the copies made by publishItems.
     */
    private val items = mutableListOf<Any>()

    /**
     * advertisement is set only in setStations, right after stations, so stations is non-null
     * whenever the first check passes. With three or more stations, interstitials on and a
     * non-empty list, the ad goes at index min(size, 3): five items put it at index 3, two items
     * at index 2.
     */
    private fun updateAdvertisement(expandAdapter: Boolean, useInterstitial: Boolean) {
        //in case recyclerview is empty --> no advertisement
        if (advertisement != null && stations!!.size >= 3 && !expandAdapter) {
            val ad = advertisement
            if (ad != null && items.isNotEmpty() && useInterstitial) {
                if ( ! items.contains(ad) ) {
                    items.add(minOf(items.size, 3), ad)
                }
            }
            else if (ad != null && items.contains(ad))  {
                items.remove(ad)
            }
        }
    }

    private fun publishItems() {
        // The copy keeps later edits of items away from observers, and an equal list is not posted
        // again.
        val newItems = items.toList()
        if (liveData.value != newItems)
            mutableLiveData.value = newItems
    }

    fun rebuild(expandAdapter: Boolean, useInterstitial: Boolean, order: ListOrder, favoritesProvider: FavoritesProvider<*>) {
        items.clear()
        val records = stations ?: emptyList()

        if (grouped) {
            when (order) {
                ListOrder.PREIS, ListOrder.ALPHABET, ListOrder.DISTANZ -> {
                    val groups = favoritesProvider.groups.orEmpty().sortedWith(GroupIndexComparator())
                    if (records.isNotEmpty()) {
                        items.addAll(groups)
                    }
                    // records of a group go right after it, the others to the top
                    for (i in records.size - 1 downTo 0) {
                        val record = records[i]
                        var found = false
                        for (group in groups) {
                            for (itemId in group.itemIDs) {
                                if (itemId.toInt() == record.id) {
                                    items.add(items.indexOf(group) + 1, record)
                                    found = true
                                    break
                                }
                            }
                            if (found)
                                break
                        }
                        if (!found) {
                            items.add(0, record)
                        }
                    }
                }
                else -> {
                    // Here the provider's records, sorted by index, set the order. Groups appear
                    // in place, and a station is kept only if it matches an instance of clazz
                    // there, so stations absent from the provider are dropped.
                    if (records.isNotEmpty()) {
                        val allItems = favoritesProvider.records.orEmpty().sortedWith(RecordIndexComparator())
                        val idToRecord = HashMap<Int, FavoriteRecord>()
                        for (record in records)
                            idToRecord[record.id] = record
                        for (item in allItems) {
                            if (item is Group)
                                items.add(item)
                            if (clazz.isInstance(item) && idToRecord.containsKey(item.id))
                                items.add(idToRecord[item.id]!!)
                        }
                    }
                }
            }
        }
        else {
            items.addAll(records)
        }
        updateAdvertisement(expandAdapter, useInterstitial)
        publishItems()
    }

    fun clear() {
        items.clear()
        publishItems()
    }

    fun getRecords() = items.filterIsInstance<FavoriteRecord>().toList()

    companion object {
        const val MAX_ITEMS = 8
    }

    private val mutableLiveData = MutableLiveData<List<Any>>()
    val liveData: LiveData<List<Any>>
        get() = mutableLiveData

    fun moveItem(from: Int, to: Int) {
        // Out-of-range positions are ignored. Moving index 1 to 3 in [a, b, c, d] gives [a, c, d,
        // b].
        if (from < 0 || from >= items.size || to < 0 || to >= items.size)
            return
        val moveToItemBefore = items.removeAt(from)
        items.add(to, moveToItemBefore)
    }

    fun removeById(id: Int) {
        // Only the first item with the id is removed, and publishing runs even if nothing matched.
        val toBeRemoved = items.filterIsInstance<HasId>().firstOrNull { it.id == id }
        if (toBeRemoved != null)
            items.remove(toBeRemoved)
        publishItems()
    }

    fun setStations(
        context: Context,
        newStations: List<FavoriteRecord>,
        advertisement: Advertisement?,
        expandAdapter: Boolean,
        useInterstitial: Boolean,
        placement: Advertisement.AdPlacement,
        order: ListOrder,
        favoritesProvider: FavoritesProvider<*>
    ) {
        // Duplicates keep their first occurrence: ids 4, 7, 4 become 4, 7.
        val ids = LinkedHashSet<Int>()
        val uniqueStations = java.util.ArrayList<FavoriteRecord>()
        for (station in newStations) {
            val id = station.id
            if (!ids.contains(id)) {
                uniqueStations.add(station)
                ids.add(id)
            }
            else
                DebugLog.warn("TankstellenAdapter", "duplicate id found: $id --> skipping station")
        }
        this.stations = uniqueStations.toList()
        val newAdvertisement = AdManager.obtain(context, false)
            .adaptForPlacement(context, advertisement, placement)
        this.advertisement = newAdvertisement
        rebuild(expandAdapter, useInterstitial, order, favoritesProvider)
        // rebuild has already published, so this call finds an equal list and posts nothing.
        publishItems()
    }
}
