/*
 * Supplies the combustion-drive map with gas stations. Each fetch method reads the current search
 * filter from the MainViewModel supplier, picks one repository request by mode (favorites only, a
 * fixed station ID, or the general search), and routes the repository reply through a small
 * deliver helper to the caller's callback. Area queries for a fixed station ID or for the
 * favorites-only map are answered at once, without a request. createMapItem turns a Tankstelle
 * into the marker content drawn on the map, including campaign entries, badges and favorite state.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application

import de.lansavia.clevertanken.backend.campaign.model.StandardCampaign
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse
import de.lansavia.clevertanken.backend.tanken.model.BaseResponse
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.repository.StationRepository
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerCampaign
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerContent

import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation

import charging.ChargingCallbacks
import de.lansavia.clevertanken.base.tools.SearchProvider

/**
 * A non-null stationId switches fetchStations and fetchStationsAround to loadCleverDeals for that
 * station, unless the favorites-only map is active. The other arguments go to BaseMapViewModel
 * together with Drive.COMBUSTOR and the gas-station favorites provider.
 */
class GasStationMapViewModel(
    application: Application,
    private val stationId: Int?,
    obtainCleverTankenViewModel: () -> MainViewModel,
    detailRequest: BaseMapViewModel.DetailRequest?,
    obtainPermissionCheck: () -> SearchProvider
): BaseMapViewModel(
    application,
    Drive.COMBUSTOR,
    detailRequest,
    GasStationFavoritesProvider.getInstance(application),
    obtainCleverTankenViewModel,
    obtainPermissionCheck
) {
    /**
     * Repository instance obtained for this application; every fetch that sends a request goes
     * through it.
     */
    private val repository = StationRepository.getInstance(application)

    /**
     * fetchStationsInArea checks this first, so any non-null stationId makes area queries skip the
     * repository.
     */
    override fun shouldCenterOnStations(): Boolean = stationId != null

    override fun fetchStations(
        refresh: Boolean,
        callback: (ChargingCallbacks.ChargingError, BaseResponse<*>?, Pair<SearchFilter, CleverLadenSearchFilter>?) -> Unit
    ): RequestResult {
        // Both filters are read once, when the request starts, and captured by onResult. The pair
        // handed to the callback therefore matches the filters the request used, even if they
        // change before the reply arrives. The !! throws if either LiveData holds no value yet.
        val activeFilter = (cleverTankenViewModel() as MainViewModel).searchFilter.value!!
        val activeChargingFilter = (cleverTankenViewModel() as MainViewModel).chargingFilter.value!!
        val onResult = { status: ChargingCallbacks.ChargingError, data: BaseResponse<*>? ->
            deliverSearchResult(callback, activeFilter, activeChargingFilter, status, data)
        }
        // Order matters: favorites-only wins over a station ID, and the general search runs only
        // when neither applies.
        return when {
            activeFilter.isOnlyFavoritesMap ->
                repository.loadFavorites(activeFilter) { status, data ->
                    deliverFilterResult(onResult, status, data)
                }
            stationId != null ->
                repository.loadCleverDeals(activeFilter, stationId) { status, data ->
                    deliverStationResultById(onResult, status, data)
                }

            else ->
                repository.loadStations(activeFilter) { status, data ->
                    deliverAllStationsResult(onResult, status, data)
                }
        }
    }

    override fun fetchStationsAround(
        lat: Double,
        lng: Double,
        radius: Int,
        callback: (ChargingCallbacks.ChargingError, BaseResponse<*>?) -> Unit
    ): RequestResult {
        val onResult = { status: ChargingCallbacks.ChargingError, data: BaseResponse<*>? ->
            deliverBaseResult(callback, status, data)
        }
        // Only the search filter is read here, because this callback carries no filter pair.
        val activeFilter = (cleverTankenViewModel() as MainViewModel).searchFilter.value!!
        return when {
            activeFilter.isOnlyFavoritesMap ->
                repository.loadFavorites(activeFilter) { status, data ->
                    deliverNearbyFilterResult(onResult, status, data)
                }
            // With a fixed station, nearby queries return the loadCleverDeals result for that
            // station; lat, lng and radius are ignored.
            stationId != null ->
                repository.loadCleverDeals(activeFilter, stationId) { status, data ->
                    deliverStationResult(onResult, status, data)
                }

            else ->
                repository.loadStationsAt(activeFilter, lat, lng, radius) { status, data ->
                    deliverCoordinatesResult(onResult, status, data)
                }
        }
    }

    override fun fetchStationsInArea(
        latitude: Float,
        longitude: Float,
        width: Float,
        height: Float,
        zoom: Int,
        aggregation: Int,
        callback: (ChargingCallbacks.ChargingError, BaseResponse<*>?, Pair<SearchFilter, CleverLadenSearchFilter>?) -> Unit
    ): RequestResult {
        // Filters are captured at request time, as in fetchStations.
        val activeFilter = (cleverTankenViewModel() as MainViewModel).searchFilter.value!!
        val activeChargingFilter = (cleverTankenViewModel() as MainViewModel).chargingFilter.value!!
        val onResult = { status: ChargingCallbacks.ChargingError, data: BaseResponse<*>? ->
            deliverRadiusSearchResult(callback, activeFilter, activeChargingFilter, status, data)
        }
        // A station ID is checked before favorites-only here, the reverse of fetchStations, but
        // both branches give the same reply. Otherwise the area goes to the repository as two
        // corners: the given point, and that point shifted by height in latitude and width in
        // longitude. For example, 48.0, 11.0 with height 0.3 and width 0.4 gives 48.3, 11.4.
        return when {
            // The callback runs synchronously with a success status, null data and the captured
            // filter pair; the repository is not called.
            this.shouldCenterOnStations() -> {
                // Don't get stations in an area, but the ones for the given ID.
                // Just return a virtual "ok".
                callback(ChargingCallbacks.ChargingError.createSuccess(true), null, Pair(activeFilter, activeChargingFilter))
                // OK is returned even though no request was sent.
                RequestResult.OK
            }

            activeFilter.isOnlyFavoritesMap -> {
                // Same as above, favourites only have to be delivered by coordinate.
                callback(ChargingCallbacks.ChargingError.createSuccess(true), null, Pair(activeFilter, activeChargingFilter))
                RequestResult.OK
            }

            else ->
                repository.loadMapStations(activeFilter, latitude, longitude, latitude + height, longitude + width, zoom, aggregation) { status, data ->
                    deliverRadiusResult(onResult, status, data)
                }
        }
    }

    override fun toMapPoint(station: FavoriteRecord): DisplayableStation {
        // Every favorite handled here must be a Tankstelle; any other FavoriteRecord makes this
        // cast throw ClassCastException.
        return createMapItem(station as Tankstelle)
    }

    fun createMapItem(tankstelle: Tankstelle): DisplayableStation {
        // True only when a current price exists and istMtsPreis() reports true; a null price gives
        // false instead of failing.
        val isMtsStation = !(tankstelle.aktuellerPreis == null || !tankstelle.aktuellerPreis.istMtsPreis())
        // Favorite state is looked up on every call, so a marker built again after a favorite
        // toggle shows the new state.
        val isFavorite = GasStationFavoritesProvider.getInstance(getApplication<Application>()).isFavorite(tankstelle)
        // All three conditions must hold: demo mode on, CleverPay available and the station open.
        // An open CleverPay station outside demo mode gets no pay badge.
        val showCleverPay = AppSettings.isDemoMode() && tankstelle.hasCleverPay() && tankstelle.istGeoeffnet()
        val isOpen = tankstelle.istGeoeffnet()
        val hasCampaign = tankstelle.hasCampaign()
        val displayList = tankstelle.getCampaignDisplayList(AppSettings.getStartThreshold())
        // Each campaign becomes one marker entry, in the same order. Only StandardCampaign
        // instances count as image deals and carry light and dark logo lists; every other kind
        // gets null for both.
        val campaignList = displayList.map { ad ->
            val isStandard = ad is StandardCampaign
            TankstelleMarkerCampaign(
                trackingId = ad.trackingId,
                isImageDeal = isStandard,
                menuIcon = ad.menuIcon,
                logoList = if (isStandard) (ad as StandardCampaign).logoList else null,
                logoListDark = if (isStandard) (ad as StandardCampaign).logoListDark else null
            )
        }
        // price stays null when the station has no current price. isDeal comes from hasCampaign(),
        // separately from whether campaignList is empty.
        return TankstelleMarkerContent(
            id = tankstelle.id,
            name = tankstelle.marke,
            price = tankstelle.aktuellerPreis?.preis,
            isMtsk = isMtsStation,
            isPay = showCleverPay,
            isDeal = hasCampaign,
            isOpen = isOpen,
            campaigns = campaignList,
            isFavorite = isFavorite,
            latitude = tankstelle.latitude,
            longitude = tankstelle.longitude
        )
    }

    /**
     * Adds the filter pair captured at request time to the unchanged status and data.
     */
    private fun deliverSearchResult(
        callback: (ChargingCallbacks.ChargingError, BaseResponse<*>?, Pair<SearchFilter, CleverLadenSearchFilter>) -> Unit,
        activeFilter: SearchFilter,
        activeChargingFilter: CleverLadenSearchFilter,
        status: ChargingCallbacks.ChargingError,
        data: BaseResponse<*>?
    ) {
        callback(status, data, Pair(activeFilter, activeChargingFilter))
    }

    /**
     * These deliver helpers pass status and data through unchanged. GasStationResponse can be
     * passed on as BaseResponse<*>? because it is a BaseResponse subtype.
     */
    private fun deliverFilterResult(
        onResult: (ChargingCallbacks.ChargingError, BaseResponse<*>?) -> Unit,
        status: ChargingCallbacks.ChargingError,
        data: GasStationResponse?
    ) {
        onResult(status, data)
    }

    private fun deliverStationResultById(
        onResult: (ChargingCallbacks.ChargingError, BaseResponse<*>?) -> Unit,
        status: ChargingCallbacks.ChargingError,
        data: GasStationResponse?
    ) {
        onResult(status, data)
    }

    private fun deliverAllStationsResult(
        onResult: (ChargingCallbacks.ChargingError, BaseResponse<*>?) -> Unit,
        status: ChargingCallbacks.ChargingError,
        data: GasStationResponse?
    ) {
        onResult(status, data)
    }

    /**
     * Unlike the other pass-through helpers, this takes the outer two-argument callback directly;
     * onResult in fetchStationsAround is built on it.
     */
    private fun deliverBaseResult(
        callback: (ChargingCallbacks.ChargingError, BaseResponse<*>?) -> Unit,
        status: ChargingCallbacks.ChargingError,
        data: BaseResponse<*>?
    ) {
        callback(status, data)
    }

    private fun deliverNearbyFilterResult(
        onResult: (ChargingCallbacks.ChargingError, BaseResponse<*>?) -> Unit,
        status: ChargingCallbacks.ChargingError,
        data: GasStationResponse?
    ) {
        onResult(status, data)
    }

    private fun deliverStationResult(
        onResult: (ChargingCallbacks.ChargingError, BaseResponse<*>?) -> Unit,
        status: ChargingCallbacks.ChargingError,
        data: GasStationResponse?
    ) {
        onResult(status, data)
    }

    private fun deliverCoordinatesResult(
        onResult: (ChargingCallbacks.ChargingError, BaseResponse<*>?) -> Unit,
        status: ChargingCallbacks.ChargingError,
        data: GasStationResponse?
    ) {
        onResult(status, data)
    }

    private fun deliverRadiusResult(
        onResult: (ChargingCallbacks.ChargingError, BaseResponse<*>?) -> Unit,
        status: ChargingCallbacks.ChargingError,
        data: GasStationResponse?
    ) {
        onResult(status, data)
    }

    /**
     * Behaves like deliverSearchResult; only fetchStationsInArea uses it, to answer repository
     * area requests.
     */
    private fun deliverRadiusSearchResult(
        callback: (ChargingCallbacks.ChargingError, BaseResponse<*>?, Pair<SearchFilter, CleverLadenSearchFilter>) -> Unit,
        activeFilter: SearchFilter,
        activeChargingFilter: CleverLadenSearchFilter,
        status: ChargingCallbacks.ChargingError, data: BaseResponse<*>?
    ) {
        callback(status, data, Pair(activeFilter, activeChargingFilter))
    }
}
