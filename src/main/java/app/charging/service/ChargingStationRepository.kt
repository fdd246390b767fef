/*
 * Supplies charging-station, plug and vehicle data to the app by wrapping CleverLadenService
 * calls. Each search builds fetch metadata from the current time, the device position and a copy
 * of the search filter, then sends the request. List searches return through StationSearchCallback
 * and ChargingStationMetadataExtractor, and map searches through MapSearchCallback and
 * MapResponseFilterTask. Both callback paths attach the metadata and search method before a
 * background task filters plugs and computes distances, and only then does the caller's callback
 * fire. Station detail runs two requests in parallel and joins them with a shared counter.
 * Vehicles and plugs come from local storage unless a refresh is forced, and storage is the
 * fallback when the network fails.
 */
package app.charging.service

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import charging.ChargingCallbacks
import charging.ChargingCallbacks.ChargingCallback
import charging.ChargingCallbacks.ChargingError
import de.lansavia.cleverladen.storage.EVehicleStorage
import de.lansavia.cleverladen.storage.PlugStorage
import de.lansavia.clevertanken.backend.BaseService
import de.lansavia.clevertanken.backend.ServiceCallback
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.laden.backend.CleverLadenService
import de.lansavia.clevertanken.backend.laden.backend.response.PlugsResponse
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.backend.laden.model.ChargingStationFetchMetadata
import de.lansavia.clevertanken.backend.laden.model.ChargingStationMapResponse
import de.lansavia.clevertanken.backend.laden.model.ChargingStationResponse
import de.lansavia.clevertanken.backend.laden.model.OpeningHours
import de.lansavia.clevertanken.backend.tanken.model.EVehicle
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider
import de.lansavia.clevertanken.base.tools.AsyncTaskV2
import app.log.GeoUtils
import app.settings.FusedLocationProvider
import util.ListCopier

/**
 * The constructor is private, so instances come only from obtain.
 */
class ChargingStationRepository private constructor(context: Context) : ChargingCallbacks() {
    companion object {

        /**
         * Set by obtain on its first call and reused on every later call.
         */
        private var instance: ChargingStationRepository? = null

        private val tag = ChargingStationRepository::class.java.simpleName

        @JvmStatic
        fun obtain(applicationContext: Context): ChargingStationRepository {
            if (instance == null) {
                instance = ChargingStationRepository(applicationContext)
            }
            return instance!!
        }

        /**
         * Filters the plugs of every charging spot by the selected plug types and the capacity range
         * of the search filter and returns only the stations that still have matching charging spots.
         */
        private fun filterStations(stations: List<ChargingStation>?, metadata: ChargingStationFetchMetadata): List<ChargingStation>? {
            if (stations == null) {
                return null
            }
            // Distance is written only when the metadata carries a location. Otherwise each
            // station keeps whatever distance it already had.
            if (metadata.hasLocation()) {
                for (station in stations) {
                    station.distance = GeoUtils.locationDistance(station, metadata)
                }
            }

            val searchFilter: CleverLadenSearchFilter = metadata.getSearchFilter()
            // capacities[0] and capacities[1] serve below as the inclusive lower and upper bounds
            // in kW.
            val capacities = CapacityHelper.getCapacities(searchFilter)
            val selectedPlugs = metadata.getSearchFilter().selectedPlugs

            for (station in stations) {
                // Each station receives the result of ListCopier.copy on the selected plug ids,
                // not the filter's list object itself.
                station.selectedPlugs = ListCopier.copy(selectedPlugs)
                for (spot in station.chargingSpots ?: emptyList()) {
                    val plugs = spot.plugs
                    val filteredPlugsWithCapacity = if (plugs != null) {
                        // An empty selection places no restriction on plug type, so every plug
                        // passes this first step.
                        val filteredPlugs = plugs.filter { plug ->
                            selectedPlugs.isEmpty() || selectedPlugs.contains(plug.id)
                        }
                        filteredPlugs.filter { plug ->
                            val capacity = plug.capacity
                            // A plug with unknown capacity is kept. Any other plug must fall
                            // within both bounds, inclusive. Example: with bounds 11 and 50, a 22
                            // kW plug stays and a 150 kW plug is dropped.
                            capacity == null || (capacity >= capacities[0].kw && capacity <= capacities[1].kw)
                        }
                    } else {
                        // A spot without a plug list gets an empty filtered list and is therefore
                        // dropped from filteredChargingSpots below.
                        emptyList()
                    }
                    spot.filteredPlugs = filteredPlugsWithCapacity
                }

                // A station whose chargingSpots is null gets null here, which the isNullOrEmpty
                // check below treats the same as no match.
                station.filteredChargingSpots = station.chargingSpots?.filter { spot ->
                    !spot.filteredPlugs.isNullOrEmpty()
                }
            }

            // Stations are changed in place (distance, selected plugs and filtered lists), and
            // only those with at least one matching spot are returned, in input order. An empty
            // input gives an empty list.
            val filteredStations = stations.filter { station -> !station.filteredChargingSpots.isNullOrEmpty() }
            return filteredStations.toMutableList()
        }
    }

