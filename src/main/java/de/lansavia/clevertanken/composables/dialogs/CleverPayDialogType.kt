/*
 * Enumerates the two variants this dialog type can take, DEFAULT and STATION.
 */
package de.lansavia.clevertanken.composables.dialogs

enum class CleverPayDialogType {
    DEFAULT,

    STATION
}
