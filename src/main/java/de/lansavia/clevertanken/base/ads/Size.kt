/*
 * Declares three size constants; this code attaches no behaviour to them.
 */
package de.lansavia.clevertanken.base.ads

enum class Size {
    BANNER,
    SMART,
    ADAPTIVE
}
