package payres;

import de.lansavia.clevertanken.R;

/** Id resource ids of the pay-at-the-pump screens. */
public final class ViewIds {
    public static int close_button = R.id.close_button;
    public static int web_view = R.id.web_view;

    private ViewIds() {
    }
}
