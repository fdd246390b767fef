/*
 * Wraps the reported prices in a single JSON field named preise.
 */
package de.lansavia.clevertanken.backend.tanken.backend.requests

import com.google.gson.annotations.SerializedName

data class MeldePreiseRequestBody(@SerializedName("preise") val prices: List<Price>)
