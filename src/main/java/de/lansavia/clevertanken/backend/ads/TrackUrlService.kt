/*
 * Sends a request to an ad tracking URL and reports whether it worked. The callback form queues
 * the request on `client` and later calls the optional callback with true for a 2xx status and
 * false for a network failure or any other status. The suspend form wraps the callback form and
 * returns that same Boolean. Each outcome is also logged through adTrackingLog.
 */
package de.lansavia.clevertanken.backend.ads

import de.lansavia.clevertanken.backend.BaseClient
import de.lansavia.clevertanken.backend.tanken.backend.BackendConfiguration
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.log.DebugLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

internal class TrackUrlService : BaseClient(
    readTimeOut = 100000,
    trace = BackendConfiguration.isDebug()
) {

    /**
     * Suspends until the callback form reports, then resumes with its Boolean, so coroutine
     * callers need no callback.
     */
    suspend fun trackUrl(url: String?) = suspendCoroutine { successCallback ->
        trackUrl(url) { success ->
            successCallback.resume(success)
        }
    }

    fun trackUrl(url: String?, success: ((Boolean)->Unit)? = null) {
        // nothing to track counts as success
        if (url?.trim()
                .isNullOrEmpty() || url?.trim() == "null"
        ) {
            success?.invoke(true)
            return
        }
        adTrackingLog("TRACK_URL_REQUEST url=$url")
        val request = Request.Builder()
            .url(url)
            .build()
        // The request runs asynchronously, so the callback fires later on the HTTP client's
        // thread, not the caller's.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                DebugLog.error("TrackUrlService", "unable to track url: $url -> ${e.message}")
                adTrackingLog("TRACK_URL_FAILED url=$url error=${e.message}")
                success?.invoke(false)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is closed before the status is checked; the status code stays readable
                // after closing, and nothing reads the body.
                response.close()
                // Only 200 through 299 count as tracked; a 404 or 500 reaches the else branch and
                // reports false.
                if (response.code in 200..299) {
                    DebugLog.info("TrackUrlService", "url $url successfully tracked")
                    adTrackingLog("TRACK_URL_SUCCESS url=$url code=${response.code}")
                    success?.invoke(true)
                } else {
                    DebugLog.error("TrackUrlService", "unable to track url: $url -> code: ${response.code}")
                    adTrackingLog("TRACK_URL_ERROR url=$url code=${response.code}")
                    success?.invoke(false)
                }
            }
        })
    }
}
