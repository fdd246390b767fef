/*
 * Immutable pair of an identifier and a display name.
 */
package de.lansavia.clevertanken.composables.base

data class Option(
    val id: String,
    val name: String
)
