/*
 * Holds historical price data split into lists for cities, states and countries, plus the newest
 * and oldest date covered. There is no public constructor, so instances come either from the
 * Parcel constructor or from code that can reach the private one. Parcel writes and reads follow
 * one fixed order. The Joda dates travel as Serializable objects.
 */
package de.lansavia.clevertanken.models.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.joda.time.DateTime;

import json.JsonFieldName;

/**
 * model für historische preisverteilungen
 */
public class HistorySet implements Parcelable {


    @JsonFieldName("cities")
    private List<HistoryData> cities;

    @JsonFieldName("countries")
    private List<HistoryData> countries;

    @JsonFieldName("states")
    private List<HistoryData> states;

    @JsonFieldName("max_date")
    private DateTime maxDate;

    @JsonFieldName("min_date")
    private DateTime minDate;


    /**
     * Private, so outside code cannot build an empty set.
     */
    private HistorySet() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is cities, states, countries, then maxDate and minDate. The JSON key order
        // differs, but only this sequence matters for the Parcel constructor.
        dest.writeTypedList(this.cities);
        dest.writeTypedList(this.states);
        dest.writeTypedList(this.countries);
        dest.writeSerializable(this.maxDate);
        dest.writeSerializable(this.minDate);
    }

    protected HistorySet(Parcel in) {
        // A list written as null by writeTypedList comes back as null here. Each element is
        // rebuilt through HistoryData.CREATOR.
        this.cities = in.createTypedArrayList(HistoryData.CREATOR);
        this.states = in.createTypedArrayList(HistoryData.CREATOR);
        this.countries = in.createTypedArrayList(HistoryData.CREATOR);
        // readSerializable returns null for a date written as null, and that null passes the cast
        // unchanged.
        this.maxDate = (DateTime) in.readSerializable();
        this.minDate = (DateTime) in.readSerializable();
    }

    public static final Creator<HistorySet> CREATOR = new Creator<HistorySet>() {
        @Override
        public HistorySet createFromParcel(Parcel source) {
            return new HistorySet(source);
        }

        @Override
        public HistorySet[] newArray(int size) {
            return new HistorySet[size];
        }
    };

    public List<HistoryData> getCities() {
        return this.cities;
    }

    public List<HistoryData> getCountries() {
        return this.countries;
    }

    public DateTime getMaxDate() {
        return this.maxDate;
    }

    public DateTime getMinDate() {
        return this.minDate;
    }

    public List<HistoryData> getStates() {
        return this.states;
    }
}
