/*
 * Pairs a fuel type id with a price that is kept as text rather than as a number.
 */
package de.lansavia.clevertanken.backend.tanken.backend

data class ReportPriceData(
    val fuelTypeId: Int,
    val price: String
)
