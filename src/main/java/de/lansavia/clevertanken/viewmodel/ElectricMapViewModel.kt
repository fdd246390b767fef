/*
 * Supplies the electric map screen with charging stations by turning BaseMapViewModel's fetch
 * calls into repository searches. Each fetch reads the charging and search filters from the
 * CleverTankenViewModel supplier. It chooses a favorites search or a general or map-area search
 * from isOnlyFavoritesMap. It hands the repository a lambda that casts the response and forwards
 * it to the caller's callback, with the filter pair except in fetchStationsAround. The returned
 * RequestResult only reports whether a request started; data and errors arrive later through the
 * callback. Favorite records and stations become map markers through toMarkerItem.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application
import app.charging.service.ChargingStationRepository
import charging.ChargingCallbacks.ChargingError
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.laden.model.ChargingSpot
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.backend.laden.model.ChargingStationMapResponse
import de.lansavia.clevertanken.backend.laden.model.ChargingStationResponse
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.backend.tanken.model.BaseResponse
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider
import de.lansavia.clevertanken.sharedui.gms.map.ChargingStationMarkerContent
import de.lansavia.clevertanken.composables.list.station.firstPlug
import de.lansavia.clevertanken.base.tools.SearchProvider
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation

/**
 * ViewModel for the map screen.
 */
