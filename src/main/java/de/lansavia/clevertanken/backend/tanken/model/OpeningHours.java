/*
 * Gson-mapped opening hours of a station. It holds a 24/7 flag, an open-now flag with a text for
 * the next opening, and lists of special and regular weekly opening times, all exposed read-only
 * through getters.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpeningHours {

    @SerializedName("is_24_7")
    boolean is247;

    @SerializedName("open_now")
    boolean openNow;

    @SerializedName("open_next")
    String openNext;

    @SerializedName("special")
    List<SpecialOpeningTime> special;

    @SerializedName("regular_open")
    List<RegularOpeningTime> regularOpen;


    public boolean is247() {
        return is247;
    }

    public boolean isOpenNow() {
        return openNow;
    }

    public String getOpenNext() {
        return openNext;
    }

    public List<SpecialOpeningTime> getSpecial() {
        return special;
    }

    public List<RegularOpeningTime> getRegularOpen() {
        return regularOpen;
    }
}
