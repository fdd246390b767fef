/*
 * Runs station searches through fetch methods supplied by subclasses, merges the results into
 * LiveData the map observes, and works out where the map camera should move. The load, loadAround
 * and loadLocation calls each launch on a main-thread scope and share one mutex. Each skips
 * fetching while a station is selected. The fetch callbacks post errors, merge POIs and favorite
 * entries, and may compute a camera target on a background dispatcher. Observers registered in
 * init rebuild the DataSet whenever the entries or the selection change. Detail mode keeps a
 * snapshot of the camera and entries on entry and restores it on exit, and the camera is saved to
 * default shared preferences under lat, lon and zoom.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application
import android.content.SharedPreferences
import android.location.Geocoder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.log.DebugLog
import app.log.GeoUtils
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.backend.tanken.model.BaseResponse
import de.lansavia.clevertanken.backend.tanken.model.POI
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoritesProvider
import de.lansavia.clevertanken.backend.tanken.model.favorites.OnFavoritesChangedListener
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.base.tools.SearchProvider as PermissionCheck
import de.lansavia.clevertanken.tools.AdBannerUtils
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation
import charging.ChargingCallbacks.ChargingError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** The old name of [MainViewModel], under which the map view models take it. */
typealias CleverTankenViewModel = MainViewModel

/**
 * Subclasses supply the three fetch calls and toMapPoint. The two obtain lambdas are called each
 * time a filter or a search check is needed, so the current main view model and search provider
 * are used on every call.
 */
