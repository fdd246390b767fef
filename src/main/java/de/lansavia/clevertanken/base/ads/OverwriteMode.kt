/*
 * Declares three overwrite choices; this code attaches no behaviour to them.
 */
package de.lansavia.clevertanken.base.ads

enum class OverwriteMode
{
    NONE,
    ALL,
    IF_AVAILABLE
}
