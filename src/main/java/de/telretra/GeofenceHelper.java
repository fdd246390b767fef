/*
 * Keeps the device's registered geofences in line with a JSON list of locations. parseLocations
 * turns the JSON into GeofenceLocation objects; updateGeofences compares them with
 * activeLocations, registers new unexpired ones through addGeofence and removes vanished ones
 * through removeGeofences. Every registration shares one lazily built broadcast PendingIntent
 * aimed at LocationServiceReceiver. pendingLocations holds locations the client confirmed, and it
 * changes later in asynchronous success and failure callbacks, not when these methods return.
 */
package de.telretra;

import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import de.garrotec.geo.LocationServiceReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Detect geofence enter and exits events
 */

public class GeofenceHelper extends ContextWrapper {

    public final String tag = "GeofenceHelper";

    /**
     * Set by the first getInstance call; later calls ignore their arguments and return this
     * object.
     */
    public static GeofenceHelper instance;
    /**
     * The last parsed list of GeofenceLocation; null until a load and after an update that was not
     * allowed.
     */
    public ArrayList activeLocations;
    public PendingIntent pendingIntent;
    /**
     * Locations whose registration succeeded.
     */
    public ArrayList pendingLocations;
    public GeofenceFilter store;
    public GeofencingClient client;

    static public GeofenceHelper getInstance(Context base, GeofencingClient client) {
        if(instance == null)
            instance = new GeofenceHelper(base, client);
        return instance;
    }

    /**
     * Once 100 entries are held, further confirmed locations are dropped without notice.
     */
    public final void addPendingLocation(GeofenceLocation location) {
        if(pendingLocations == null)
            pendingLocations = new ArrayList<>();
        
        if(pendingLocations.size() < 100)
            pendingLocations.add(location);
    }

    /**
     * Null or empty input gives an empty list, and an unparsable array is logged and also gives an
     * empty list. A bad single entry is skipped while the rest are kept; for three entries where
     * the second has latitude 95, two are returned.
     */
    public ArrayList parseLocations(String locationsJson) {
        ArrayList geofenceLocations = new ArrayList();

        if(locationsJson != null && locationsJson.length() != 0) {
            try {
                JSONArray locations = new JSONArray(locationsJson);

                for (int i = 0; i < locations.length(); i++) {
                    try {
                        JSONObject location = locations.getJSONObject(i);
                        geofenceLocations.add(new GeofenceLocation(location));
                    } catch (Exception e) {
                        Log2.logError(tag, "Error while trying to parse geofence location");
                    }
                }
            } catch (JSONException e) {
                Log2.logError(tag, "pareseLocations() - error while trying to parse JSON locations to JSONArray");
            }
        }
        
        return geofenceLocations;
    }

