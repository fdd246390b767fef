/*
 * Orders charging standards so that those whose plug id is in the selected list come first, and
 * ties go to an OrderComparator.
 */
package de.lansavia.cleverladen.model.comparator;

import android.content.Context;

import de.lansavia.clevertanken.backend.tanken.model.ChargingStandard;
import de.lansavia.clevertanken.backend.tanken.model.comparator.OrderComparator;

import java.util.Comparator;
import java.util.List;

public class ChargingStandardComparator implements Comparator<ChargingStandard> {

    private final OrderComparator mOrderComparator = new OrderComparator(-1);
    private final List<Integer> selectedPlugs;

    public ChargingStandardComparator(Context context, List<Integer> plugs) {
        selectedPlugs = plugs;
    }

    @Override
    public int compare(ChargingStandard first, ChargingStandard second) {
        int aPriority = selectedPlugs.contains(first.getPlug().getId()) ? 1 : 0;
        int bPriority = selectedPlugs.contains(second.getPlug().getId()) ? 1 : 0;
        // Reversed subtraction puts selected plugs first: first selected and second not gives 0 -
        // 1 = -1.
        int compareResult = bPriority - aPriority;
        // When both or neither are selected, OrderComparator decides.
        return compareResult == 0 ? mOrderComparator.compare(first, second) : compareResult;
    }
}
