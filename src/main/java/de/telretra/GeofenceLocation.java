/*
 * Holds one geofence target parsed from JSON: an id, a coordinate, a radius and an expiry.
 * Identity is the id alone, which is how lists of these are matched and pruned. The PendingIntent
 * is attached later by whoever registers the geofence.
 */
package de.telretra;

import android.app.PendingIntent;
import android.location.Location;

import org.json.JSONObject;

import java.text.SimpleDateFormat;

/**
 * Represents a GeofenceLocation
 */

public class GeofenceLocation {
    
    public final String logTag = "GeofenceLocation";
    /**
     * Day-only format, so an expiry becomes the start of that day in the device's default time
     * zone.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    public String id;
    public Location location;
    public int maxDistance;
    public PendingIntent pendingIntent;
    public long expirationTime;
    
    /**
     * Missing keys, wrong types or an unparsable date throw. A latitude beyond ±90 or a longitude
     * beyond ±180 throws a plain Exception.
     */
    public GeofenceLocation(JSONObject geofenceJSON) throws Exception {
        id = geofenceJSON.getString("id");
        
        double longitude = geofenceJSON.getDouble("longitude");
        double latitude = geofenceJSON.getDouble("latitude");
        
        if(Math.abs(latitude) > 90 || Math.abs(longitude) > 180)
            throw new Exception("Latitude or longitude exceeds max values");

        location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        
        // The radius is read as an int, so fractional JSON values are truncated by getInt.
        maxDistance = geofenceJSON.getInt("maxDistance");
        expirationTime = dateFormat.parse(geofenceJSON.getString("expirationDate")).getTime();
    }
    
    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public String getId() {
        return id;
    }
    
    public Location getLocation() {
        return location;
    }
    
    public int getMaxDistance() {
        return maxDistance;
    }
    
    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
    
    /**
     * Only the id counts, so two entries with the same id but different coordinates are equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass() && id.equals(((GeofenceLocation)obj).id);
    }
    
    public long getExpirationTime() {
        return expirationTime;
    }
}
