/*
 * Holds one point of a price distribution: an id, min/max/average price, a count, a name, a date
 * and an optional forecast value. getPrediction turns the forecast into a trend by comparing it
 * with the average. Equality and hashing use only the id. Parcel writes and reads follow one fixed
 * order, and the forecast is written so that null survives the round trip.
 */
package de.lansavia.clevertanken.models.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

import json.JsonFieldName;

/**
 * hält die daten zu preisverteilungen vor.
 */
public class PriceData implements Parcelable {

    @JsonFieldName("id")
    private int id;

    @JsonFieldName("price_min")
    private float priceMin;

    @JsonFieldName("price_max")
    private float priceMax;

    @JsonFieldName("price_avg")
    private float priceAvg;

    /**
     * Held as a float even though it is a count.
     */
    @JsonFieldName("price_count")
    private float priceCount;

    @JsonFieldName("name")
    private String name;

    @JsonFieldName("date")
    private DateTime date;

    /**
     * preisprognose
     */
    @JsonFieldName("prediction")
    private Float prediction;

    /**
     * Returns null when no forecast came. Otherwise it compares forecast minus average against
     * plus or minus 0.01. With an average of 1.50, a forecast of 1.53 gives diff 0.03 and
     * INCREASING, 1.495 gives -0.005 and CONSTANT, and 1.45 gives -0.05 and DECREASING.
     */
    public PricePrediction getPrediction() {

        if (this.prediction == null) {
            return null;
        }

        // Unboxes prediction and subtracts in float, then widens the result to double.
        double diff = prediction - this.priceAvg;

        // das prediction feld kann nicht, 1 , -1 oder 0 sein, sondern muss ein double sein, deshalb das epsilon
        if (diff > 0.01) {
            return PricePrediction.INCREASING;
        }
        if (diff < -0.01) {
            return PricePrediction.DECREASING;
        }
        return PricePrediction.CONSTANT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, min, max, avg, count, name, date, prediction. The Parcel constructor reads the
        // same sequence.
        dest.writeInt(this.id);
        dest.writeFloat(this.priceMin);
        dest.writeFloat(this.priceMax);
        dest.writeFloat(this.priceAvg);
        dest.writeFloat(this.priceCount);
        dest.writeString(this.name);
        dest.writeSerializable(this.date);
        // writeValue writes a type tag ahead of the value, so a null forecast survives, unlike
        // with writeFloat.
        dest.writeValue(this.prediction);
    }

    /**
     * id stays 0, name null, priceCount 0 and prediction null. Since equals compares only id, all
     * points built this way are equal to one another.
     */
    public PriceData(DateTime date, float min, float max, float avg) {
        this.date = date;
        this.priceMin = min;
        this.priceMax = max;
        this.priceAvg = avg;
    }

    /**
     * A flat point where min, max and avg are all the given value; avg 1.60 gives the range 1.60
     * to 1.60.
     */
    public PriceData(DateTime date, float avg) {
        this.date = date;
        this.priceMin = avg;
        this.priceMax = avg;
        this.priceAvg = avg;
    }

    private PriceData() {
    }

    protected PriceData(Parcel in) {
        this.id = in.readInt();
        this.priceMin = in.readFloat();
        this.priceMax = in.readFloat();
        this.priceAvg = in.readFloat();
        this.priceCount = in.readFloat();
        this.name = in.readString();
        this.date = (DateTime) in.readSerializable();
        // Restores the boxed Float, or null, that writeValue wrote.
        this.prediction = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<PriceData> CREATOR = new Creator<PriceData>() {
        @Override
        public PriceData createFromParcel(Parcel source) {
            return new PriceData(source);
        }

        @Override
        public PriceData[] newArray(int size) {
            return new PriceData[size];
        }
    };

    /**
     * Requires the exact same class, so a subclass instance never equals a PriceData, and then
     * compares only id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PriceData priceData = (PriceData) o;

        return this.id == priceData.id;

    }

    /**
     * Returns id so that objects equal by id also hash alike.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    public DateTime getDate() {
        return this.date;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public float getPriceAvg() {
        return this.priceAvg;
    }

    public float getPriceCount() {
        return this.priceCount;
    }

    public float getPriceMax() {
        return this.priceMax;
    }

    public float getPriceMin() {
        return this.priceMin;
    }
}
