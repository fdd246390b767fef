package resources;

import de.lansavia.clevertanken.R;

/** Drawable resource ids of the pay-at-the-pump screens. */
public final class DrawableIds {
    public static int ICON_ERROR = R.drawable.icon_error;


    private DrawableIds() {
    }
}
