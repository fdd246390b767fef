/*
 * Loads charging stations for a list screen by turning the repository's callback API into the
 * suspend loadStations that BaseListViewModel expects. Each call reads the current charging and
 * search filters from the MainViewModel supplier. It then starts a favorites search when listMode
 * is true and a general station search otherwise. It suspends until a ResumeListCallback resumes
 * it with a LoadResult that holds the response and the filter pair the request used.
 */
package de.lansavia.clevertanken.viewmodel

import app.adapter.FavoriteStationList
import android.app.Application
import app.charging.service.ChargingStationRepository
import charging.ChargingCallbacks.ChargingCallback
import charging.ChargingCallbacks.ChargingError
import de.lansavia.clevertanken.backend.tanken.model.BaseResponse
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider
import de.lansavia.clevertanken.base.tools.SearchProvider
import kotlin.coroutines.suspendCoroutine

class ElectricListViewModel(application: Application, listMode: Boolean, adapter: FavoriteStationList, obtainCleverTankenViewModel: () -> MainViewModel, obtainPermissionCheck: () -> SearchProvider) :
    BaseListViewModel(
        application, Drive.ELECTRIC, listMode, ChargingStationFavoritesProvider.getInstance(application), adapter, obtainCleverTankenViewModel, obtainPermissionCheck
) {
    private val repository: ChargingStationRepository = ChargingStationRepository.obtain(application)

    override suspend fun handleResponse(state: ChargingError, response: BaseResponse<*>?) {
        // Charging responses need no further handling.
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun loadStations(refresh: Boolean): BaseListViewModel.LoadResult {
        // Both filters must already hold values; a null value throws NullPointerException before
        // any request starts.
        val cleverFilter = cleverTankenViewModel().chargingFilter.value!!
        val searchFilter = cleverTankenViewModel().searchFilter.value!!
        // The coroutine stays suspended until the callback fires, so the repository must call it
        // exactly once; a second resume of this continuation throws IllegalStateException.
        return suspendCoroutine { continuation ->
            if(listMode) {
                // The same filter objects go into the request and into the callback, so the
                // LoadResult reports the filters that actually produced the response.
                repository.searchFavorites(
                    searchFilter,
                    cleverFilter,
                    ResumeListCallback(continuation, searchFilter, cleverFilter) as ChargingCallback<Any?>
                )
            } else {
                repository.searchStations(
                    searchFilter,
                    cleverFilter,
                    ResumeListCallback(continuation, searchFilter, cleverFilter) as ChargingCallback<Any?>
                )
            }
        }
    }
}
