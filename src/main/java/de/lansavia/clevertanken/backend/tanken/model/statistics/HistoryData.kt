/*
 * One named price history, read from JSON through Gson, with its price points and an optional
 * predicted price.
 */
package de.lansavia.clevertanken.backend.tanken.model.statistics

import com.google.gson.annotations.SerializedName

data class HistoryData(
        @field:SerializedName("name")
        val name: String? = null,
        @field:SerializedName("prices")
        val prices: List<PriceData>? = null,
        @field:SerializedName("prediction")
        val prediction: Float? = null
) {
    /**
     * True only when a prediction value is present; prices may still be null.
     */
    fun hasPrediction(): Boolean = prediction != null
}
