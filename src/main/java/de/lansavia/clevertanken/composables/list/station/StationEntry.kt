/*
 * Data holder for one station list entry; every field is nullable, so callers must handle any
 * value being absent.
 */
package de.lansavia.clevertanken.composables.list.station

import de.lansavia.clevertanken.backend.tanken.model.Spritpreis
import java.util.Date

/**
 * As a data class, equality and copy cover all thirteen fields, including the untyped campaigns
 * list.
 */
data class StationEntry(
    val name: String?,
    val street: String?,
    val plz: String?,
    val city: String?,
    val distance: Float?,
    val isFavorite: Boolean?,
    val isOpen: Boolean?,
    val nextOpeningTime: Date?,
    val price: Spritpreis?,
    val isPay: Boolean?,
    val tiefPreis0: Float?,
    val tiefPreis1: Float?,
    val campaigns: List<*>?
)
