/*
 * Immutable pairing of a price with the time it applies to. The price is a boxed Float, so it may
 * be null.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class PriceTime {

    @SerializedName("time")
    private final DateTime time;

    @SerializedName("price")
    private final Float price;

    public PriceTime(DateTime time, Float price) {
        this.time = time;
        this.price = price;
    }

    public Float getPrice() {
        return price;
    }

    public DateTime getTime() {
        return time;
    }
}
