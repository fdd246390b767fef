package de.lansavia.clevertanken.cleverpay.views;

import de.lansavia.clevertanken.R;

/** Id resource ids of the pay-at-the-pump screens. */
public final class ViewIds {
    public static int image = R.id.image;
    public static int tabBackground = R.id.tabBackground;
    public static int title = R.id.title;
    public static int arrow = R.id.arrow;
    public static int body = R.id.body;

    private ViewIds() {
    }
}
