package sharedres;

import de.lansavia.clevertanken.R;

/**
 * Drawable ids of the app's toolbar icons.
 */
public abstract class AppIcons {
    public static int menu = R.drawable.toolbar_menu;
    public static int plugFallback = R.drawable.plug_fallback;
    public static int switchIcon = R.drawable.toolbar_switch;
}
