package de.lansavia.clevertanken.base

/**
 * Features this build of the app offers. Pay-at-the-pump (CleverPay) is offered; whether a station
 * takes part comes from the station itself.
 */
object AppConfig {
    @JvmStatic
    var cleverPayEnabled: Boolean = true

    @JvmStatic
    fun isCleverPayEnabled(): Boolean = cleverPayEnabled
}
