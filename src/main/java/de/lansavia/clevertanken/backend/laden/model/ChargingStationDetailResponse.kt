/*
 * Holds the optional opening hours that Gson parses from a station detail reply.
 */
package de.lansavia.clevertanken.backend.laden.model

import com.google.gson.annotations.SerializedName

data class ChargingStationDetailResponse(
    @SerializedName("openingHours")
    val openingHours: OpeningHours?
)
