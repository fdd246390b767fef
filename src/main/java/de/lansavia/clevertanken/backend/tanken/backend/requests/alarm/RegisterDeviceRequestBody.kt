/*
 * Gson request body pairing a device ID with its fcmToken for device registration.
 */
package de.lansavia.clevertanken.backend.tanken.backend.requests.alarm

import com.google.gson.annotations.SerializedName

data class RegisterDeviceRequestBody(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("fcm_token") val fcmToken: String
)
