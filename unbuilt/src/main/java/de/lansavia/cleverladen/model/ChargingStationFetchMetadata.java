/*
 * Records the time, search filter and coordinates of a charging station fetch. Values are set
 * through setters after the no-argument constructor. Both coordinates start at Double.MIN_VALUE as
 * an unset marker, which hasLocation checks against. The object is copied through a Parcel, and
 * the Parcel constructor reads fields in the order writeToParcel writes them.
 */
package de.lansavia.cleverladen.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.lansavia.cleverladen.CleverLadenSearchFilter;
import de.lansavia.clevertanken.base.model.HasLocation;

/**
 * This class stores details about the last search which was performed to fetch charging stations.
 */
public class ChargingStationFetchMetadata implements HasLocation, Parcelable {
    /**
     * Stays 0 until setTime is called; the value is stored exactly as given.
     */
    private long time;
    private CleverLadenSearchFilter searchFilter;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;

    public ChargingStationFetchMetadata() {

    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public CleverLadenSearchFilter getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(CleverLadenSearchFilter searchFilter) {
        this.searchFilter = searchFilter;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean hasLocation() {
        // Uses OR, so setting either coordinate is enough. For example, latitude 48.1 with
        // longitude left unset gives true.
        return latitude != Double.MIN_VALUE || longitude != Double.MIN_VALUE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        // writeParcelable accepts null, so an unset filter is read back as null.
        dest.writeParcelable(this.searchFilter, flags);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * The read order must match writeToParcel exactly: time, filter, latitude, longitude.
     */
    protected ChargingStationFetchMetadata(Parcel in) {
        this.time = in.readLong();
        this.searchFilter = in.readParcelable(CleverLadenSearchFilter.class.getClassLoader());
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Parcelable.Creator<ChargingStationFetchMetadata> CREATOR = new Parcelable.Creator<ChargingStationFetchMetadata>() {
        @Override
        public ChargingStationFetchMetadata createFromParcel(Parcel source) {
            return new ChargingStationFetchMetadata(source);
        }

        @Override
        public ChargingStationFetchMetadata[] newArray(int size) {
            return new ChargingStationFetchMetadata[size];
        }
    };
}
