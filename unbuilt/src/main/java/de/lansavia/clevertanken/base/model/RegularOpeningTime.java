/*
 * Mutable regular opening interval for one weekday, with opening and closing times kept as text.
 */
package de.lansavia.clevertanken.base.model;

import r7.c_2;

public class RegularOpeningTime {
    /**
     * Neither time is parsed here, so its format is whatever the source supplies.
     */
    @c_2("closing_at")
    private String closingAt;
    @c_2("opening_at")
    private String openingAt;
    @c_2("weekday")
    private Weekday weekday;

    public String getClosingAt() {
        return closingAt;
    }

    public String getOpeningAt() {
        return openingAt;
    }

    public Weekday getWeekday() {
        return weekday;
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
