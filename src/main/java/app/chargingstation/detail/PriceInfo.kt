package app.chargingstation.detail

import org.joda.time.DateTime

/** A station's price per kWh and when it was reported, as PriceComposable shows them. */
data class PriceInfo(val consumption: Float?, val consumptionTime: DateTime?)
