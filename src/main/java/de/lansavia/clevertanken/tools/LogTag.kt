/*
 * Provides one shared log tag, set to the simple class name of PriceAlarmManager.
 */
package de.lansavia.clevertanken.tools

abstract class LogTag {
    companion object {
        val TAG: String = PriceAlarmManager::class.java.simpleName
    }
}
