package de.lansavia.clevertanken.composables.list.station

import de.lansavia.clevertanken.backend.tanken.model.Plug
import org.joda.time.DateTime

/**
 * What one charging-station list entry shows: built from a station by the list and the detail
 * screen, read by ListEntryChargingComposable.
 */
data class ChargingStationEntry(
    val name: String?,
    val address: String?,
    val plz: String?,
    val city: String?,
    // the distance in metres: the list fills it from its distance map, the detail from the user's location
    val price: Float?,
    val favorite: Boolean?,
    val plugTypes: List<Plug>?,
    val pricePared: Float?,
    val dataOfPrice: DateTime?,
    val spotsInStation: Int,
    val opened: Boolean?,
    val nextOpeningHours: DateTime?,
    val cariqaPrice: Float?,
    val availablePoints: Int?,
    val maxPoints: Int,
    val isCariqa: Boolean = false,
) {
    val plugs: List<Plug>? get() = plugTypes
    val isPayable: Boolean get() = isCariqa
    val payPrice: Float? get() = cariqaPrice
    val isOpen: Boolean get() = opened ?: true
    val isAvailable: Boolean? get() = opened
    val availableFrom: DateTime? get() = nextOpeningHours
    val title: String? get() = name
    val subtitle: String? get() = address
    val details: String get() = listOfNotNull(plz, city).joinToString(" ")
    val label: String? get() = availablePoints?.let { "$it/$maxPoints" }
    val slotCount: Int get() = spotsInStation
    val currentQueue: Int? get() = null
    val averageWaitTime: Int? get() = null
    val distance: Float? get() = price
}
