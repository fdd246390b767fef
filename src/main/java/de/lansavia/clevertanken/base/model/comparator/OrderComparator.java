package de.lansavia.clevertanken.base.model.comparator;

import de.lansavia.clevertanken.base.model.HasOrder;

import java.util.Comparator;

/**
 * Comparator-Klasse, die {@link HasOrder} vergleichen kann. Objekte mit höherer Ordnung
 * werden als kleiner angesehen, fehlende Objekte zählen als Ordnung 0.
 */
public class OrderComparator implements Comparator<HasOrder> {

    @SuppressWarnings("unused")
    public static final int DIRECTION_UP = -1;
    public static final int DIRECTION_DOWN = 1;

    private int mDirection;

    /**
     * Erzeugt einen {@code OrderComparator}.
     */
    public OrderComparator() {
        mDirection = DIRECTION_DOWN;
    }

    public OrderComparator(int direction) {
        mDirection = direction;
    }

    /**
     * With the default DIRECTION_DOWN, higher order sorts first, and a null argument counts as
     * order 0. For example, lhs 5 and rhs 2 give 2 - 5 = -3, so lhs comes first.
     */
    @Override
    public int compare(HasOrder lhs, HasOrder rhs) {
        int ord_rhs = rhs != null ? rhs.getOrder() : 0;
        int ord_lhs = lhs != null ? lhs.getOrder() : 0;
        return (ord_rhs - ord_lhs) * mDirection;
    }
}
