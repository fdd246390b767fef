package cleverpayresources;

import de.lansavia.clevertanken.R;

/** Drawable resource ids of the pay-at-the-pump screens. */
public final class DrawableIds {
    public static int StartFuelingIcon = R.drawable.start_fueling_icon;

    public static int DialogIcon = R.drawable.dialog_icon;

    private DrawableIds() {
    }
}
