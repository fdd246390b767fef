/*
 * One price point read from JSON through Gson: minimum, maximum and average price, a count, a
 * name, a date and an optional predicted price.
 */
package de.lansavia.clevertanken.backend.tanken.model.statistics

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class PriceData(
        @field:SerializedName("id")
        val id: Int = 0,
        @field:SerializedName("price_min")
        val priceMin: Float = 0.toFloat(),
        @field:SerializedName("price_max")
        val priceMax: Float = 0.toFloat(),
        @field:SerializedName("price_avg")
        val priceAvg: Float = 0.toFloat(),
        @field:SerializedName("price_count")
        val priceCount: Float = 0.toFloat(),
        @field:SerializedName("name")
        val name: String? = null,
        @field:SerializedName("date")
        val date: DateTime? = null,
        @field:SerializedName("prediction")
        val prediction: Float? = null
) {
    /**
     * Compares the prediction with the average. For example, a prediction of 1.50 against an
     * average of 1.48 gives a difference of about 0.02, which is above 0.01, so the trend is
     * INCREASING.
     */
    fun trend(): PricePrediction? {
        prediction?.let {
            // differences within 0.01 of the average count as constant
            val difference = (it - priceAvg).toDouble()
            return if (difference > 0.01) {
                PricePrediction.INCREASING
            } else if (difference < -0.01) {
                PricePrediction.DECREASING
            } else {
                PricePrediction.CONSTANT
            }
        }
        // Without a prediction there is no trend, so callers must handle null.
        return null
    }
}