abstract class BaseMapViewModel(
    application: Application,
    private val drive: Drive,
    detailRequest: DetailRequest?,
    private val favoritesProvider: FavoritesProvider<*>,
    private val obtainCleverTankenViewModel: () -> CleverTankenViewModel,
    private val obtainPermissionCheck: () -> PermissionCheck
) : BaseViewModel(application) {

    companion object

    /**
     * Set by enterDetailMode only when animating with a known camera. exitDetailMode reads it and
     * then clears it.
     */
    private var pendingDetailState: EnterDetailModeState? = null

    /**
     * The filter pair from the last filtered result. Each new filtered result is compared with it
     * to choose between replacing and merging data, and its SearchFilter drives the camera moves
     * in applyLoadResult.
     */
    private var lastSearch: Pair<SearchFilter?, CleverLadenSearchFilter?>? = null
    /**
     * The last camera passed to updateCameraLocation. updateItems uses it to limit records to the
     * visible area, and enterDetailMode uses it to remember the view.
     */
    private var cameraLocation: CameraLocation? = null

    /**
     * searchCompleted is set only by applyLoadResultWithFilter and is never reset here. Together
     * with initialLoadDone it decides whether loadLocation fetches at all.
     */
    private var searchCompleted = false
    private var initialLoadDone = false
    /**
     * Incremented on the main thread after each non-null response has been applied by updateData.
     */
    private var updateCount = 0
    private var visibleIds: Set<CampaignKey> = emptySet()

    /**
     * Serializes the selection check, searchAndFetch and the call that starts a fetch across all
     * three load methods. Whether the fetch callback runs inside the lock depends on the subclass.
     */
    private val loadMutex = Mutex()
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Raw search results. The init observers rebuild dataSet from these together with the
     * selection.
     */
    private val favoriteEntries = MutableLiveData<List<FavoriteRecord>?>()
    private val pois = MutableLiveData<List<POI>?>()

    private val detailRequest = MutableLiveData(detailRequest)
    private val selectedStation = MutableLiveData<FavoriteRecord?>(null)

    /**
     * Derived state, written only by updateItems through setValueIfChanged.
     */
    private val dataSet = MutableLiveData<DataSet?>()
    /**
     * Starts as a copy of the provider's favorites and is refreshed by favoritesListener.
     */
    private val favorites = MutableLiveData<List<FavoriteRecord>>(favoritesProvider.favorites.toList())
    /**
     * Error code paired with its message, posted by the result callbacks even when data is still
     * applied.
     */
    private val errors = MutableLiveData<Pair<Int, String>?>(null)
    private val cameraRequests = MutableLiveData<CameraRequest?>(null)

    /**
     * The callback also receives the filter pair that was used, and that pair becomes lastSearch.
     */
    protected abstract fun fetchStations(
        forceRefresh: Boolean,
        callback: (ChargingError, BaseResponse<*>?, Pair<SearchFilter, CleverLadenSearchFilter>?) -> Unit
    ): RequestResult

    /**
     * Its callback carries no filter, so results from this fetch never change lastSearch.
     */
    protected abstract fun fetchStationsAround(
        lat: Double, lng: Double, radius: Int, callback: (ChargingError, BaseResponse<*>?) -> Unit
    ): RequestResult

    /**
     * loadLocation always passes 16 and 20 as the grid counts.
     */
    protected abstract fun fetchStationsInArea(
        latitude: Float,
        longitude: Float,
        width: Float,
        height: Float,
        gridCountX: Int,
        gridCountY: Int,
        callback: (ChargingError, BaseResponse<*>?, Pair<SearchFilter, CleverLadenSearchFilter>?) -> Unit
    ): RequestResult

    abstract fun toMapPoint(station: FavoriteRecord): DisplayableStation

    /**
     * When this returns true, computeCameraTarget moves the camera to the station nearest the
     * current location.
     */
    open fun shouldCenterOnStations(): Boolean = false

    fun hasSelectedStation(): Boolean = selectedStation.value != null

    /**
     * Returns from detail mode. The map gets back the stations saved on entry together with the
     * selected station, and either the saved camera or a fresh load around the station.
     */
    fun exitDetailMode() {
        val state = pendingDetailState
        val selectedStation = selectedStation.value
        val lat = selectedStation?.latitude
        val lon = selectedStation?.longitude

        // later entries with the same id replace earlier ones but keep their position
        val mergedEntries = LinkedHashMap<Int, FavoriteRecord>()
        // The selected station is put in first so it keeps the front position. For example,
        // selected id 5 and saved ids 3, 5, 7 give 5, 3, 7, with the saved record stored for id 5.
        selectedStation?.let { mergedEntries[it.id] = it }
        state?.stations?.forEach { mergedEntries[it.id] = it }

        // Entries are set while the selection still exists, so the first rebuild shows only the
        // selected station. Clearing the selection on the next line fires its observer, which
        // rebuilds from the merged list.
        favoriteEntries.value = mergedEntries.values.toList()
        this.selectedStation.value = null

        // A complete saved camera is restored exactly. Otherwise the map reloads around the
        // station, which is no longer selected so the load is not skipped, and centers on it at
        // the default zoom of 13.
        if (state?.latitude != null && state.longitude != null && state.zoom != null) {
            cameraRequests.postValue(CameraRequest(state.latitude, state.longitude, state.zoom))
        } else if (lat != null && lon != null) {
            loadAround(lat, lon)
            cameraRequests.postValue(CameraRequest(lat, lon))
        }
        pendingDetailState = null
    }

    /**
     * While a station is selected this returns OK without searching. The result is delivered on
     * the main thread.
     */
    fun load(withForce: Boolean, onResult: ((RequestResult) -> Unit)?) {
        scope.launch {
            val result = loadMutex.withLock {
                if (hasSelectedStation()) {
                    RequestResult.OK
                } else {
                    searchAndFetch {
                        fetchStations(withForce) { chargingError, baseResponse, searchFilter ->
                            applyLoadResultWithFilter(
                                chargingError, baseResponse as BaseResponse<FavoriteRecord>?, searchFilter
                            )
                        }
                    }
                }
            }
            withContext(Dispatchers.Main) {
                onResult?.invoke(result)
            }
        }
    }

    /**
     * The default radius is 10. moveTo moves the camera only if an earlier filtered search has set
     * lastSearch.
     */
    fun loadAround(
        latitude: Double, longitude: Double, radius: Int = 10, moveTo: Boolean = false,
        onResult: ((RequestResult) -> Unit)? = null
    ) {
        scope.launch {
            val result = loadMutex.withLock {
                if (hasSelectedStation()) {
                    RequestResult.OK
                } else {
                    searchAndFetch {
                        fetchStationsAround(latitude, longitude, radius) { chargingError, baseResponse ->
                            applyLoadResult(chargingError, baseResponse as BaseResponse<FavoriteRecord>?, moveTo)
                        }
                    }
                }
            }
            withContext(Dispatchers.Main) {
                onResult?.invoke(result)
            }
        }
    }

    /**
     * Applies a radius result. It always merges into existing data and leaves lastSearch,
     * searchCompleted and initialLoadDone untouched.
     */
    private fun applyLoadResult(
        chargingError: ChargingError, baseResponse: BaseResponse<FavoriteRecord>?, moveTo: Boolean
    ) {
        if (!chargingError.isSuccessful()) {
            errors.postValue(chargingError.getErrorCode() to chargingError.getErrorInfo().getMessage())
        }
        endLoading()
        updateData(baseResponse, false)
        if (moveTo) {
            // POIs are added before entries. The order matters because in favorites-only mode
            // computeCameraTarget uses the first item.
            val data = mutableListOf<DisplayableStation>()
            data.addAll(baseResponse?.poIs ?: emptyList())
            data.addAll(baseResponse?.entries ?: emptyList())
            lastSearch?.first?.let {
                requestCameraUpdate(it, data)
            }
        }
    }

    /**
     * Both filters on the main view model must already hold values; a null value throws.
     * beginLoading is reached only when both checks pass, and right before the fetch.
     */
    private suspend fun searchAndFetch(fetch: () -> RequestResult): RequestResult {
        val searchFilter = obtainCleverTankenViewModel().searchFilter.value!!
        val clFilter = obtainCleverTankenViewModel().chargingFilter.value!!

        val response = obtainPermissionCheck().searchCleverLaden(drive, searchFilter, clFilter)
        // A null result or OK from the charging check continues to the second check. Any other
        // result is returned without loading.
        if (response != null && response !== RequestResult.OK) {
            return response
        }

        val searchResult = obtainPermissionCheck().search(searchFilter, searchFilter.isOnlyFavoritesMap)

        if (searchResult === RequestResult.OK) {
            beginLoading()
            return fetch()
        }

        return searchResult
    }

    /**
     * Returns a value only when all three keys exist and none of them is NaN. The values were
     * stored as floats, so the doubles carry float precision.
     */
    fun loadSavedCamera(defaultZoom: Float): Triple<Double, Double, Float>? {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())

        if (prefs != null && prefs.contains("lat") && prefs.contains("lon") && prefs.contains("zoom")) {
            val lat = prefs.getFloat("lat", 0f).toDouble()
            val lon = prefs.getFloat("lon", 0f).toDouble()
            val zoom = prefs.getFloat("zoom", defaultZoom)
            if (!zoom.isNaN() && !lat.isNaN() && !lon.isNaN()) {
                return Triple(lat, lon, zoom)
            }
        }
        return null
    }

    /**
     * Applies an area result the way applyLoadResultWithFilter does, except that it neither marks
     * the search completed nor moves the camera.
     */
    private fun applyLoadResultWithoutCamera(
        chargingError: ChargingError,
        baseResponse: BaseResponse<FavoriteRecord>?,
        searchFilter: Pair<SearchFilter?, CleverLadenSearchFilter?>?
    ) {
        val last = lastSearch
        // The filter counts as changed if either half differs, null included. For example, a first
        // result with a filter after none gives true, so the data is replaced instead of merged.
        val searchFilterChanged = last?.first != searchFilter?.first ||
            last?.second != searchFilter?.second
        lastSearch = searchFilter

        if (!chargingError.isSuccessful()) {
            errors.postValue(Pair(chargingError.getErrorCode(), chargingError.getErrorInfo().getMessage()))
        }
        endLoading()
        updateData(baseResponse, searchFilterChanged)
    }

    /**
     * The area fetch only runs after a full search has completed and the first camera placement is
     * done. Before that, and while a station is selected, this returns OK without fetching.
     */
    fun loadLocation(
        latitude: Float,
        longitude: Float,
        width: Float,
        height: Float,
        onResult: ((RequestResult) -> Unit)?
    ) {
        scope.launch {
            val result = loadMutex.withLock {

                if (hasSelectedStation()) {
                    RequestResult.OK
                } else if (isSearchCompleted() && isInitialLoadDone()) {
                    beginLoading()
                    fetchStationsInArea(latitude, longitude, width, height, 16, 20) { chargingError,
                                                                                      baseResponse, searchFilter ->
                        applyLoadResultWithoutCamera(chargingError, baseResponse as BaseResponse<FavoriteRecord>?, searchFilter)
                    }
                } else {
                    RequestResult.OK
                }
            }
            withContext(Dispatchers.Main) {
                onResult?.invoke(result)
            }
        }
    }

    /**
     * Runs off the main thread because computeCameraTarget may call Geocoder.getFromLocationName,
     * which blocks. That is why the target is posted with postValue.
     */
    private fun requestCameraUpdate(
        searchFilter: SearchFilter, stations: List<DisplayableStation>
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            computeCameraTarget(searchFilter, stations)?.let { target ->
                cameraRequests.postValue(target)
            }
        }
    }

    /**
     * Applies the result of a filtered search, marks the search completed, and places the camera
     * on the first result or after a filter change.
     */
    private fun applyLoadResultWithFilter(
        chargingError: ChargingError,
        baseResponse: BaseResponse<FavoriteRecord>?,
        searchFilter: Pair<SearchFilter?, CleverLadenSearchFilter?>?
    ) {
        val last = lastSearch
        val searchFilterChanged = last?.first != searchFilter?.first ||
            last?.second != searchFilter?.second
        lastSearch = searchFilter


        if (!chargingError.isSuccessful()) {
            errors.postValue(Pair(chargingError.getErrorCode(), chargingError.getErrorInfo().getMessage()))
        }
        searchCompleted = true
        endLoading()
        updateData(baseResponse, searchFilterChanged)

        // initialLoadDone becomes true even when lastSearch has no SearchFilter and so no camera
        // move happens.
        if (!initialLoadDone || searchFilterChanged) {
            val data = mutableListOf<DisplayableStation>()
            data.addAll(baseResponse?.poIs ?: emptyList())
            data.addAll(baseResponse?.entries ?: emptyList())
            lastSearch?.first?.let {
                requestCameraUpdate(it, data)
            }
            initialLoadDone = true
        }
    }

    /**
     * A null response leaves the data unchanged and shows no banner. The writes go through a
     * main-thread coroutine because the callbacks may arrive on another thread, and setValue
     * requires the main thread.
     */
    private fun updateData(baseResponse: BaseResponse<FavoriteRecord>?, searchFilterChanged: Boolean) {
        if (baseResponse == null) {
            return
        }

        AdBannerUtils.showBannerAds(getApplication<Application>(), drive, baseResponse)

        CoroutineScope(Dispatchers.Main).launch {
            // A changed filter replaces both lists outright.
            if (searchFilterChanged) {
                pois.value = baseResponse.poIs?.toList() ?: emptyList()
                favoriteEntries.value = baseResponse.entries?.toList() ?: emptyList()
            } else {
                val currentPois = pois.value ?: emptyList()
                // Otherwise the lists are merged by id, so stations loaded earlier stay. For
                // example, current POI ids 1, 2 and new ids 2, 3 give 1, 2 (the new record), 3.
                val mergedPois = LinkedHashMap<Long, POI>().apply {
                    currentPois.forEach { this[it.id] = it }
                    baseResponse.poIs?.forEach { this[it.id] = it }
                }
                pois.value = mergedPois.values.toList()

                val currentEntries = favoriteEntries.value ?: emptyList()
                val mergedEntries = LinkedHashMap<Int, FavoriteRecord>().apply {
                    currentEntries.forEach { this[it.id] = it }
                    baseResponse.entries?.forEach { this[it.id] = it }
                }
                favoriteEntries.value = mergedEntries.values.toList()
            }
            updateCount += 1
        }
    }

    /**
     * Snapshot taken on entering detail mode. A null coordinate or zoom makes exitDetailMode skip
     * the camera restore.
     */
    data class EnterDetailModeState(
        val latitude: Double?,
        val longitude: Double?,
        val zoom: Float?,
        val stations: List<FavoriteRecord>?
    )

    data class LocationBounds(
        val southwestLatitude: Double,
        val southwestLongitude: Double,
        val northeastLatitude: Double,
        val northeastLongitude: Double
    )

    /**
     * Data class equality, bounds included, lets updateCameraLocation skip saving an unchanged
     * camera.
     */
    data class CameraLocation(
        val latitude: Double,
        val longitude: Double,
        val zoom: Float,
        val bounds: LocationBounds
    )

    /**
     * Saves only when all three values are non-null and not NaN. The coordinates are narrowed to
     * Float, and apply writes asynchronously.
     */
    private fun saveCameraPreferences(lat: Double?, lng: Double?, zoom: Float?) {
        if (lat != null && lng != null && zoom != null && !lat.isNaN() && !lng.isNaN() && !zoom.isNaN()) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())
            val editor = prefs.edit()
            editor.putFloat("lat", lat.toFloat())
            editor.putFloat("lon", lng.toFloat())
            editor.putFloat("zoom", zoom)
            editor.apply()
        }
    }

    /**
     * A change in the bounds alone also counts as a new location and triggers a save.
     */
    fun updateCameraLocation(lat: Double, lng: Double, zoom: Float, bounds: LocationBounds) {
        val newLocation = CameraLocation(lat, lng, zoom, bounds)
        if (newLocation != cameraLocation) {
            cameraLocation = newLocation
            saveCameraPreferences(lat, lng, zoom)
        }
    }

    fun getDetailRequest(): LiveData<DetailRequest?> {
        return detailRequest
    }

    fun isSearchCompleted(): Boolean {
        return searchCompleted
    }

    data class CampaignKey(val stationId: Int, val trackingId: Int)

    /**
     * consumed is mutable. computeCameraTarget sets it, so a request that does not go to detail
     * moves the camera only once.
     */
    data class DetailRequest(
        val station: Any?,
        val goToDetail: Boolean = true,
        var consumed: Boolean = false
    )

    fun getDataSet(): LiveData<DataSet?> {
        return dataSet
    }

    protected val cleverTankenViewModel: () -> CleverTankenViewModel
        get() = obtainCleverTankenViewModel

    protected val permissionCheck: () -> PermissionCheck
        get() = obtainPermissionCheck

    fun setVisibleIds(ids: Set<CampaignKey>) {
        visibleIds = ids
    }

    fun getVisibleIds():  Set<CampaignKey> {
        return visibleIds
    }

    /**
     * items holds the DisplayableStation values from toMapPoint, typed as Any.
     */
    data class DataSet(
        val items: Set<Any>,
        val pois: Set<Any>,
    )

    /**
     * Defaults to zoom 13 with initial false.
     */
    data class CameraRequest(
        val centerLatitude: Double,
        val centerLongitude: Double,
        val zoom: Float = 13f,
        val initial: Boolean = false
    )

    /**
     * Searches only the current entries; returns null when the id is not among them.
     */
    fun findStationById(stationId: Int): FavoriteRecord? {
        return favoriteEntries.value?.firstOrNull { it.id == stationId }
    }

    /**
     * Only replaces a station that is already selected under the same id; any other station is
     * ignored. Posted, so it applies later on the main thread.
     */
    fun refreshSelectedStation(station: FavoriteRecord) {
        val currentSelected = selectedStation.value
        if (currentSelected != null && currentSelected.id == station.id) {
            selectedStation.postValue(station)
        }
    }

    fun clearCameraRequest() {
        cameraRequests.postValue(null)
    }

    /**
     * Builds the map set in one of three ways: only the given selected entry; records near the
     * camera when no entry is given but a camera is known; or all records when there is no camera.
     */
    private fun updateItems(
        entry: FavoriteRecord?,
        records: List<FavoriteRecord>?,
        pois: List<POI>?
    ) {
        val selectedEntries = (if (entry != null) listOf(entry)
        else cameraLocation?.let { camera ->
            val defaultBounds = camera.bounds
            // The cutoff is 1.25 times the diagonal of the visible bounds, in the units
            // GeoUtils.distanceBetween returns. For example, a diagonal of 4000 gives 5000, and
            // records farther than that from the camera center are dropped.
            val threshold = GeoUtils.distanceBetween(
                defaultBounds.southwestLatitude, defaultBounds.southwestLongitude,
                defaultBounds.northeastLatitude, defaultBounds.northeastLongitude
            ) * 1.25f
            // keep only records close to the camera center, nearest first
            (records ?: emptyList())
                .map { Pair(it, GeoUtils.distanceBetween(it.latitude, it.longitude, camera.latitude, camera.longitude)) }
                .sortedBy { it.second }
                .filter { it.second <= threshold }
                .map { it.first }
        } ?: records ?: emptyList())

        // Converting to a set removes map points that are equal, so duplicates reach the map only
        // once.
        val data = selectedEntries
            .map { entry -> toMapPoint(entry) }.toSet()
        val poiData = (pois ?: emptyList()).toSet()
        setValueIfChanged(dataSet, DataSet(items = data, pois = poiData))
    }

    /**
     * Tries the targets in a fixed order: a pending detail request that does not go to detail,
     * then no move while a station is selected, then favorites-only, nearest station, current
     * location, geocoded place, average of the stations, and finally the saved camera or the
     * current location.
     */
    private fun computeCameraTarget(
        searchFilter: SearchFilter, stations: List<DisplayableStation>
    ): CameraRequest? {
        val currentLat = getLocationSource().latitude
        val currentLng = getLocationSource().longitude

        val pendingDetailRequest = getDetailRequest().value
        if (pendingDetailRequest != null && !pendingDetailRequest.goToDetail && !pendingDetailRequest.consumed) {
            pendingDetailRequest.consumed = true
            // A request that reaches this point must hold a DisplayableStation, otherwise the cast
            // throws.
            val station = pendingDetailRequest.station as DisplayableStation
            return CameraRequest(station.latitude, station.longitude, zoom = 18f)
        }

        if (hasSelectedStation()) {
            return null
        }

        if (searchFilter.isOnlyFavoritesMap && stations.isNotEmpty()) {
            return CameraRequest(stations.get(0).latitude, stations.get(0).longitude)
        }

        if (shouldCenterOnStations() && stations.isNotEmpty()) {
            // Stations whose distance comes back null are skipped. If every distance is null, no
            // camera request is made.
            val target = stations
                .mapNotNull { station ->
                    NavigationHelper.distanceMeters(
                        station.latitude, station.longitude,
                        currentLat, currentLng
                    )
                        ?.let { station to it.toFloat() }
                }.minByOrNull { it.second }
            return target?.let {
                CameraRequest(
                    it.first.latitude, it.first.longitude
                )
            }
        }

        // A coordinate equal to Double.MIN_VALUE is treated as having no current position.
        if (searchFilter.searchMethod == SuchMethode.AKTUELLER_STANDORT &&
            currentLat != Double.MIN_VALUE && currentLng != Double.MIN_VALUE
        ) {
            return CameraRequest(currentLat, currentLng)
        }
        if (searchFilter.searchMethod == SuchMethode.FESTGELEGTER_ORT && Geocoder.isPresent()) {
            try {
                // Uses the first geocoding hit. Any exception is logged, and the search falls
                // through to the next rules.
                val results = Geocoder(getApplication<Application>()).getFromLocationName(
                    searchFilter.specifiedSearchLocation, 1
                )
                results?.firstOrNull()?.let {
                    return CameraRequest(it.latitude, it.longitude)
                }
            } catch (e: Exception) {
                DebugLog.error("BaseMapViewModel", "unable to geocode location: " + e.message)
            }
        }
        // Centers on the plain average of the coordinates. For example, (48.0, 11.0) and (48.2,
        // 11.4) give (48.1, 11.2) at zoom 13.
        if (stations.isNotEmpty()) {
            return CameraRequest(
                stations.sumOf { it.latitude } / stations.size,
                stations.sumOf { it.longitude } / stations.size
            )
        }

        // Without a position this uses the saved camera. If nothing is saved, no camera request is
        // made.
        if (currentLat == Double.MIN_VALUE || currentLng == Double.MIN_VALUE) {
            val savedCamera = loadSavedCamera(13f) ?: return null
            return CameraRequest(savedCamera.first, savedCamera.second, savedCamera.third)
        }
        return CameraRequest(currentLat, currentLng)
    }

    /**
     * The snapshot is taken only when animating with a known camera; otherwise any earlier
     * snapshot is dropped. The selection is posted, so observers see it later on the main thread.
     */
    fun enterDetailMode(station: FavoriteRecord, animate: Boolean) {
        val currentCameraLocation = cameraLocation
        val currentEntries = favoriteEntries.value
        if (animate && currentCameraLocation != null) {
            pendingDetailState = EnterDetailModeState(
                latitude = currentCameraLocation.latitude, longitude = currentCameraLocation.longitude,
                zoom = currentCameraLocation.zoom, stations = currentEntries?.toList()
            )
        } else {
            pendingDetailState = null
        }
        selectedStation.postValue(station)
    }

    fun getCameraRequests(): LiveData<CameraRequest?> {
        return cameraRequests
    }

    fun getSelectedStation(): LiveData<FavoriteRecord?> {
        return selectedStation
    }

    fun getErrors(): LiveData<Pair<Int, String>?> {
        return errors
    }

    fun getFavorites(): LiveData<List<FavoriteRecord>> {
        return favorites
    }

    protected fun getFavoritesProvider(): FavoritesProvider<*> {
        return favoritesProvider
    }

    fun isInitialLoadDone(): Boolean {
        return initialLoadDone
    }

    /**
     * Both callbacks reload the whole favorites list from the provider and ignore the id they are
     * given.
     */
    private val favoritesListener = object : OnFavoritesChangedListener {
        override fun onAdded(stationId: Int) {
            setValueIfChanged(favorites, favoritesProvider.favorites.toList())
        }

        override fun onRemoved(stationId: Int) {
            setValueIfChanged(favorites, favoritesProvider.favorites.toList())
        }

    }

    /**
     * Registers the provider listener, which onCleared removes. The two observers recompute the
     * data set whenever the entries or the selection change.
     */
    init {
        favoritesProvider.registerListener(favoritesListener)
        favoriteEntries.observeForever {
            updateItems(selectedStation.value, it, pois.value)
        }
        selectedStation.observeForever { updateItems(it, favoriteEntries.value, pois.value) }
    }

    override fun onCleared() {
        favoritesProvider.unregisterListener(favoritesListener)
        super.onCleared()
    }

}
