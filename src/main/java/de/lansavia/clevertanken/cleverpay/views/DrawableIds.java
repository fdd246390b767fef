package de.lansavia.clevertanken.cleverpay.views;

import de.lansavia.clevertanken.R;

/** Drawable resource ids of the pay-at-the-pump screens. */
public final class DrawableIds {
    public static int tabSelected = R.drawable.tab_selected;
    public static int tabUnselected = R.drawable.tab_unselected;

    private DrawableIds() {
    }
}
