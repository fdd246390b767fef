/*
 * Gson request body that sends a list of reported charging prices under the "preise" key.
 */
package de.lansavia.clevertanken.backend.laden.backend.request

import com.google.gson.annotations.SerializedName

data class ChargingStationReportPriceBody(
    @SerializedName("preise") val prices: List<Price>
)
