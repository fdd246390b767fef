/*
 * Lists charging power classes by kW, in ascending order. It maps a measured capacity to the first
 * visible class that reaches it, so lookups depend on the declaration order.
 */
package de.lansavia.clevertanken.backend.laden.model

enum class ChargingCapacity(
    @JvmField val kw: Int,
    val isShow: Boolean = true
) {
    LOWER_KW_11(kw = 0),
    KW_11(kw = 11),
    KW_22(kw = 22),
    KW_43(kw = 43),
    KW_50(kw = 50),
    KW_80(kw = 80),
    KW_100(kw = 100),
    KW_135(kw = 135),
    KW_175(kw = 175),
    KW_300(kw = 300),
    HIGHER_KW_300(kw = 500),
    /**
     * Hidden entry that shares 43 kW with KW_43. Both activeValues and get skip it.
     */
    HIGHER_KW_43(kw = 43, isShow = false);

    companion object {
        @JvmStatic
        fun activeValues(): Array<ChargingCapacity> {
            return entries.filter { it.isShow }.toTypedArray()
        }

        /**
         * Returns the first shown entry whose kw is at least the given value. For example, 60
         * gives KW_80, 0 gives LOWER_KW_11, and anything above 500 gives null.
         */
        @JvmStatic
        fun get(chargingCapacity: Float) : ChargingCapacity? =
            ChargingCapacity
                .values()
                .firstOrNull { it.isShow && it.kw >= chargingCapacity }
    }
}
