/*
 * Gson-mapped response holding two counts read from the JSON: stationCount and priceCount.
 */
package de.lansavia.clevertanken.backend.tanken.backend.responses

import com.google.gson.annotations.SerializedName

data class MeldePreiseResponse(@SerializedName("tankstellen_gemeldet") val stationCount: Int,
                                @SerializedName("preise_gemeldet") val priceCount: Int)
