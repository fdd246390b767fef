package core;

import de.lansavia.clevertanken.R;

/** Drawable resource ids of the charging notification. */
public final class Drawables {
    public static int notificationCharging = R.drawable.ic_notification_charging;
    public static int notificationChargingDone = R.drawable.ic_notification_charging_done;

    private Drawables() {
    }
}
