// Stand-in for MPAndroidChart (not on a reachable registry): a plain chart that keeps the data it is given.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    String getLabel();

    int getColor();

    int getEntryCount();

    List<Entry> getEntries();

    float getLineWidth();

    boolean isDashedLineEnabled();
}
