/*
 * Gson request body sending a device's favorite station IDs along with its device ID.
 */
package de.lansavia.clevertanken.backend.tanken.backend.requests.alarm

import com.google.gson.annotations.SerializedName

data class UpdateFavoritesRequestBody(
    @SerializedName("tankstelle_ids") val stationIds: List<Int>,
    @SerializedName("device_id") val deviceId: String
)
