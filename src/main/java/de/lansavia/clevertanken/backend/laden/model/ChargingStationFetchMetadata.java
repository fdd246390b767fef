/*
 * Records when, where and with which search filter a charging-station fetch was made, so it can be
 * shown as a station marker and passed between Android components as a Parcelable. The coordinates
 * start at a sentinel that hasLocation checks, and the parcel methods write and read the fields in
 * one fixed order.
 */
package de.lansavia.clevertanken.backend.laden.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter;

import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;

public class ChargingStationFetchMetadata implements DisplayableStation, Parcelable {

    private long time;
    /**
     * Double.MIN_VALUE, the smallest positive double, marks a coordinate as not set; latitude and
     * longitude both start at this value.
     */
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private CleverLadenSearchFilter searchFilter;

    public ChargingStationFetchMetadata() {}

    @Override
    public double getLatitude() {
        return this.latitude;
    }

    @Override
    public double getLongitude() {
        return this.longitude;
    }

    public CleverLadenSearchFilter getSearchFilter() {
        return this.searchFilter;
    }

    public long getTime() {
        return this.time;
    }

    @Override
    public boolean hasLocation() {
        // True as soon as either coordinate differs from the sentinel, so setting only latitude to
        // 48.1 while longitude is still unset already counts as having a location.
        return this.latitude != Double.MIN_VALUE || this.longitude != Double.MIN_VALUE;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSearchFilter(CleverLadenSearchFilter searchFilter) {
        this.searchFilter = searchFilter;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeParcelable(this.searchFilter, flags);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected ChargingStationFetchMetadata(Parcel in) {
        this.time = in.readLong();
        // Uses the filter class's own class loader so the nested Parcelable can be rebuilt.
        this.searchFilter = (CleverLadenSearchFilter) in.readParcelable(CleverLadenSearchFilter.class.getClassLoader());
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ChargingStationFetchMetadata> CREATOR = new Creator<ChargingStationFetchMetadata>() {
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
