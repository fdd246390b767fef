// Stand-in for MPAndroidChart (not on a reachable registry): a plain chart that keeps the data it is given.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
