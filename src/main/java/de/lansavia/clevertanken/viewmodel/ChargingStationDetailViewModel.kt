/*
 * Backs a charging station detail screen: it starts from the passed station, then reloads it from
 * the repository with the main view model's charging filter and hands the fresh copy to the parent
 * map view model too. The favorite flag is read at start and read again after any favorite add or
 * remove, through a listener held until onCleared. Distance follows the user location live data
 * and is null while no location is known.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import app.charging.service.ChargingStationRepository
import app.log.GeoUtils

import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.backend.tanken.model.favorites.OnFavoritesChangedListener
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider

class ChargingStationDetailViewModel(
    application: Application,
    station: ChargingStation,
    private val obtainCleverTankenViewModel: () -> MainViewModel,
    private val obtainParentViewModel: () -> BaseMapViewModel?,
) : BaseViewModel(application) {

    /**
     * Taken from the initial station; reloads and favorite checks always use this id.
     */
    val stationId = station.id
    private val _selectedStation = MutableLiveData<ChargingStation?>(station)
    val selectedStation: LiveData<ChargingStation?>
        get() = _selectedStation
    private val _favorite = MutableLiveData<Boolean>()
    val favorite: LiveData<Boolean>
        get() = _favorite

    /**
     * Measured to the initial station's coordinates, not to those of a reloaded copy.
     */
    val distance = getUserLocationLive().map {
        it?.let { location ->
            GeoUtils.distanceBetween(location.latitude, location.longitude, station.latitude, station.longitude)
        }
    }

    private val priceService by lazy { createPriceService(application) }
    private val favoritesProvider by lazy { createFavoritesProvider(application) }

    private fun createFavoritesProvider(application: Application) =
        ChargingStationFavoritesProvider.getInstance(application)


    private fun createPriceService(application: Application) =
        ChargingStationRepository.obtain(application)

    private val favoritesListener = object : OnFavoritesChangedListener {
        // Re-reads this station's state for any id instead of comparing id with stationId.
        override fun onAdded(id: Int) {
            _favorite.value = favoritesProvider.isFavorite(stationId)
        }

        override fun onRemoved(id: Int) {
            _favorite.value = favoritesProvider.isFavorite(stationId)
        }
    }

    init {
        _favorite.value = favoritesProvider.isFavorite(stationId)
        favoritesProvider.registerListener(favoritesListener)

        // Runs during construction, so the main view model's chargingFilter must already hold a
        // value.
        loadStation()
    }

    fun addFavorite() {
        // Needs a non-null selectedStation; the !! throws otherwise.
        favoritesProvider.addFavorite(getApplication(), selectedStation.value!!)
    }

    override fun onCleared() {
        super.onCleared()
        favoritesProvider.unregisterListener(favoritesListener)
    }

    fun removeFavorite() {
        favoritesProvider.removeFavorite(getApplication(), selectedStation.value!!)
    }

    fun toggleFavorite() {
        // A favorite flag that is null counts as false, so toggling adds the station.
        if (favorite.value == true) {
            removeFavorite()
        } else {
            addFavorite()
        }
    }

    fun loadStation() {
        beginLoading()
        // The !! throws if chargingFilter has no value yet.
        val filter = obtainCleverTankenViewModel().chargingFilter.value!!
        priceService.loadStationDetail(filter, stationId) { _, result ->
            val station = result as ChargingStation?
            endLoading()
            // A null result keeps the current station and skips the parent refresh; loading ends
            // in both cases.
            if (station != null) {
                obtainParentViewModel()?.refreshSelectedStation(station)
                _selectedStation.value = station
            }
        }
    }

}
