package res;

import de.lansavia.clevertanken.R;

/** Drawable resource ids of the pay-at-the-pump screens. */
public final class DrawableIds {
    public static int itemDrawable = R.drawable.item_drawable;
    public static int amountBackgroundDefault = R.drawable.amount_background_default;
    public static int amountBackgroundListed = R.drawable.amount_background_listed;
    public static int amountBackgroundSelected = R.drawable.amount_background_selected;

    private DrawableIds() {
    }
}