    private val service: CleverLadenService
    private val favoritesProvider: ChargingStationFavoritesProvider
    private val locationProvider: FusedLocationProvider
    private val plugStorage: PlugStorage
    private val vehicleStorage: EVehicleStorage

    /**
     * Every dependency is built from the context passed to obtain on first use.
     */
    init {
        this.service = CleverLadenService(context, AuthRepository.getInstance(context))
        this.plugStorage = PlugStorage(context)
        this.vehicleStorage = EVehicleStorage(context)
        this.locationProvider = FusedLocationProvider.getInstance(context)
        this.favoritesProvider = ChargingStationFavoritesProvider.getInstance(context)
    }

    /**
     * Receives the number of stations delivered after filtering. Each search method passes its own
     * implementation.
     */
    private interface TrackingListener {
        fun onResultCount(count: Int)
    }

    /**
     * Filters a list-search response in doInBackground and hands it to the caller in
     * onPostExecute.
     */
    private class ChargingStationMetadataExtractor(
        private val callback: ChargingCallback<Any?>,
        private val trackingListener: TrackingListener) : AsyncTaskV2<ChargingStationResponse, Void, ChargingStationResponse>() {

        override fun doInBackground(vararg responses: ChargingStationResponse?): ChargingStationResponse? {
            // Only the first argument is read, because execute is always called with a single
            // response.
            val response = responses[0]
            return if (response != null) {
                // metadata is non-null here because StationSearchCallback sets it on every
                // non-null response before calling execute.
                val filteredStations = filterStations(response.entries, response.metadata!!)
                // copy receives the filtered stations. A null filter result becomes an empty list.
                response.copy(filteredStations ?: emptyList())
            } else {
                null
            }
        }

        override fun onPostExecute(response: ChargingStationResponse?) {
            // A null response counts as zero results and is still delivered as a success with a
            // null payload.
            trackingListener.onResultCount(response?.entries?.size ?: 0)
            callback.onResult(ChargingError.success(false), response)
        }
    }

    private class MapResponseFilterTask(
        private val callback: ChargingCallback<Any?>,
        private val trackingListener: TrackingListener) :
        AsyncTaskV2<ChargingStationMapResponse, Void, ChargingStationMapResponse>() {

        /**
         * Same steps as the list task, applied to map responses.
         */
        override fun doInBackground(vararg responses: ChargingStationMapResponse?): ChargingStationMapResponse? {
            val response = responses[0]
            return if (response != null) {
                val filteredStations = filterStations(response.entries, response.metadata!!)
                response.copy(filteredStations ?: emptyList())
            } else {
                null
            }
        }

        override fun onPostExecute(response: ChargingStationMapResponse?) {
            // Map responses are counted by stations rather than entries.
            trackingListener.onResultCount(response?.stations?.size ?: 0)
            this.callback.onResult(ChargingError.success(false), response)
        }
    }

