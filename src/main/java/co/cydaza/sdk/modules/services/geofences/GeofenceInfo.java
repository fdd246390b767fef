/*
 * Holds one geofence: its centre, radius, name, gid, last-active time and exited flag. It is built
 * from a database cursor row, written to and read from a Parcel, and tested against a Location.
 * parseFromCursor reads by fixed column positions, and the Parcel constructor mirrors
 * writeToParcel field for field. isLocationInside compares the distance from a Location to the
 * centre with the radius. Equality and hashing use the id alone.
 */
package co.cydaza.sdk.modules.services.geofences;

import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class GeofenceInfo implements Parcelable {
    public static final int STARTING_HASH_LENGTH = 6;
    private static final String TAG = "GeofenceInfo";

    /**
     * The order of these names must match the COLUMN_ indices below. The array lists seven names,
     * so COLUMN_IS_EXITED (7) lies outside it and is read only when the cursor has more columns.
     */
    public static final String[] geofenceColumns = {"_id", "latitude", "longitude", "name", "radius", "gid", "last_active"};
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_LATITUDE = 1;
    public static final int COLUMN_LONGITUDE = 2;
    public static final int COLUMN_NAME = 3;
    public static final int COLUMN_RADIUS = 4;
    public static final int COLUMN_GID = 5;
    public static final int COLUMN_LAST_ACTIVE = 6;
    public static final int COLUMN_IS_EXITED = 7;


    public final int id;
    public final double lat;
    public final double lon;
    public final float radius;
    public final String name;
    public final String gid;
    /**
     * Both public constructors set these four to empty strings. Only the Parcel constructor can
     * give them other values.
     */
    public final String h1;
    public final String h2;
    public final String h3;
    public final String h4;
    /**
     * Unlike the other fields, these two are mutable. isExited is not written to the Parcel, so a
     * parcelled copy comes back with false.
     */
    public long lastActiveTime;
    public boolean isExited;

    public GeofenceInfo(int id, String name, double lat, double lon, float radius, String gid, long lastActiveTime) {
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
        this.gid = gid;
        this.h1 = "";
        this.h2 = "";
        this.h3 = "";
        this.h4 = "";
        this.lastActiveTime = lastActiveTime;
    }

    /**
     * Builds a geofence with no row id: id is -1, gid copies the name, and lastActiveTime is left
     * at 0.
     */
    public GeofenceInfo(String name, double lat, double lon, float radius) {
        this.id = -1;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
        this.gid = name;
        this.h1 = "";
        this.h2 = "";
        this.h3 = "";
        this.h4 = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing either order without
     * the other misreads every field after the change.
     */
    protected GeofenceInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        gid = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        radius = in.readFloat();
        h1 = in.readString();
        h2 = in.readString();
        h3 = in.readString();
        h4 = in.readString();
        lastActiveTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(gid);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeFloat(radius);
        dest.writeString(h1);
        dest.writeString(h2);
        dest.writeString(h3);
        dest.writeString(h4);
        dest.writeLong(lastActiveTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GeofenceInfo> CREATOR = new Creator<GeofenceInfo>() {
        @Override
        public GeofenceInfo createFromParcel(Parcel in) {
            return new GeofenceInfo(in);
        }

        @Override
        public GeofenceInfo[] newArray(int size) {
            return new GeofenceInfo[size];
        }
    };

    public boolean isLocationInside(Location loc) {
        return isLocationInside(this, loc);
    }
    
    /**
     * The boundary counts as inside: a point 50 m from the centre of a fence with a 50 m radius
     * returns true, and one at 50.1 m returns false.
     */
    public static boolean isLocationInside(GeofenceInfo geofence, Location loc) {
        float distance = geofence.getDistance(loc);
        return distance <= geofence.radius;
    }

    public static GeofenceInfo parseFromCursor(Cursor c) {
        int iid = c.getInt(COLUMN_ID);
        String sname = c.getString(COLUMN_NAME);
        double slat = c.getDouble(COLUMN_LATITUDE);
        double slon = c.getDouble(COLUMN_LONGITUDE);
        float srad = (float) c.getDouble(COLUMN_RADIUS);
        String sgid = c.getString(COLUMN_GID);
        long slastactive = c.getLong(COLUMN_LAST_ACTIVE);

        GeofenceInfo fi = new GeofenceInfo(iid, sname, slat, slon, srad, sgid, slastactive);
        if(c.getColumnCount() > COLUMN_IS_EXITED) {
            fi.isExited = c.getInt(COLUMN_IS_EXITED) != 0;
        }
        return fi;
    }

    public float getDistance(Location location) {
        Location loc = new Location("geofence");
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        return location.distanceTo(loc);
    }

    @Override
    public String toString(){
        return String.format("%s - %s", this.gid, this.name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeofenceInfo that = (GeofenceInfo) o;

        // Only id is compared, so every instance made by the name-only constructor (id -1) equals
        // every other such instance.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
