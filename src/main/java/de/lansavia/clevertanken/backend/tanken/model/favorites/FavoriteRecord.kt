/*
 * Base for stored favorites that gives each record a mutable list index. Gson serializes that
 * index, and it defines sort order. Also lists the kinds of record.
 */
package de.lansavia.clevertanken.backend.tanken.model.favorites

import androidx.annotation.Keep

import com.google.gson.annotations.Expose

import de.lansavia.clevertanken.backend.tanken.model.marker.HasId

import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation

abstract class FavoriteRecord : Comparable<FavoriteRecord>, DisplayableStation, HasId {
    /**
     * The current index in the list.
     */
    @Expose
    @Keep
    var index = 0

    /**
     * Sorts ascending by index, and equal indexes compare as 0.
     */
    override fun compareTo(other: FavoriteRecord): Int {
        return if (index > other.index) 1 else if (index < other.index) -1 else 0
    }

    enum class FavoriteRecordType {
        GAS_STATION,
        CHARGING_STATION,
        GROUP
    }
}
