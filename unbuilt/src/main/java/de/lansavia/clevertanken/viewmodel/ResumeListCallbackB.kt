/*
 * Bridges the untyped ChargingCallback of the client package to a suspended list load, the same
 * way ResumeListCallback does. onResult receives Any? and casts it to ChargingStationResponse?
 * before resuming the continuation. The LoadResult it resumes with always carries
 * RequestResult.OK, the error state and the filter pair.
 */
package de.lansavia.clevertanken.viewmodel

import client.ChargingCallbacks.ChargingCallback
import client.ChargingCallbacks.ChargingError
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.laden.model.ChargingStationResponse
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.base.SearchFilter
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeListCallbackB(private val continuation: Continuation<BaseListViewModel.LoadResult>,
                          private val searchFilter: SearchFilter,
                          private val cleverFilter: CleverLadenSearchFilter): ChargingCallback {

    fun resumeWithResult(
        state: ChargingError,
        response: ChargingStationResponse?
    ) {
        continuation.resume(BaseListViewModel.LoadResult(RequestResult.OK, state, response, Pair(searchFilter, cleverFilter)))
    }

    override fun onResult(state: ChargingError, response: Any?) {
        // A response of any other type throws ClassCastException here and the coroutine is not
        // resumed; null passes through as a null response.
        resumeWithResult(state, response as ChargingStationResponse?)
    }
}
