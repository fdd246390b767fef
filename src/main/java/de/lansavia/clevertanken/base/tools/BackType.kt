/*
 * Declares four back-action styles; this code attaches no behaviour to them.
 */
package de.lansavia.clevertanken.base.tools

enum class BackType
{
    STANDARD,
    CLOSE,
    BACK,
    ACCEPT
}
