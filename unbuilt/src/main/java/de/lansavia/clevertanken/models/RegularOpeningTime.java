/*
 * Gson model of one regular opening slot for a weekday. The opening and closing times stay as the
 * raw JSON strings, unparsed.
 */
package de.lansavia.clevertanken.models;

import com.google.gson.annotations.SerializedName;

public class RegularOpeningTime {
    @SerializedName("closing_at")
    String closingAt;

    @SerializedName("opening_at")
    String openingAt;

    @SerializedName("weekday")
    Weekday weekday;

    public String getOpeningAt() {
        return openingAt;
    }

    public String getClosingAt() {
        return closingAt;
    }

    public Weekday getWeekday() {
        return weekday;
    }

    public RegularOpeningTime() {
    }
}
