/*
 * Chart point that puts a price at x = (date millis − startDate) / timeFactor, using integer
 * division that truncates: 90000 ms over 60000 gives x = 1.
 */
package de.lansavia.clevertanken.tools.chart;

import com.github.mikephil.charting.data.Entry;

import org.joda.time.DateTime;

public class DateEntry extends Entry {

    private final DateTime date;

    public DateEntry(long startDate, DateTime date, long timeFactor, float price) {
        super((date.getMillis() - startDate) / timeFactor,
                (price));
        this.date = date;
    }
}
