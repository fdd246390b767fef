package de.lansavia.clevertanken.base.model.comparator;

import de.lansavia.clevertanken.base.model.HasOpeningTimes;

import java.util.Comparator;

/**
 * Comparator-Klasse, die {@link HasOpeningTimes} vergleichen kann. Offene Obejekte
 * werden gegenüber geschlossenen als größer angesehen.
 */
public class OpenComparator implements Comparator<HasOpeningTimes> {

    public static final int DIRECTION_UP = -1;
    public static final int DIRECTION_DOWN = 1;

    private int mDirection;

    /**
     * Erzeugt einen {@code OpenComparator}.
     */
    public OpenComparator() {
        mDirection = DIRECTION_DOWN;
    }

    public OpenComparator(int direction) {
        mDirection = direction;
    }

    /**
     * openy is -1, 0 or 1. With the default DIRECTION_DOWN, open objects sort after closed ones;
     * DIRECTION_UP puts them first. For example, open lhs and closed rhs give 1.
     */
    @Override
    public int compare(HasOpeningTimes lhs, HasOpeningTimes rhs) {
        int openy = (lhs.isOpen() ? 1 : 0) - (rhs.isOpen() ? 1 : 0);
        return openy * mDirection;
    }
}
