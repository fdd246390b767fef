/*
 * Pairs an untyped item list with a Long version number.
 */
package de.lansavia.clevertanken.viewmodel

data class ItemsPayload(
    val version: Long,
    val items: List<*>,
)
