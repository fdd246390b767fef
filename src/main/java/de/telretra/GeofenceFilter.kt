package de.telretra

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.SystemClock
import androidx.core.content.edit
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent

class GeofenceFilter(val context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("geofence_state_prefs", Context.MODE_PRIVATE)
    val accuracyThreshold = 100f
    /**
     * This is in nanoseconds because it is compared with an elapsedRealtimeNanos difference, not
     * with wall-clock milliseconds.
     */
    val maxLocationAge: Long = 10_000_000_000L // 10 seconds in nanoseconds
    val minIntervalMillis: Long = 5000 // 5 seconds after creation
    val duplicateWindowMillis: Long = 10000 // 10 seconds
    val maxDistanceMeters: Float = 1000f // 1 km
    val startTime = System.currentTimeMillis()

    /**
     * Determines if a geofencing event should be ignored based on various filters.
     * @param event The geofencing event.
     * @return true if the event should be ignored, false otherwise.
     */
    fun shouldIgnoreEvent(event: GeofencingEvent): Boolean {
        // Only the first triggering geofence is considered. An event without geofences or without
        // a location is ignored.
        val fence = event.triggeringGeofences?.get(0) ?: return true
        val location = event.triggeringLocation
            ?: return true

        if (location.accuracy > accuracyThreshold) {
            return true
        }

        val nowNanos = SystemClock.elapsedRealtimeNanos()
        val age = nowNanos - location.elapsedRealtimeNanos
        if (age > maxLocationAge) {
            return true
        }

        // startTime is per instance, so each new GeofenceFilter drops events for its first 5
        // seconds.
        if (System.currentTimeMillis() - startTime < minIntervalMillis) {
            return true
        }

        val now = System.currentTimeMillis()

        val transitionType = event.geofenceTransition
        // The -1 and 0 defaults keep the first event from counting as a duplicate.
        val lastType = prefs.getInt("last_transition", -1)
        val lastTime = prefs.getLong("last_transition_time", 0L)

        // Only accepted events are stored below. A repeat of the same transition within 10 seconds
        // of the last accepted one is dropped.
        if (transitionType == lastType && now - lastTime < duplicateWindowMillis) {
            return true
        }

        if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
            val id = fence.requestId

            // An exit is ignored when the location is more than 1 km from the fence, or when the
            // fence is unknown or expired.
            if (hasMovedFrom(id, location)) {
                return true
            }
        }

        // This state is written only for accepted events. It lives in prefs, so it is shared
        // across instances.
        prefs.edit {
            putInt("last_transition", transitionType)
            putLong("last_transition_time", now)
            putFloat("last_lat", location.latitude.toFloat())
            putFloat("last_lon", location.longitude.toFloat())
        }

        return false
    }

    /**
     * Checks if the location is away from the geofence location.
     * @param geofenceId The ID of the geofence.
     * @param currentLocation The current location.
     * @return true if farther than [maxDistanceMeters] or the geofence or its location is unknown, false otherwise.
     */
    fun hasMovedFrom(geofenceId: String, currentLocation: Location): Boolean {
        val fence = findGeofence(geofenceId) ?: return true
        val fenceLoc = fence.location ?: return true
        return currentLocation.distanceTo(fenceLoc) > maxDistanceMeters
    }

    /**
     * Finds a geofence by its ID.
     * @param geofenceId The geofence ID.
     * @return The GeofenceLocation if found, null otherwise.
     */
    fun findGeofence(geofenceId: String): GeofenceLocation? {
        return getActiveGeofences().firstOrNull { it.id == geofenceId }
    }

    /**
     * Gets the list of active geofences.
     * @return List of active GeofenceLocations.
     */
    fun getActiveGeofences(): List<GeofenceLocation> {
        var list = ServiceController.getInstance().getGeofenceLocations()
        // expirationTime is compared against wall-clock milliseconds. Expired fences are never
        // found, so an exit from one is ignored.
        return list.filter {it.expirationTime > System.currentTimeMillis()}
    }
}
