/*
 * Groups named price histories by city, state and country, and records the covered date range from
 * the max_date and min_date JSON keys, with every field nullable.
 */
package de.lansavia.clevertanken.backend.tanken.model.statistics

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class HistorySet(
        @field:SerializedName("cities")
        val cities: List<HistoryData>? = null,
        @field:SerializedName("states")
        val states: List<HistoryData>? = null,
        @field:SerializedName("countries")
        val countries: List<HistoryData>? = null,
        @field:SerializedName("max_date")
        val maxDate: DateTime? = null,
        @field:SerializedName("min_date")
        val minDate: DateTime? = null
)
