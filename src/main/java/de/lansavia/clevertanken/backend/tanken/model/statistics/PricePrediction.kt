/*
 * Direction of a price trend; Gson reads and writes it as "0", "1" or "-1".
 */
package de.lansavia.clevertanken.backend.tanken.model.statistics

import com.google.gson.annotations.SerializedName

enum class PricePrediction {
    @SerializedName("0")
    CONSTANT,
    @SerializedName("1")
    INCREASING,
    @SerializedName("-1")
    DECREASING
}
