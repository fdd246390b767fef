package res;

import de.lansavia.clevertanken.R;

/** Drawable resource ids of the pay-at-the-pump screens. */
public final class DrawableIds {
    public static int itemDrawable = R.drawable.item_drawable;

    private DrawableIds() {
    }
}
