/*
 * One reported price for a station. Gson treats "ladestation.id" as a literal flat key, not as a
 * nested object.
 */
package de.lansavia.clevertanken.backend.laden.backend.request

import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("ladestation.id") val stationId: Int,
    @SerializedName("preis") val price: String,
)