    private inner class MapSearchCallback(
        private val metadata: ChargingStationFetchMetadata,
        private val searchMethod: SuchMethode,
        private val callback: ChargingCallback<Any?>,
        private val trackingListener: TrackingListener
    ) : ServiceCallback<ChargingStationMapResponse> {

        /**
         * Tags the response with the search method and metadata that the filter task needs. A null
         * response is passed through unchanged and later delivered as a success with null.
         */
        override fun onSuccess(responseCode: Int, chargingResponse: ChargingStationMapResponse?) {
            if (chargingResponse != null) {
                chargingResponse.suchmethode = searchMethod
                chargingResponse.metadata = metadata
            }

            MapResponseFilterTask(callback, trackingListener).execute(chargingResponse)
        }

        /**
         * Service errors skip the filter task and reach the caller directly with no payload.
         */
        override fun onError(error: BaseService.Error) {
            callback.onResult(ChargingError.fromServiceError(error), null)
        }
    }

    private class LocationTrackingListener : TrackingListener {
        override fun onResultCount(count: Int) {

        }
    }

    private class FixedLocationTrackingListener : TrackingListener {
        override fun onResultCount(count: Int) {

        }
    }

    private class MapTrackingListener : TrackingListener {
        override fun onResultCount(count: Int) {

        }
    }

    private class FavoritesTrackingListener : TrackingListener {
        override fun onResultCount(count: Int) {

        }
    }

    private inner class StationSearchCallback(
        private val metadata: ChargingStationFetchMetadata,
        private val searchMethod: SuchMethode,
        private val callback: ChargingCallback<Any?>,
        private val trackingListener: TrackingListener
    ) : ServiceCallback<ChargingStationResponse> {

        override fun onSuccess(responseCode: Int, chargingResponse: ChargingStationResponse?) {
            // A null body is passed on as null. Metadata must be attached before the task runs, because the
            // background step dereferences it with !!.
            if (chargingResponse != null) {
                chargingResponse.metadata = metadata
                chargingResponse.suchmethode = searchMethod
            }
            ChargingStationMetadataExtractor(callback, trackingListener).execute(chargingResponse)
        }

        override fun onError(error: BaseService.Error) {
            callback.onResult(ChargingError.fromServiceError(error), null)
        }
    }

    /**
     * Turns a reply without a body into the Boolean true on success, or into the converted service
     * error.
     */
    private class PriceReportCallback(private val callback: ChargingCallback<Any?>) : ServiceCallback<Void> {

        override fun onSuccess(responseCode: Int, result: Void?) {
            callback.onResult(ChargingError.success(false), true)
        }

        override fun onError(error: BaseService.Error) {
            callback.onResult(ChargingError.fromServiceError(error), null)
        }
    }

    /**
     * Sends one price report for the given station. The result arrives only through the callback.
     */
    fun reportPrice(stationId: Int, price: Float, callback: ChargingCallback<Any?>) {
        this.service.reportPrice(stationId, price, PriceReportCallback(callback))
    }

    /**
     * showOutdated is true only when the SearchFilter value is exactly 1, so 0 or any other value
     * gives false.
     */
    fun searchFavorites(filter: SearchFilter, cleverLadenSearchFilter: CleverLadenSearchFilter, callback: ChargingCallback<Any?>): Boolean {
        return this.loadFavoriteStations(cleverLadenSearchFilter, filter.limit, filter.showOutdated == 1, callback)
    }

    private fun loadFavoriteStations(cleverLadenSearchFilter: CleverLadenSearchFilter, limit: Int, showOutdated: Boolean, callback: ChargingCallback<Any?>): Boolean {
        // The position read below is whatever the provider holds once refreshLocation returns.
        locationProvider.refreshLocation()
        val trackingListener = FavoritesTrackingListener()
        val metadata = ChargingStationFetchMetadata()
        metadata.setTime(System.currentTimeMillis())
        metadata.setLatitude(locationProvider.getLatitude())
        metadata.setLongitude(locationProvider.getLongitude())
        metadata.setSearchFilter(cleverLadenSearchFilter.copy())
        val favoriteIds = favoritesProvider.favoriteIds
        // With no favorites no request is sent. Instead, an empty FAVORITEN response is posted to
        // the main looper after 200 ms, so the callback still arrives after this method has
        // returned true.
        if (favoriteIds.isEmpty()) {
            Handler(Looper.getMainLooper()).postDelayed({ replyWithEmptyFavorites(metadata, callback) }, 200L)
            return true
        } else {
            val capacities = CapacityHelper.getCapacities(cleverLadenSearchFilter)
            val capacityMin = capacities[0]
            val capacityMax = capacities[1]
            // Favorites reuse the list-search callback, so their results pass through the same
            // plug and capacity filter as other searches.
            service.loadFavorites(cleverLadenSearchFilter.selectedPlugs, capacityMin.kw, capacityMax.kw, favoriteIds, limit, showOutdated, StationSearchCallback(metadata, SuchMethode.FAVORITEN, callback, trackingListener))
            return true
        }
    }

