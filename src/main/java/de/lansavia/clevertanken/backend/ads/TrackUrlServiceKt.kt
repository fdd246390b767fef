/*
 * Writes ad tracking messages to Logcat under the AD_TRACKING tag, but only when
 * BackendConfiguration reports an instrumented build.
 */
@file:JvmName("TrackUrlServiceKt")

package de.lansavia.clevertanken.backend.ads

import android.util.Log
import de.lansavia.clevertanken.backend.tanken.backend.BackendConfiguration

private const val TAG = "TrackUrlService"

internal fun adTrackingLog(message: String) {
    if (BackendConfiguration.isInstrumented()) {
        Log.d("AD_TRACKING", message)
    }
}
