/*
 * Holds a station's opening state as Gson reads it from JSON: whether it is open now, the next
 * opening time, and a list of day/time pairs. It can also be built from alternating strings and
 * carried in a Parcel. Equality and hashing compare the pair arrays by content.
 */
package de.lansavia.clevertanken.backend.laden.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class OpeningHours implements Parcelable {

    @SerializedName("geoeffnet")
    private boolean isOpen;

    @SerializedName("naechste_oeffnungszeit")
    private DateTime nextOpeningTime;

    /**
     * Each entry is a two-element array, a day label followed by its time range.
     */
    @SerializedName("periods")
    private List<String[]> periods;

    public OpeningHours() {
    }

    /**
     * Builds the periods from consecutive pairs,
     * e.g. new OpeningHours(false, dateTime, "monday", "11:00-15:00", "tuesday", ...);
     */
    public OpeningHours(boolean isOpen, DateTime nextOpeningTime, String... periods) {
        this.isOpen = isOpen;
        this.nextOpeningTime = nextOpeningTime;
        this.periods = new ArrayList<>();
        // Takes the arguments two at a time; an odd count throws ArrayIndexOutOfBoundsException,
        // e.g. with three strings, i=2 reads index 3 of a length-3 array.
        for (int i=0; i<periods.length; i+=2) {
            this.periods.add(new String[]{periods[i],periods[i+1]});
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OpeningHours that = (OpeningHours) o;

        if (isOpen != that.isOpen) return false;
        if (nextOpeningTime != null ? !nextOpeningTime.equals(that.nextOpeningTime) : that.nextOpeningTime != null)
            return false;
        // String[] only compares by identity, so the lists are turned into Object[] and deepEquals
        // compares every inner array element by element.
        return periods != null ? that.periods != null && Arrays.deepEquals(periods.toArray(), that.periods.toArray()) : that.periods == null;

    }

    @Override
    public int hashCode() {
        int result = (isOpen ? 1 : 0);
        result = 31 * result + (nextOpeningTime != null ? nextOpeningTime.hashCode() : 0);
        // Uses deepHashCode on the same arrays so that objects equal under equals get the same
        // hash.
        result = 31 * result + (periods != null ? Arrays.deepHashCode(periods.toArray()) : 0);
        return result;
    }

    public DateTime getNextOpeningTime() {
        return nextOpeningTime;
    }

    public List<String[]> getPeriods() {
        return periods;
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        // Joda's DateTime is Serializable, so it goes into the parcel through Java serialization;
        // a null time is written and read back as null.
        dest.writeSerializable(this.nextOpeningTime);
        dest.writeList(this.periods);
    }

    protected OpeningHours(Parcel in) {
        this.isOpen = in.readByte() != 0;
        this.nextOpeningTime = (DateTime) in.readSerializable();
        this.periods = new ArrayList<>();
        // Reads into a fresh list after the byte and the time, in the same order writeToParcel
        // used.
        in.readList(this.periods, String[].class.getClassLoader());
    }

    public static final Creator<OpeningHours> CREATOR = new Creator<OpeningHours>() {
        @Override
        public OpeningHours createFromParcel(Parcel source) {
            return new OpeningHours(source);
        }

        @Override
        public OpeningHours[] newArray(int size) {
            return new OpeningHours[size];
        }
    };
}
