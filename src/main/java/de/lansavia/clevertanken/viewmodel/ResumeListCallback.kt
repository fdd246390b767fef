/*
 * Resumes the coroutine suspended in ElectricListViewModel.loadStations once the repository
 * reports a result. It wraps the state, the response and the filters used into a LoadResult.
 * RequestResult is always OK here, so any failure travels only in the ChargingError state.
 */
package de.lansavia.clevertanken.viewmodel

import charging.ChargingCallbacks.ChargingCallback
import charging.ChargingCallbacks.ChargingError
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.laden.model.ChargingStationResponse
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.base.SearchFilter
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeListCallback(private val continuation: Continuation<BaseListViewModel.LoadResult>,
                         private val searchFilter: SearchFilter,
                         private val cleverFilter: CleverLadenSearchFilter): ChargingCallback<ChargingStationResponse> {

    fun resumeWithResult(
        state: ChargingError,
        response: ChargingStationResponse?
    ) {
        // With the continuation from suspendCoroutine, a second onResult throws
        // IllegalStateException, because a continuation resumes only once.
        continuation.resume(BaseListViewModel.LoadResult(RequestResult.OK, state, response, Pair(searchFilter, cleverFilter)))
    }

    override fun onResult(state: ChargingError, response: ChargingStationResponse?) {
        resumeWithResult(state, response)
    }
}
