package core;

import de.lansavia.clevertanken.R;

/** Drawable resource ids of the charging notification and the charging station detail. */
public final class Drawables {
    public static int notificationCharging = R.drawable.ic_notification_charging;
    public static int notificationChargingDone = R.drawable.ic_notification_charging_done;
    public static int public_badge = R.drawable.public_badge;
    public static int private_badge = R.drawable.private_badge;

    private Drawables() {
    }
}
