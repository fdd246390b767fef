package de.lansavia.clevertanken.backend.laden.model

import com.google.gson.annotations.SerializedName

/** One price component of a charging spot, by its name (FIXED, FREE, TIME_BASED, KWH_BASED). */
data class PriceComponent(
    @SerializedName("name")
    val name: String?
)
