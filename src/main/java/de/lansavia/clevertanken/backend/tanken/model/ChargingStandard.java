/*
 * Charging standard model pairing a plug with a maximum capacity, filled by Gson and passed as a
 * Parcelable. Its display name, toString and sort order all delegate to the plug, so those calls
 * need a non-null plug. Equality and hashing use both the capacity and the plug.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.tanken.model.marker.HasName;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasOrder;

public class ChargingStandard implements Parcelable, HasName, HasOrder {

    public static final Creator<ChargingStandard> CREATOR = new Creator<ChargingStandard>() {
        @Override
        public ChargingStandard createFromParcel(Parcel in) {
            return new ChargingStandard(in);
        }

        @Override
        public ChargingStandard[] newArray(int size) {
            return new ChargingStandard[size];
        }
    };

    @SerializedName("capacity")
    private float maxCapacity;

    @SerializedName("plug")
    private Plug plug;

    public ChargingStandard() {
    }

    @Override
    public String getDisplayName(Context context) {
        return plug.getType();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChargingStandard that = (ChargingStandard) o;

        // Float.compare treats NaN as equal to NaN and separates 0.0 from -0.0, which matches the
        // bit-based hash below.
        if (Float.compare(that.maxCapacity, maxCapacity) != 0) return false;
        return plug != null ? plug.equals(that.plug) : that.plug == null;

    }

    @Override
    public int hashCode() {
        // -0.0 is not equal to +0.0 here, so it hashes through its bits while +0.0 maps to 0. This
        // keeps hashCode consistent with Float.compare in equals.
        int result = (maxCapacity != +0.0f ? Float.floatToIntBits(maxCapacity) : 0);
        result = 31 * result + (plug != null ? plug.hashCode() : 0);
        return result;
    }

    public float getMaxCapacity() {
        return maxCapacity;
    }

    public Plug getPlug() {
        return plug;
    }

    /**
     * Ordering follows the plug alone, so standards with the same plug but different capacities
     * sort together.
     */
    @Override
    public int order() {
        return plug.order();
    }

    @Override
    public String toString() {
        return plug.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.maxCapacity);
        dest.writeParcelable(this.plug, flags);
    }

    protected ChargingStandard(Parcel in) {
        this.maxCapacity = in.readFloat();
        // The plug is read back with its own class loader, mirroring writeParcelable in
        // writeToParcel, and must come after the capacity float.
        this.plug = in.readParcelable(Plug.class.getClassLoader());
    }
}
