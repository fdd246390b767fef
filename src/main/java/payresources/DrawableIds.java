package payresources;

import de.lansavia.clevertanken.R;

/** Drawable resource ids of the pay-at-the-pump screens. */
public final class DrawableIds {
    public static int ic_dialog = R.drawable.ic_dialog;

    private DrawableIds() {
    }
}
