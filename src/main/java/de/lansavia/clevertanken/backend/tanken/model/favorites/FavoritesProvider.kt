package de.lansavia.clevertanken.backend.tanken.model.favorites

import android.content.Context

/**
 * T narrows lookup, removal and toggling to one record type, while addFavorite and setFavorites
 * accept any FavoriteRecord.
 */
interface FavoritesProvider<T : FavoriteRecord> {
    /**
     * Store this favorite object.
     *
     * @param fr the FavoriteRecord object to store
     */
    fun addFavorite(context: Context, fr: FavoriteRecord)

    /**
     * Check if a favorite object was already stored under this id.
     *
     * @param stationId the station id to check
     * @return true if the station has been added to favorites before
     */
    fun isFavorite(stationId: Int): Boolean

    /**
     * Check if this favorite object was already stored.
     *
     * @param fr the favorites object to check for
     * @return true if the object has been added to favorites before
     */
    fun isFavorite(fr: T): Boolean

    /**
     * Get all favorites that have been stored.
     *
     * @return a list with favorite stations
     */
    val favorites: List<T>

    /**
     * Get the ids of all favorites that have been stored.
     *
     * @return all favorite ids
     */
    val favoriteIds: List<Int>

    /**
     * Store multiple favorites at once.
     * This will override all previously set favorites!
     *
     * @param favorites the favorite stations to store
     */
    fun setFavorites(context: Context, favorites: List<FavoriteRecord>)

    /**
     * Remove a favorites object that has been stored.
     *
     * @param fr the favorites object to remove
     */
    fun removeFavorite(context: Context, fr: T)

    /**
     * Add the station to the favorites if it is not already a favorite.
     * Otherwise remove it from the favorites list.
     *
     * @param rec the station that should be added to or removed from the favorites list.
     */
    fun toggleFavorite(context: Context, rec: T)

    /**
     * Groups are added and deleted through their own calls, and groupCount reports how many exist,
     * apart from favoriteCount.
     */
    fun addGroup(context: Context, g: Group)

    val groupCount: Int

    fun deleteGroup(context: Context, g: Group)

    /**
     * Get the currently saved favorite count.
     *
     * @return number of favorited stations
     */
    val favoriteCount: Int

    /**
     * Adjusts the index of a favorite item.
     *
     * @param fromPosition the index of item that should be moved
     * @param toPosition   the index which this item should have
     */
    fun moveItem(fromPosition: Int, toPosition: Int)

    /**
     * Both lists are nullable, so callers must handle null as well as an empty list. They are
     * mutable, and changes made through them are not announced to registered listeners by this
     * interface.
     */
    val groups: MutableList<Group>?
    val records: MutableList<FavoriteRecord>?

    /**
     * Register a OnFavoritesChangedListener for this service.
     * The listener will be notified whenever a station is added/removed from the favorites list.
     *
     * @param listener the listener
     */
    fun registerListener(listener: OnFavoritesChangedListener)

    /**
     * Unregisters this OnFavoritesChangedListener from this service.
     *
     * @param listener the listener to remove
     */
    fun unregisterListener(listener: OnFavoritesChangedListener)
}
