/*
 * Sorts named items alphabetically by the display name each returns for the stored Context. It
 * ignores letter case and treats a missing name as empty.
 */
package de.lansavia.clevertanken.backend.tanken.model.comparator;

import android.content.Context;

import de.lansavia.clevertanken.backend.tanken.model.marker.HasName;

import java.util.Comparator;

public class NameComparator implements Comparator<HasName> {
    /**
     * Here the ascending constant is 1, the opposite sign from the distance comparators, so
     * callers must pass this class's own constants.
     */
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = -1;

    private final Context mContext;
    private int mDirection = DIRECTION_UP;

    public NameComparator(final Context context) {
        mContext = context;
    }

    public NameComparator(final Context context, int direction) {
        mContext = context;
        mDirection = direction;
    }

    @Override
    public int compare(final HasName lhs, final HasName rhs) {
        String lhsName = lhs.getDisplayName(mContext);
        String rhsName = rhs.getDisplayName(mContext);

        // A null name becomes "", which compares below any non-empty name, so unnamed items lead
        // an ascending sort.
        if (rhsName == null) {
            rhsName = "";
        }

        if (lhsName == null) {
            lhsName = "";
        }

        // Example: "apple" and "Apple" both lowercase to the same string and compare equal.
        return lhsName.toLowerCase().compareTo(rhsName.toLowerCase()) * mDirection;
    }
}