class ElectricMapViewModel(
    application: Application,
    obtainCleverTankenViewModel: () -> CleverTankenViewModel,
    mapState: BaseMapViewModel.DetailRequest?,
    obtainPermissionCheck: () -> SearchProvider
) : BaseMapViewModel(
    application,
    Drive.ELECTRIC,
    mapState,
    ChargingStationFavoritesProvider.getInstance(application),
    obtainCleverTankenViewModel,
    obtainPermissionCheck
) {

    /**
     * Obtained once when the view model is built; every fetch goes through this repository.
     */
    private val repository: ChargingStationRepository = ChargingStationRepository.obtain(application)

    /**
     * Passes a general station-search result on with the filters captured when the request
     * started, so the receiver gets the exact filters used even if the live filters changed
     * meanwhile.
     */
    private fun emitStationsWithFilterAndState(
        callback: (ChargingError, ChargingStationResponse?, Pair<SearchFilter, CleverLadenSearchFilter>?) -> Unit,
        searchFilter: SearchFilter,
        cleverFilter: CleverLadenSearchFilter,
        state: ChargingError,
        stations: ChargingStationResponse?
    ) {
        callback(state, stations, Pair(searchFilter, cleverFilter))
    }

    /**
     * Behaves like emitStationsWithFilterAndState; fetchStations uses it for the favorites search.
     */
    private fun emitStationsWithFilter(
        callback: (ChargingError, ChargingStationResponse?, Pair<SearchFilter, CleverLadenSearchFilter>?) -> Unit,
        searchFilter: SearchFilter,
        cleverFilter: CleverLadenSearchFilter,
        state: ChargingError,
        stations: ChargingStationResponse?
    ) {
        callback(state, stations, Pair(searchFilter, cleverFilter))
    }

    /**
     * Typed for ChargingStationMapResponse, the result of searchOnMap in fetchStationsInArea.
     */
    private fun emitMapStations(
        callback: (ChargingError, ChargingStationMapResponse?, Pair<SearchFilter, CleverLadenSearchFilter>?) -> Unit,
        searchFilter: SearchFilter,
        cleverFilter: CleverLadenSearchFilter,
        state: ChargingError,
        stations: ChargingStationMapResponse?
    ) {
        callback(state, stations, Pair(searchFilter, cleverFilter))
    }

    /**
     * Drops the filters and forwards only state and response; fetchStationsAround uses it for the
     * favorites search.
     */
    private fun deliverStations(
        callback: (ChargingError, BaseResponse<*>?) -> Unit,
        state: ChargingError,
        stations: ChargingStationResponse?
    ) {
        callback(state, stations)
    }

    /**
     * Same as deliverStations, used by fetchStationsAround for the general station search.
     */
    private fun deliverStationsCopy(
        callback: (ChargingError, BaseResponse<*>?) -> Unit,
        state: ChargingError,
        stations: ChargingStationResponse?
    ) {
        callback(state, stations)
    }

    /**
     * The filters are read once here, and the same values go into the request and into the pair
     * passed to callback.
     */
    override fun fetchStations(
        refresh: Boolean,
        callback: (ChargingError, BaseResponse<*>?, Pair<SearchFilter, CleverLadenSearchFilter>?) -> Unit
    ): RequestResult {
        // The cast throws ClassCastException unless the supplier returns a CleverTankenViewModel,
        // and !! throws NullPointerException if either filter has no value yet.
        val cleverFilter = (cleverTankenViewModel() as CleverTankenViewModel).chargingFilter.value!!
        val searchFilter = (cleverTankenViewModel() as CleverTankenViewModel).searchFilter.value!!
        val requested = if(searchFilter.isOnlyFavoritesMap) {
            // Inside the lambda, a response that is not a ChargingStationResponse throws
            // ClassCastException before callback runs; a null response passes through as null.
            repository.searchFavorites(
                searchFilter,
                cleverFilter
            ) { state, response -> emitStationsWithFilter(callback, searchFilter, cleverFilter, state, response as ChargingStationResponse?) }
        } else {
            repository.searchStations(
                searchFilter,
                cleverFilter
            ) { state, response -> emitStationsWithFilterAndState(callback, searchFilter, cleverFilter, state, response as ChargingStationResponse?) }
        }
        // OK only means the repository accepted and started the request. The result itself arrives
        // later through callback. A false return becomes WRONG_INPUT.
        return if(requested) {
            RequestResult.OK
        } else {
            RequestResult.WRONG_INPUT
        }
    }

    /**
     * Unlike fetchStations, no filter pair is passed on to callback here.
     */
    override fun fetchStationsAround(
        latitude: Double,
        longitude: Double,
        radius: Int,
        callback: (ChargingError, BaseResponse<*>?) -> Unit
    ): RequestResult {
        // The same cast and non-null rules as in fetchStations apply here.
        val cleverFilter = (cleverTankenViewModel() as CleverTankenViewModel).chargingFilter.value!!
        val searchFilter = (cleverTankenViewModel() as CleverTankenViewModel).searchFilter.value!!
        // Position and radius are not used; the filters alone decide the request.
        val requested = if(searchFilter.isOnlyFavoritesMap) {
            repository.searchFavorites(
                searchFilter,
                cleverFilter
            ) { state, response -> deliverStations(callback, state, response as ChargingStationResponse?) }
        } else {
            repository.searchStations(
                searchFilter,
                cleverFilter
            ) { state, response -> deliverStationsCopy(callback, state, response as ChargingStationResponse?) }
        }
        return if(requested) {
            RequestResult.OK
        } else {
            RequestResult.WRONG_INPUT
        }
    }

    override fun fetchStationsInArea(
        latitude: Float,
        longitude: Float,
        width: Float,
        height: Float,
        zoom: Int,
        mapSize: Int,
        callback: (ChargingError, BaseResponse<*>?, Pair<SearchFilter, CleverLadenSearchFilter>?) -> Unit
    ): RequestResult {
        val cleverFilter = (cleverTankenViewModel() as CleverTankenViewModel).chargingFilter.value!!
        val searchFilter = (cleverTankenViewModel() as CleverTankenViewModel).searchFilter.value!!
        // In favorites-only mode no map request is sent. Instead, callback is called synchronously,
        // before this returns, with a success state and a null response.
        if (searchFilter.isOnlyFavoritesMap) {
            val state = ChargingError.createSuccess(true)
            callback(state, null, Pair(searchFilter, cleverFilter))
            return RequestResult.OK
        }
        // The repository receives the area's center, so the given latitude and longitude are
        // treated as the corner with the smallest values. For example, latitude 48.0, height 0.2,
        // longitude 11.0 and width 0.4 give a center of 48.1 and 11.2, followed by the height and
        // width themselves.
        repository.searchOnMap(
            searchFilter,
            cleverFilter,
            latitude + height / 2,
            longitude + width / 2,
            height,
            width,
            zoom,
            mapSize
        ) { state, response -> emitMapStations(callback, searchFilter, cleverFilter, state, response as ChargingStationMapResponse?) }
        // Always OK once the map request is issued. Errors arrive only through the state given to
        // callback.
        return RequestResult.OK
    }

    /**
     * The cast assumes every favorite reaching this map is a ChargingStation; any other record
     * type throws ClassCastException.
     */
    override fun toMapPoint(favorite: FavoriteRecord): DisplayableStation {
        return toMarkerItem(favorite as ChargingStation)
    }

    /**
     * A spot whose filteredPlugs is null adds no plugs instead of failing.
     */
    private fun filteredPlugsOf(spot: ChargingSpot): List<Plug> {
        return spot.filteredPlugs ?: emptyList()
    }

    fun toMarkerItem(item: ChargingStation): DisplayableStation {
        // Flattens the filtered plugs of all spots in their order. Spots holding [A, B] and null
        // give [A, B], and a null chargingSpots gives an empty list.
        val plugs = item.chargingSpots?.asSequence()?.map { spot ->
            filteredPlugsOf(spot)
        }?.flatten()?.toList() ?: emptyList()
        // firstPlug receives the flattened plugs together with the station's selectedPlugs.
        val firstPlug =  firstPlug(plugs, item.selectedPlugs)
        // A price of exactly 0f is passed as null rather than as a price. The favorite flag is
        // read from the provider at this moment, so a marker built earlier keeps the favorite
        // state it had when it was built.
        return ChargingStationMarkerContent(
            item.id,
            firstPlug,
            item.name,
            if(item.price == 0f) { null } else { item.price },
            ChargingStationFavoritesProvider.getInstance(getApplication<Application>()).isFavorite(item),
            item.latitude,
            item.longitude,
            item.cariqaPrice,
            item.isCariqaStation()
        )
    }
}
