/*
 * Parcelable model that pairs a Plug with a maximum charging capacity and is filled from
 * serialized fields. Display name, order and toString all come from the plug, so the plug must be
 * non-null for those calls. Equality and hashing cover both fields.
 */
package de.lansavia.clevertanken.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import r7.c_2;

public class ChargingStandard implements Parcelable, HasName, HasOrder {

    @c_2("plug")
    private Plug plug;
    @c_2("capacity")
    private float maxCapacity;

    public ChargingStandard() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChargingStandard that = (ChargingStandard) o;
        // Float.compare is used rather than ==, so NaN equals NaN and -0.0 differs from +0.0.
        if (Float.compare(that.maxCapacity, maxCapacity) != 0) return false;
        return !(plug != null ? !plug.equals(that.plug) : that.plug != null);

    }

    @Override
    public int hashCode() {
        // -0.0f == +0.0f in Java, so both zeros hash to 0. That keeps the hash valid, since
        // objects equal under Float.compare always share the same bits.
        int result = (maxCapacity != +0.0f ? Float.floatToIntBits(maxCapacity) : 0);
        result = 31 * result + (plug != null ? plug.hashCode() : 0);
        return result;
    }

    /**
     * The write order (capacity, then plug) must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.maxCapacity);
        dest.writeParcelable(this.plug, flags);
    }

    protected ChargingStandard(Parcel in) {
        this.maxCapacity = in.readFloat();
        this.plug = in.readParcelable(Plug.class.getClassLoader());
    }

    public static final Creator<ChargingStandard> CREATOR = new Creator<ChargingStandard>() {
        @Override
        public ChargingStandard createFromParcel(Parcel source) {
            return new ChargingStandard(source);
        }

        @Override
        public ChargingStandard[] newArray(int size) {
            return new ChargingStandard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null plug makes this throw NullPointerException, and the same holds for getOrder and
     * toString.
     */
    @Override
    public String getDisplayName(Context context) {
        return getPlug().getName();
    }

    public float getMaxCapacity() {
        return maxCapacity;
    }

    @Override
    public int getOrder() {
        return getPlug().getOrder();
    }

    public Plug getPlug() {
        return plug;
    }

    @Override
    public String toString() {
        return getPlug().getName();
    }
}
