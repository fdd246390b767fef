/*
 * Holds one reported price, which Gson serializes under the dotted keys tankstelle.id,
 * spritsorte.id and preis.
 */
package de.lansavia.clevertanken.backend.tanken.backend.requests

import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("tankstelle.id") val stationId: Int,
    @SerializedName("spritsorte.id") val fuelTypeId: Int,
    @SerializedName("preis") val price: String
)