    /**
     * Builds a default response that carries only the metadata and FAVORITEN, and reports it as
     * success.
     */
    private fun replyWithEmptyFavorites(metadata: ChargingStationFetchMetadata, callback: ChargingCallback<Any?>) {
        val response = ChargingStationResponse()
        response.metadata = metadata
        response.suchmethode = SuchMethode.FAVORITEN
        callback.onResult(ChargingError.success(false), response)
    }

    /**
     * Requests station detail and opening hours in parallel and delivers one result once both
     * requests have finished, whether they succeeded or failed.
     */
    fun loadStationDetail(cleverLadenSearchFilter: CleverLadenSearchFilter, stationId: Int, callback: ChargingCallback<Any?>) {
        val metadata = ChargingStationFetchMetadata()
        metadata.setTime(System.currentTimeMillis())
        metadata.setLatitude(locationProvider.getLatitude())
        metadata.setLongitude(locationProvider.getLongitude())
        metadata.setSearchFilter(cleverLadenSearchFilter.copy())
        val capacities = CapacityHelper.getCapacities(cleverLadenSearchFilter)
        // These locals are shared by both callbacks and are written before onDone runs, so the
        // join sees both values.
        var station: ChargingStation? = null
        var openingHours: OpeningHours? = null
        var stationCounter = 0
        // Called once per finished request; the result is delivered after both requests are done.
        val onDone = {
            synchronized(callback) {
                if (++stationCounter == 2) {
                    // Errors are never reported here. A failed detail request gives a success with
                    // null, and failed opening hours leave the station without them. Example:
                    // detail succeeds and hours fail, so the filtered station is delivered without
                    // opening hours.
                    if (station != null && openingHours != null) {
                        station!!.openingHours = openingHours
                    }
                    callback.onResult(ChargingError.success(false), station)
                }
            }
        }
        this.service.loadChargingStationDetail(cleverLadenSearchFilter.selectedPlugs, capacities[0].kw, capacities[1].kw, stationId, object : ServiceCallback<ChargingStation> {
            override fun onSuccess(responseCode: Int, result: ChargingStation?) {
                // The detail passes through the same filter as list results, so a station without
                // matching plugs becomes null.
                station = filterStations(listOf(result).filterNotNull(), metadata)?.firstOrNull()
                onDone()
            }

            override fun onError(error: BaseService.Error) {
                onDone()
            }
        })
        this.service.loadOpeningHours(stationId, object : ServiceCallback<OpeningHours> {
            override fun onSuccess(responseCode: Int, result: OpeningHours?) {
                openingHours = result
                onDone()
            }

            override fun onError(error: BaseService.Error) {
                onDone()
            }
        })
    }

    /**
     * Reads the stored vehicle list without any network call.
     */
    fun getStoredVehicles(context: Context?): List<*>? {
        return vehicleStorage.getVehicles(context)
    }

    fun loadVehicles(context: Context?, force: Boolean, callback: ChargingCallback<Any?>) {
        val vehicles = vehicleStorage.getVehicles(context)
        // Stored vehicles are returned at once, with true passed to ChargingError.success, unless
        // force is set or storage is empty.
        if (!force && vehicles != null && vehicles.size > 0) {
            callback.onResult(ChargingError.success(true), vehicles)
        } else {
            // A network result overwrites storage. A null body or an error falls back to stored
            // vehicles, and the caller gets a failure only when storage is empty too.
            this.service.loadEVehicles(object : ServiceCallback<List<EVehicle>> {
                override fun onSuccess(responseCode: Int, loadedVehicles: List<EVehicle>?) {
                    if (loadedVehicles != null) {
                        vehicleStorage.saveVehicles(context, loadedVehicles)
                        callback.onResult(ChargingError.success(false), loadedVehicles)
                    } else {
                        val storedVehicles = vehicleStorage.getVehicles(context)
                        if (storedVehicles != null && storedVehicles.size > 0) {
                            callback.onResult(ChargingError.success(false), storedVehicles)
                        } else {
                            // Failure code -1 with the message "empty response" marks a null body
                            // while nothing is stored.
                            callback.onResult(ChargingError.failure(-1, "", "empty response"), null)
                        }
                    }
                }

                override fun onError(error: BaseService.Error) {
                    val storedVehicles = vehicleStorage.getVehicles(context)
                    if (storedVehicles != null && storedVehicles.size > 0) {
                        callback.onResult(ChargingError.success(false), storedVehicles)
                    } else {
                        callback.onResult(ChargingError.fromServiceError(error), null)
                    }
                }
            })
        }
    }

