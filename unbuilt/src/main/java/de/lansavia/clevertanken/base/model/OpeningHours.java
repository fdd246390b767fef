/*
 * Opening-hours data filled from serialized fields: a round-the-clock flag, when it opens next as
 * text, an open-now flag, and lists of regular and special opening times, exposed through
 * read-only getters. The fields are package-private, so classes in this package can also set them
 * directly.
 */
package de.lansavia.clevertanken.base.model;

import java.util.List;

import r7.c_2;

public class OpeningHours {

    @c_2("is_24_7")
    boolean is247;
    @c_2("open_next")
    String openNext;
    @c_2("open_now")
    boolean openNow;
    @c_2("regular_open")
    List<RegularOpeningTime> regularOpen;
    @c_2("special")
    List<SpecialOpeningTime> special;

    public String getOpenNext() {
        return openNext;
    }

    public List<RegularOpeningTime> getRegularOpen() {
        return regularOpen;
    }

    public List<SpecialOpeningTime> getSpecial() {
        return special;
    }

    public boolean is247() {
        return is247;
    }

    public boolean isOpenNow() {
        return openNow;
    }
}
