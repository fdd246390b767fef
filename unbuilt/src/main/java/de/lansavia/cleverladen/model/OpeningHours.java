/*
 * Holds whether a charging station is open now, when it next opens, and a list of periods stored
 * as two-element string arrays. It is filled either from JSON through its tagged fields or through
 * the varargs constructor. It is copied through a Parcel, where nextOpeningTime goes as a
 * Serializable and periods as a plain list. equals and hashCode take all three fields into
 * account.
 */
package de.lansavia.cleverladen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import r7.JsonFieldName;

/**
 * This class models the openinghours of a ChargingStation
 */
public class OpeningHours implements Parcelable {

    @JsonFieldName("geoeffnet")
    private boolean isOpen;

    @JsonFieldName("naechste_oeffnungszeit")
    private DateTime nextOpeningTime;

    @JsonFieldName("periods")
    private List<String[]> periods;

    public OpeningHours() {
    }

    public OpeningHours(boolean isOpen, DateTime nextOpeningTime, String... periods) {
        this.isOpen = isOpen;
        this.nextOpeningTime = nextOpeningTime;
        this.periods = new ArrayList<>();
        // Pairs consecutive arguments: ("08:00", "12:00", "14:00", "18:00") gives two periods. An
        // odd number of arguments throws ArrayIndexOutOfBoundsException when it reaches the last
        // one.
        for (int i = 0; i < periods.length; i += 2) {
            this.periods.add(new String[]{periods[i], periods[i + 1]});
        }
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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OpeningHours that = (OpeningHours) o;

        if (isOpen != that.isOpen) return false;
        // A null nextOpeningTime equals only another null.
        if (nextOpeningTime != null ? !nextOpeningTime.equals(that.nextOpeningTime) : that.nextOpeningTime != null)
            return false;
        return !(periods != null ? !periods.equals(that.periods) : that.periods != null);

    }

    @Override
    public int hashCode() {
        int result = (isOpen ? 1 : 0);
        result = 31 * result + (nextOpeningTime != null ? nextOpeningTime.hashCode() : 0);
        result = 31 * result + (periods != null ? periods.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        // DateTime goes through Java serialization here, and writeSerializable also accepts null.
        dest.writeSerializable(this.nextOpeningTime);
        dest.writeList(this.periods);
    }

    protected OpeningHours(Parcel in) {
        this.isOpen = in.readByte() != 0;
        this.nextOpeningTime = (DateTime) in.readSerializable();
        // readList appends to an existing list, so a fresh one is needed first. A null periods
        // list written by writeList is read back as this empty list.
        this.periods = new ArrayList<String[]>();
        in.readList(this.periods, String[].class.getClassLoader());
    }

    public static final Parcelable.Creator<OpeningHours> CREATOR = new Parcelable.Creator<OpeningHours>() {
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
