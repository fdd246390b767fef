/*
 * Gson request body for setting an alarm: a device ID, a price, a priceGroupId and a list of
 * station IDs.
 */
package de.lansavia.clevertanken.backend.tanken.backend.requests.alarm

import com.google.gson.annotations.SerializedName

data class SetAlarmRequestBody(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("preis") val price: Float,
    @SerializedName("spritsortengruppe_id") val priceGroupId: Int,
    @SerializedName("tankstelle_ids") val tankstellenIds: List<Int>
)
