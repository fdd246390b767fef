/*
 * Receives the station id whenever a favorite is added or removed.
 */
package de.lansavia.clevertanken.backend.tanken.model.favorites

interface OnFavoritesChangedListener {
    fun onAdded(stationId: Int)
    fun onRemoved(stationId: Int)
}