    fun searchStations(searchFilter: SearchFilter, cleverLadenSearchFilter: CleverLadenSearchFilter, callback: ChargingCallback<Any?>): Boolean {
        // Search methods other than AKTUELLER_STANDORT and FESTGELEGTER_ORT return false, with no
        // request and no callback.
        return if (searchFilter.searchMethod === SuchMethode.AKTUELLER_STANDORT) {
            this.searchByLocation(cleverLadenSearchFilter, searchFilter.radius, searchFilter.limit, searchFilter.showOutdated == 1, callback)
        } else if (searchFilter.searchMethod === SuchMethode.FESTGELEGTER_ORT) {
            this.loadStationsByPlace(cleverLadenSearchFilter, searchFilter.specifiedSearchLocation, searchFilter.radius, searchFilter.limit, searchFilter.showOutdated == 1, callback)
        } else {
            false
        }
    }

    fun searchByLocation(cleverLadenSearchFilter: CleverLadenSearchFilter, radius: Int, limit: Int, showOutdated: Boolean, callback: ChargingCallback<Any?>): Boolean {
        locationProvider.refreshLocation()
        val trackingListener = LocationTrackingListener()

        val metadata = ChargingStationFetchMetadata()
        metadata.setTime(System.currentTimeMillis())
        metadata.setLatitude(locationProvider.getLatitude())
        metadata.setLongitude(locationProvider.getLongitude())
        metadata.setSearchFilter(cleverLadenSearchFilter.copy())
        // Double.MIN_VALUE marks a position that is not known yet
        if (locationProvider.getLatitude() == Double.MIN_VALUE || locationProvider.getLongitude() == Double.MIN_VALUE) {
            val response = ChargingStationResponse()
            response.metadata = metadata
            response.suchmethode = SuchMethode.AKTUELLER_STANDORT
            // Without a position the caller gets failure code -5 along with a response carrying
            // the metadata. The method returns false and sends no request.
            callback.onResult(ChargingError.failure(-5, "", ""), response)
            return false
        }
        val capacities = CapacityHelper.getCapacities(cleverLadenSearchFilter)
        val capacityMin = capacities[0]
        val capacityMax = capacities[1]
        // Coordinates are narrowed to Float for the service call, while the metadata keeps the
        // Double values that are used for distances.
        this.service.loadChargingStationsByLocation(cleverLadenSearchFilter.selectedPlugs, capacityMin.kw, capacityMax.kw, locationProvider.getLatitude().toFloat(), locationProvider.getLongitude().toFloat(), radius, limit, showOutdated, StationSearchCallback(metadata, SuchMethode.AKTUELLER_STANDORT, callback, trackingListener))
        return true
    }

    /**
     * Searches around the place named by searchLocation. The metadata still holds the device
     * position, so filterStations measures distances from the device rather than from that place.
     */
    private fun loadStationsByPlace(cleverLadenSearchFilter: CleverLadenSearchFilter, searchLocation: String, radius: Int, limit: Int, showOutdated: Boolean, callback: ChargingCallback<Any?>): Boolean {
        locationProvider.refreshLocation()
        val trackingListener = FixedLocationTrackingListener()

        val metadata = ChargingStationFetchMetadata()
        metadata.setTime(System.currentTimeMillis())
        metadata.setLatitude(locationProvider.getLatitude())
        metadata.setLongitude(locationProvider.getLongitude())
        metadata.setSearchFilter(cleverLadenSearchFilter.copy())
        val capacities = CapacityHelper.getCapacities(cleverLadenSearchFilter)
        val capacityMin = capacities[0]
        val capacityMax = capacities[1]
        this.service.loadChargingStationsByOrt(cleverLadenSearchFilter.selectedPlugs, capacityMin.kw, capacityMax.kw, searchLocation, radius, limit, showOutdated, StationSearchCallback(metadata, SuchMethode.FESTGELEGTER_ORT, callback, trackingListener))
        return true
    }

