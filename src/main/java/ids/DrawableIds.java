package ids;

import de.lansavia.clevertanken.R;

/** Drawable resource ids of the pay-at-the-pump screens. */
public final class DrawableIds {
    public static int ALERT_ICON = R.drawable.alert_icon;

    public static int icon_delete = R.drawable.icon_delete;
    public static int swipe_background = R.drawable.swipe_background;
    public static int iconAlert = R.drawable.icon_alert;

    private DrawableIds() {
    }
}
