/*
 * Immutable pair of a Joda DateTime and a boxed Float price, so either value may be null.
 */
package de.lansavia.clevertanken.base.model;

import org.joda.time.DateTime;

import r7.c_2;

public class PriceTime {

    @c_2("price")
    private final Float price;
    @c_2("time")
    private final DateTime time;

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
