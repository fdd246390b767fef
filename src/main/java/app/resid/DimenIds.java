/*
 * Dimension resource ids as assignable static ints: three integer literals and seven values copied
 * from R.dimen at class initialization.
 */
package app.resid;

import de.lansavia.clevertanken.R;

public abstract class DimenIds {
    /**
     * Literal ids stay at these numbers whatever R.dimen holds.
     */
    public static int dimenA = 2131165846;
    public static int dimenB = 2131165847;
    public static int dimenC = 2131166162;
    /**
     * Written with the fully qualified name of the imported class; the effect matches the short R
     * form below.
     */
    public static int markerWidth = de.lansavia.clevertanken.R.dimen.markerWidth;
    public static int markerHeight = de.lansavia.clevertanken.R.dimen.markerHeight;
    public static int actionButtonSize = R.dimen.actionButtonSize;
    public static int chargingMarkerWidth = R.dimen.chargingMarkerWidth;
    public static int chargingMarkerHeight = R.dimen.chargingMarkerHeight;
    public static int countMarkerWidth = R.dimen.countMarkerWidth;
    public static int countMarkerHeight = R.dimen.countMarkerHeight;
}
