/*
 * Orders plugs so that those whose id is among the filter manager's selected plugs come before the
 * others, and hands ties to an OrderComparator.
 */
package de.lansavia.cleverladen.model.comparator;

import android.content.Context;

import de.lansavia.clevertanken.backend.tanken.model.Plug;
import de.lansavia.clevertanken.backend.tanken.model.comparator.OrderComparator;

import java.util.Comparator;

import app.location.ElectroFilterManager;

public class PlugComparator implements Comparator<Plug> {

    private final OrderComparator mOrderComparator = new OrderComparator(-1);

    private final ElectroFilterManager mFilter;

    public PlugComparator(Context context) {
        mFilter = ElectroFilterManager.getInstance(context);
    }

    @Override
    public int compare(Plug left, Plug right) {
        // plugs matching the filter come first
        int leftValue = mFilter.getSelectedPlugs().contains(left.getId()) ? 1 : 0;
        int rightValue = mFilter.getSelectedPlugs().contains(right.getId()) ? 1 : 0;
        // Both values are 1 or 0, so the difference is -1, 0 or 1. For example, if left is
        // selected and right is not, the result is 0 - 1 = -1 and left sorts first. When both are
        // selected or neither is, the order comparator decides.
        int result = rightValue - leftValue;
        return result == 0 ? mOrderComparator.compare(left, right) : result;
    }
}
