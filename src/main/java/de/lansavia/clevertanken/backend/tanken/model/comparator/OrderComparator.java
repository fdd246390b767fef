/*
 * Ranks items by their order() value, highest first by default. A null item counts as order 0.
 */
package de.lansavia.clevertanken.backend.tanken.model.comparator;

import de.lansavia.clevertanken.backend.tanken.model.marker.HasOrder;

import java.util.Comparator;

public class OrderComparator implements Comparator<HasOrder> {
    public static final int DIRECTION_UP = -1;
    public static final int DIRECTION_DOWN = 1;

    private int mDirection = DIRECTION_DOWN;

    public OrderComparator() {
    }

    public OrderComparator(int direction) {
        mDirection = direction;
    }

    @Override
    public int compare(final HasOrder lhs, final HasOrder rhs) {
        int c = 0;

        int lhsCount = lhs != null ? lhs.order() : 0;
        int rhsCount = rhs != null ? rhs.order() : 0;

        // Example: lhs order 2 and rhs order 5 give 3, so with the default direction 1 the lhs
        // goes after rhs. DIRECTION_UP reverses this.
        c = rhsCount - lhsCount;

        return c * mDirection;
    }

}
