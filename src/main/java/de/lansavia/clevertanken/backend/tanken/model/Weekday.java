package de.lansavia.clevertanken.backend.tanken.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A day of the week of the opening times; ids 1 (Monday) to 7, higher ids for holidays.
 */
public class Weekday implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("short_name")
    private String shortName;

    protected Weekday(Parcel in) {
        id = in.readInt();
        name = in.readString();
        shortName = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Weekday && ((Weekday) o).id == id;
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
        dest.writeString(shortName);
    }

    public static final Creator<Weekday> CREATOR = new Creator<Weekday>() {
        @Override
        public Weekday createFromParcel(Parcel in) {
            return new Weekday(in);
        }

        @Override
        public Weekday[] newArray(int size) {
            return new Weekday[size];
        }
    };
}
