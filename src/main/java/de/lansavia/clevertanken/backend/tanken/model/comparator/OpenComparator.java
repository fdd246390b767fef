/*
 * Compares items by isOpen, returning the difference of two 0/1 flags times a direction sign.
 */
package de.lansavia.clevertanken.backend.tanken.model.comparator;

import de.lansavia.clevertanken.backend.tanken.model.marker.HasOpeningTimes;

import java.util.Comparator;

public class OpenComparator implements Comparator<HasOpeningTimes> {
    public static final int DIRECTION_UP = -1;
    public static final int DIRECTION_DOWN = 1;

    /**
     * With the default 1, an open item compares greater than a closed one, so an ascending sort
     * lists closed items first. DIRECTION_UP (-1) lists open items first.
     */
    private int mDirection = DIRECTION_DOWN;

    public OpenComparator() {
    }

    public OpenComparator(int direction) {
        mDirection = direction;
    }

    @Override
    public int compare(final HasOpeningTimes lhs, final HasOpeningTimes rhs) {
        int c = 0;

        int lhsCount = lhs.isOpen() ? 1 : 0;
        int rhsCount = rhs.isOpen() ? 1 : 0;

        c = lhsCount - rhsCount;

        return c * mDirection;
    }

}
