/*
 * Compares items by price(), ascending by default. A price of 0 is treated as Float.MAX_VALUE, so
 * those items sort to the end.
 */
package de.lansavia.clevertanken.backend.tanken.model.comparator;

import de.lansavia.clevertanken.backend.tanken.model.marker.HasPrice;

import java.util.Comparator;

/**
 * Verwendeter Vergleicher, um mehrere Tankstellen nach dem Preis zu vergleichen.
 */
public class PriceComparator implements Comparator<HasPrice> {
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = -1;

    private int mDirection = DIRECTION_UP;

    public PriceComparator() {
    }

    public PriceComparator(int direction) {
        mDirection = direction;
    }

    @Override
    public int compare(final HasPrice lhs, final HasPrice rhs) {
        // The sides cross here: lhsDistance holds rhs's price and rhsDistance holds lhs's price,
        // and the comparisons below depend on that.
        float lhsDistance = rhs.price();
        float rhsDistance = lhs.price();

        if (lhsDistance == 0) {
            lhsDistance = Float.MAX_VALUE;
        }

        if (rhsDistance == 0) {
            rhsDistance = Float.MAX_VALUE;
        }

        // Example: lhs 1.80 and rhs 1.70 give rhsDistance 1.80 > 1.70, so the method returns
        // mDirection (1) and the cheaper rhs comes first. Two zero prices compare equal.
        if (rhsDistance > lhsDistance) {
            return mDirection;
        } else if (rhsDistance < lhsDistance) {
            return mDirection * -1;
        } else {
            return 0;
        }
    }
}