    /**
     * Queries the visible map area given by its centre, its deltas and its pixel size. The
     * metadata still holds the device position for distance calculations.
     */
    fun loadStationsOnMap(cleverLadenSearchFilter: CleverLadenSearchFilter, latitude: Float, longitude: Float, limit: Int, showOutdated: Boolean, latitudeDelta: Float, longitudeDelta: Float, mapWidth: Int, mapHeight: Int, callback: ChargingCallback<Any?>
    ) {
        locationProvider.refreshLocation()
        val trackingListener = MapTrackingListener()

        val metadata = ChargingStationFetchMetadata()
        metadata.setTime(System.currentTimeMillis())
        metadata.setLatitude(locationProvider.getLatitude())
        metadata.setLongitude(locationProvider.getLongitude())
        metadata.setSearchFilter(cleverLadenSearchFilter.copy())
        val capacities = CapacityHelper.getCapacities(cleverLadenSearchFilter)
        val capacityMin = capacities[0]
        val capacityMax = capacities[1]
        this.service.loadChargingStationsMapByLocation(cleverLadenSearchFilter.selectedPlugs, capacityMin.kw, capacityMax.kw, latitude, longitude, limit, showOutdated, latitudeDelta, longitudeDelta, mapWidth, mapHeight, MapSearchCallback(metadata, SuchMethode.KARTE, callback, trackingListener))
    }

    /**
     * Reads the stored plug list without any network call.
     */
    fun getStoredPlugs(context: Context?): List<*> {
        return plugStorage.getPlugs(context)
    }

    fun refreshPlugs(context: Context, force: Boolean, callback: ChargingCallback<Any?>) {
        val storedPlugs = plugStorage.getPlugs(context)
        // Uses the same cache-first pattern as loadVehicles: a non-empty stored list is returned
        // unless force is set.
        if (!force && storedPlugs != null && storedPlugs.size != 0) {
            callback.onResult(ChargingError.success(true), storedPlugs)
        } else {
            this.service.fetchPlugs(object : ServiceCallback<PlugsResponse> {
                override fun onSuccess(responseCode: Int, result: PlugsResponse?) {
                    // Storage is written before the callback and the broadcast, so any receiver
                    // that reads storage sees the new plugs.
                    plugStorage.savePlugs(context, result!!.plugs)

                    callback.onResult(ChargingError.success(false), result.plugs)

                    // A LocalBroadcastManager broadcast with the plugs-changed action notifies
                    // in-process receivers after the save.
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(Intent("de.lansavia" + ".cleverladen.repository.CleverLadenRepository" +
                                    ".plugs" +
                                    ".changed"))
                }

                override fun onError(error: BaseService.Error) {
                    val plugs = plugStorage.getPlugs(context)
                    // On error, any non-null stored list, even an empty one, is returned as
                    // success. Only a null list gives failure code 100.
                    if (plugs != null) {
                        callback.onResult(ChargingError.success(true), plugs)
                    } else {
                        callback.onResult(ChargingError.failure(100, "", "unable to load stored plugs"), null)
                    }
                }
            })
        }
    }

    /**
     * Unpacks limit and showOutdated from the SearchFilter, where only the value 1 counts as true,
     * and delegates to loadStationsOnMap.
     */
    fun searchOnMap(searchFilter: SearchFilter, cleverLadenSearchFilter: CleverLadenSearchFilter, latitude: Float, longitude: Float, latitudeDelta: Float, longitudeDelta: Float, mapWidth: Int, mapHeight: Int, callback: ChargingCallback<Any?>
    ) {
        this.loadStationsOnMap(cleverLadenSearchFilter, latitude, longitude, searchFilter.limit, searchFilter.showOutdated == 1, latitudeDelta, longitudeDelta, mapWidth, mapHeight, callback)
    }
}
