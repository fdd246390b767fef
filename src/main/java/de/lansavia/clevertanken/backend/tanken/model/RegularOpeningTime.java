/*
 * Gson-mapped regular opening slot for one weekday, with the opening and closing times kept as the
 * strings received. Setters let all three values be replaced after parsing.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import com.google.gson.annotations.SerializedName;

public class RegularOpeningTime {

    @SerializedName("weekday")
    private Weekday weekday;

    @SerializedName("opening_at")
    private String openingAt;

    @SerializedName("closing_at")
    private String closingAt;

    public Weekday getWeekday() {
        return weekday;
    }

    public String getOpeningAt() {
        return openingAt;
    }

    public String getClosingAt() {
        return closingAt;
    }

    public void setClosingAt(String closingAt) {
        this.closingAt = closingAt;
    }

    public void setOpeningAt(String openingAt) {
        this.openingAt = openingAt;
    }

    public void setWeekday(Weekday weekday) {
        this.weekday = weekday;
    }
}
