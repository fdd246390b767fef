package de.lansavia.clevertanken.base.model.comparator;

import android.content.Context;

import de.lansavia.clevertanken.base.model.HasName;

import java.util.Comparator;

/**
 * Comparator-Klasse, die {@link HasName} vergleichen kann. Die Strings, die sich über
 * den Namen der Objekte ergeben, dürfen nicht null sein.
 */
public class NameComparator implements Comparator<HasName> {

    /**
     * Here DIRECTION_UP is 1 and gives alphabetical order.
     */
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = -1;

    private final Context mContext;

    private int mDirection = DIRECTION_UP;

    /**
     * Erzeugt einen {@code NameComparator}.
     */
    public NameComparator(Context c) {
        mContext = c;
    }

    public NameComparator(Context c, int direction) {
        mContext = c;
        mDirection = direction;
    }

    /**
     * Case is ignored by lowering both names, and getDisplayName must not return null. The full
     * compareTo result is multiplied by the direction, not just its sign.
     */
    @Override
    public int compare(HasName l, HasName r) {
        return l.getDisplayName(mContext).toLowerCase().compareTo(r.getDisplayName(mContext).toLowerCase()) * mDirection;
    }
}
