/*
 * Describes one special opening period: a start and end instant, and whether the station is open
 * or closed during it, each filled through a c_2 key.
 */
package de.lansavia.clevertanken.base.model;

import org.joda.time.DateTime;

import r7.c_2;

public class SpecialOpeningTime {
    @c_2("end")
    private DateTime end;
    @c_2("open")
    private boolean open;
    @c_2("start")
    private DateTime start;

    public DateTime getEnd() {
        return end;
    }

    public DateTime getStart() {
        return start;
    }

    public boolean isOpen() {
        return open;
    }

    public void setEnd(DateTime end) {
        this.end = end;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }
}
