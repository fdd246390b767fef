package app.charging.service

import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity

/**
 * The capacity range of a charging search: [lowest, highest] of the filter's two bounds.
 */
object CapacityHelper {
    @JvmStatic
    fun getCapacities(filter: CleverLadenSearchFilter): List<ChargingCapacity> {
        val min = filter.minChargingCapacity
        val max = filter.maxChargingCapacity
        return if (min.kw <= max.kw) listOf(min, max) else listOf(max, min)
    }
}
