package core;

import de.lansavia.clevertanken.R;

/** String resource ids of the charging notification. */
public final class Strings {
    public static int chargingNotification = R.string.chargingNotification;
    public static int chargingSince = R.string.chargingSince;
    public static int chargingCompleted = R.string.chargingCompleted;
    public static int chargingAt = R.string.chargingAt;
    public static int chargingTitle = R.string.chargingTitle;

    private Strings() {
    }
}
