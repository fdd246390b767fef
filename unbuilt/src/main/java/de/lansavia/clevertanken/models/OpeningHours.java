/*
 * Gson model of opening hours. It holds the next-opening text, the list of regular weekly times,
 * and the 24/7 and open-now flags.
 */
package de.lansavia.clevertanken.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpeningHours {
    /**
     * Keys missing from the JSON leave fields at their defaults: null for the string and list,
     * false for the flags.
     */
    @SerializedName("open_next")
    String openNext;

    @SerializedName("regular_open")
    List<RegularOpeningTime> regularOpen;

    @SerializedName("is_24_7")
    boolean is247;

    @SerializedName("open_now")
    boolean openNow;

    public String getOpenNext() {
        return openNext;
    }

    public OpeningHours() {
    }

    public List<RegularOpeningTime> getRegularOpen() {
        return regularOpen;
    }

    public boolean is247() {
        return is247;
    }

    public boolean isOpenNow() {
        return openNow;
    }
}