    /**
     * Cached so that every geofence shares one intent, with request code 0 and
     * FLAG_UPDATE_CURRENT. FLAG_MUTABLE is added when AppState.useMutableFlag is set.
     */
    public PendingIntent getPendingIntent() {
        if(pendingIntent != null)
            return pendingIntent;

        Intent serviceIntent = new Intent(AppHelper.getApplication(), LocationServiceReceiver.class);

        if(AppState.useMutableFlag)
            pendingIntent = PendingIntent.getBroadcast(AppHelper.getApplication(), 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        else
            pendingIntent = PendingIntent.getBroadcast(AppHelper.getApplication(), 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    public boolean hasPendingLocations() {
        return pendingLocations != null && pendingLocations.size() > 0;
    }

    /**
     * Dropping the cached intent makes the next getPendingIntent build a new one; without any
     * intent yet this does nothing.
     */
    public final void clearGeofences() {
        if(pendingIntent == null)
            return;

        client.removeGeofences(pendingIntent);
        pendingIntent = null;
    }

    /**
     * With enter and dwell as initial triggers, a device already inside the region gets an event
     * at registration.
     */
    public GeofencingRequest buildRequest(Geofence geofence) {
        return new GeofencingRequest.Builder()
                .addGeofence(geofence)
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_DWELL).build();
    }

    /**
     * Example: with active {A, B} and JSON {B, C}, B is matched and taken out of activeLocations,
     * then skipped if still pending; C is added if unexpired. A is left over and removed.
     * activeLocations then becomes {B, C}.
     */
    public void updateGeofences(String locationsJson) {
        // When not allowed, all geofences are removed and activeLocations is cleared.
        if(!ServiceController.getInstance().isAllowed()) {
            disableGeofences();
            activeLocations = null;
            return;
        }

        ArrayList otherAndNewLocations = parseLocations(locationsJson);

        for (GeofenceLocation newLocation : (ArrayList<GeofenceLocation>)otherAndNewLocations) {
            if(activeLocations != null && activeLocations.size() > 0) {
                boolean locationFound = false;

                // Matching is by id through equals; removing inside the loop is followed at once
                // by break, so iteration does not continue over the changed list.
                for (GeofenceLocation locationFromList : (ArrayList<GeofenceLocation>)activeLocations) {
                    if (newLocation.equals(locationFromList)) {
                        locationFound = true;
                        activeLocations.remove(locationFromList);
                        break;
                    }
                }

                // A kept id is only skipped while it is still registered.
                if (locationFound && pendingLocations != null && pendingLocations.contains(newLocation))
                    continue;
            }

            // Expired entries are not registered but still end up in activeLocations at the end.
            if(newLocation.getExpirationTime() - System.currentTimeMillis() > 0)
                addGeofence(newLocation);
        }
        
        // What remains here is every earlier location that is absent from the new list.
        if(activeLocations != null && activeLocations.size() > 0) {
            ArrayList ids = new ArrayList();

            for(GeofenceLocation geofenceLocation : (ArrayList<GeofenceLocation>)activeLocations) {
                ids.add(geofenceLocation.getId());
            }

            removeGeofences(ids, activeLocations);
        }

        activeLocations = otherAndNewLocations;
    }
    
    /**
     * The expiration duration is relative to now; callers only pass times still in the future, so
     * it is positive at call time. The value given as initialTrigger sets the transition types.
     */
    public Geofence buildGeofence(String id, double latitude, double longitude, float maxDistance, long expirationTime, int initialTrigger) {
        return new Geofence.Builder()
                .setCircularRegion(latitude, longitude, maxDistance)
                .setRequestId(id)
                .setExpirationDuration(expirationTime - System.currentTimeMillis())
                .setTransitionTypes(initialTrigger)
                .setLoiteringDelay(/*3600 sek. | 1h*/3600000).build();
    }

    public List getActiveLocations() {
        return activeLocations;
    }
    
    /**
     * Replaces activeLocations outright. When pendingLocations already has entries, nothing is
     * registered; otherwise each unexpired location is added.
     */
    public void restoreGeofences(String locationsJson) {
        activeLocations = parseLocations(locationsJson);

        if(pendingLocations != null && pendingLocations.size() > 0 && activeLocations != null)
            return;

        for(GeofenceLocation geofenceLocation : (ArrayList<GeofenceLocation>)activeLocations) {
            if(geofenceLocation.getExpirationTime() - System.currentTimeMillis() > 0)
                addGeofence(geofenceLocation);
        }
    }

    /**
     * Registers enter, dwell and exit. On failure, clearGeofences removes every geofence that
     * shares the intent, not just this one, so none is left in pendingLocations.
     */
    public final void addGeofence(GeofenceLocation location) {
        // A final copy is needed for use inside the anonymous listeners.
        final GeofenceLocation finalLocation = location;
        
        Geofence geofence = buildGeofence(location.getId(),
                location.getLocation().getLatitude(),
                location.getLocation().getLongitude(),
                (float)location.getMaxDistance(),
                location.getExpirationTime(),
                Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT);

        GeofencingRequest geofencingRequest = buildRequest(geofence);

        // The location keeps the shared intent, and the add call below reads it back from the
        // location.
        finalLocation.setPendingIntent(getPendingIntent());

        client.addGeofences(geofencingRequest, location.getPendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override public void onSuccess(Void unused) {
                        Log2.logDebug(tag, "addGeofence() - Geofence added!");

                        // Only a confirmed add enters pendingLocations, subject to the cap of 100.
                        addPendingLocation(finalLocation);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override public void onFailure(Exception e) {
                        Log2.logDebug(tag, "addGeofence() - addOnFailureListener message:" + describeError(e));

                        clearGeofences();
                        // Nothing stays registered; activeLocations is kept for the local checks.
                        if (pendingLocations != null)
                            pendingLocations.clear();
                    }
                });
    }

    public GeofenceFilter getStore() {
        return store;
    }

    /**
     * pendingLocations starts empty, so addPendingLocation and removeGeofences can use it right
     * away.
     */
    public GeofenceHelper(Context context, GeofencingClient client) {
        super(context);
        
        this.client = client;
        this.store = new GeofenceFilter(context);
        this.pendingLocations = new ArrayList<>();
    }

    /**
     * Removal is by request id. pendingLocations is pruned only on success, matched by id through
     * equals; on failure the entries stay.
     */
    public final void removeGeofences(ArrayList ids, final ArrayList locations) {
        client.removeGeofences(ids)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override public void onSuccess(Void unused) {
                        pendingLocations.removeAll(locations);
                        
                        Log2.logDebug(tag, "removeGeofences() - Geofences removed");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override public void onFailure(Exception e) {
                        Log2.logError(tag, "removeGeofences() - Failure on geofence removing");
                    }
                });
    }

    /**
     * Unlike clearGeofences, the cached intent is kept for reuse. pendingLocations is cleared only
     * when an intent exists.
     */
    public void disableGeofences() {
        Log2.logInfo(tag, "Disable geofence!");

        if(pendingIntent != null) {
            client.removeGeofences(pendingIntent);

            if (pendingLocations != null && pendingLocations.size() > 0)
                pendingLocations.clear();
        }
    }

    /**
     * Three geofence status codes map to fixed names; other codes and non-API exceptions give the
     * localized message, which may be null.
     */
    public String describeError(Exception e) {
        final String message;

        if(e instanceof ApiException) {
            switch (((ApiException) e).getStatusCode()) {
                case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                    message = "GEOFENCE_NOT_AVAILABLE";
                    break;
                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                    message = "GEOFENCE_TOO_MANY_GEOFENCES";
                    break;
                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                    message = "GEOFENCE_TOO_MANY_PENDING_INTENTS";
                    break;
                default:
                    message = e.getLocalizedMessage();
                    break;
            }
        }else {
            message = e.getLocalizedMessage();
        }
        return message;
    }
}
