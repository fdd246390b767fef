/*
 * Loads fuel stations for the combustor drive through the station repository and passes their
 * price range to the shared main view model. loadStations reads both filters from that view model,
 * picks one of three repository requests and suspends until either the repository refuses the
 * request or the request's callback delivers the response. handleResponse takes the response's
 * entries and derives the lowest and average positive price from them.
 */
package de.lansavia.clevertanken.viewmodel

import app.adapter.FavoriteStationList
import android.app.Application
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse
import de.lansavia.clevertanken.backend.tanken.model.BaseResponse
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.base.tools.SearchProvider
import de.lansavia.clevertanken.repository.StationRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min
import charging.ChargingCallbacks.ChargingCallback
import charging.ChargingCallbacks.ChargingError
import campaign.CampaignTracker

/**
 * Favorites come from GasStationFavoritesProvider for this application; a non-null selectedId
 * switches loading to a request for that id.
 */
class CombustorListViewModel(
    application: Application,
    obtainCleverTankenViewModel: () -> MainViewModel,
    private val selectedId: Int?,
    withLocation: Boolean,
    adapter: FavoriteStationList,
    obtainPermissionCheck: () -> SearchProvider,
) : BaseListViewModel(
    application,
    Drive.COMBUSTOR,
    withLocation,
    GasStationFavoritesProvider.getInstance(application),
    adapter,
    obtainCleverTankenViewModel,
    obtainPermissionCheck,
) {
    private val repository = StationRepository.getInstance(application)

    // Passes the lowest and the average of all positive prices to the shared view model.
    private fun applyPriceStats(stations: List<Tankstelle>) {
        // Favorite lists leave the slider values untouched, so they keep whatever values were set
        // before.
        if (isFavoriteList()) return
        var sum = 0f
        // Starts at Float.MAX_VALUE so that the first positive price always becomes the minimum.
        var minPrice = Float.MAX_VALUE
        var count = 0
        for (station in stations) {
            val price = station.currentPreis
            // Zero and negative prices are skipped. For example, prices 1.8, 0 and 1.6 give sum
            // 3.4, count 2, minimum 1.6 and average 1.7.
            if (price > 0f) {
                sum += price
                minPrice = min(minPrice, price)
                count++
            }
        }
        val vm = cleverTankenViewModelProvider().invoke()
        // With no positive price there is neither a minimum nor an average.
        vm.sliderEnd = if (count == 0) null else minPrice
        vm.sliderStart = if (count == 0) null else sum / (count * 1f)
    }

    override suspend fun handleResponse(data: ChargingError, extra: BaseResponse<*>?) {
        CampaignTracker.getInstance().updateDrive(Drive.COMBUSTOR)
        // Outside favorite lists, a null response or one with no Tankstelle entries yields an
        // empty list, which sets both slider values to null.
        applyPriceStats(extra?.entries?.filterIsInstance<Tankstelle>() ?: emptyList())
    }

    fun hasSelectedId() = selectedId != null

    /**
     * The continuation is resumed once. It resumes here directly when the repository refuses the
     * request, with only the RequestResult set. Otherwise it resumes later from the callback.
     */
    override suspend fun loadStations(refresh: Boolean): LoadResult = suspendCoroutine { continuation ->
        val filter = cleverTankenViewModelProvider().invoke().searchFilter.value!!
        val chargingFilter = cleverTankenViewModelProvider().invoke().chargingFilter.value!!

        // A selected id takes precedence over the favorite-list check.
        if (selectedId != null) {
            val requestResult = repository.loadCleverDeals(filter, selectedId, ByIdCallback(continuation, filter, chargingFilter))
            if (requestResult != RequestResult.OK) {
                continuation.resume(LoadResult(requestResult, null, null, null))
            }
        } else if (isFavoriteList()) {
            val requestResult = repository.loadFavorites(filter, NearbyCallback(continuation, filter, chargingFilter))
            if (requestResult != RequestResult.OK) {
                continuation.resume(LoadResult(requestResult, null, null, null))
            }
        } else {
            val requestResult = repository.loadStations(filter, AreaCallback(continuation, filter, chargingFilter))
            if (requestResult != RequestResult.OK) {
                continuation.resume(LoadResult(requestResult, null, null, null))
            }
        }
    }

    /**
     * Reports RequestResult.OK because the repository accepted the request. The outcome is carried
     * in state, together with the response and the filters captured when the request was made.
     */
    private class ByIdCallback(
        private val cont: Continuation<LoadResult>,
        private val filter: SearchFilter,
        private val cleverFilter: CleverLadenSearchFilter,
    ) : ChargingCallback<GasStationResponse> {
        override fun onResult(state: ChargingError, response: GasStationResponse?) = cont.resume(LoadResult(RequestResult.OK, state, response, Pair(filter, cleverFilter)))
    }

    /**
     * Used for favorite loads and resumes with the same result shape as ByIdCallback.
     */
    private class NearbyCallback(
        private val cont: Continuation<LoadResult>,
        private val filter: SearchFilter,
        private val cleverFilter: CleverLadenSearchFilter,
    ) : ChargingCallback<GasStationResponse> {
        override fun onResult(state: ChargingError, response: GasStationResponse?) = cont.resume(LoadResult(RequestResult.OK, state, response, Pair(filter, cleverFilter)))
    }

    /**
     * Used for area loads, when there is neither a selected id nor a favorite list.
     */
    private class AreaCallback(
        private val cont: Continuation<LoadResult>,
        private val filter: SearchFilter,
        private val cleverFilter: CleverLadenSearchFilter,
    ) : ChargingCallback<GasStationResponse> {
        override fun onResult(state: ChargingError, response: GasStationResponse?) = cont.resume(LoadResult(RequestResult.OK, state, response, Pair(filter, cleverFilter)))
    }
}
