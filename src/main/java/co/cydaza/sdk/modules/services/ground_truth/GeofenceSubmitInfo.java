/*
 * Records one visited or not-visited submission for a geofence, together with its creation time,
 * and carries it across a Parcel. Equality and hashing use only the geofence id. As a result,
 * hash-based collections treat two submissions for the same geofence as duplicates, whatever their
 * name, flag or time.
 */
package co.cydaza.sdk.modules.services.ground_truth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entry/exit submission for a geofence, identified by its geofence id.
 */
public final class GeofenceSubmitInfo implements Parcelable {
    public final long ts;
    private final String geofenceName;
    private final String geofenceId;
    private final boolean visited;

    public GeofenceSubmitInfo(String geofenceName,
                              String geofenceId,
                              boolean visited) {
        this.geofenceName = geofenceName;
        this.geofenceId = geofenceId;
        this.visited = visited;
        // ts is stamped at construction with wall-clock milliseconds. The Parcel constructor
        // restores the written value instead of taking a new one.
        this.ts = System.currentTimeMillis();
    }

    protected GeofenceSubmitInfo(Parcel in) {
        geofenceName = in.readString();
        geofenceId = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, in the position
        // writeToParcel gives it.
        visited = in.readByte() != 0;
        ts = in.readLong();
    }

    public final String getGeofenceName() {
        return geofenceName;
    }

    public final String getGeofenceId() {
        return geofenceId;
    }

    public final boolean isVisited() {
        return visited;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeofenceSubmitInfo that = (GeofenceSubmitInfo) o;

        // geofenceId must be non-null here and in hashCode, or these calls throw
        // NullPointerException.
        return geofenceId.equals(that.geofenceId);
    }

    @Override
    public final int hashCode() {
        return geofenceId.hashCode();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(geofenceName);
        dest.writeString(geofenceId);
        dest.writeByte((byte) (visited ? 1 : 0));
        dest.writeLong(ts);
    }

    public static final Creator<GeofenceSubmitInfo> CREATOR = new Creator<GeofenceSubmitInfo>() {
        @Override
        public final GeofenceSubmitInfo createFromParcel(Parcel in) {
            return new GeofenceSubmitInfo(in);
        }

        @Override
        public final GeofenceSubmitInfo[] newArray(int size) {
            return new GeofenceSubmitInfo[size];
        }
    };
}
