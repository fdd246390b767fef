package resources;

import de.lansavia.clevertanken.R;

/**
 * Toolbar icons of the e-vehicle selection.
 */
public abstract class AppIcons {
    public static int menu = R.drawable.ic_menu;
}
