/*
 * Gson request body naming only the device whose alarm is removed.
 */
package de.lansavia.clevertanken.backend.tanken.backend.requests.alarm

import com.google.gson.annotations.SerializedName

data class RemoveAlarmRequestBody(
    @SerializedName("device_id") val deviceId: String
)
