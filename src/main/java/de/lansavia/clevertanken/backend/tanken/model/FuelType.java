package de.lansavia.clevertanken.backend.tanken.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A fuel type a station sells (id as in Spritsorte).
 */
public class FuelType implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    protected FuelType(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FuelType && ((FuelType) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<FuelType> CREATOR = new Creator<FuelType>() {
        @Override
        public FuelType createFromParcel(Parcel in) {
            return new FuelType(in);
        }

        @Override
        public FuelType[] newArray(int size) {
            return new FuelType[size];
        }
    };
}
