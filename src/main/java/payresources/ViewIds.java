package payresources;

import de.lansavia.clevertanken.R;

/** Id resource ids of the pay-at-the-pump screens. */
public final class ViewIds {
    public static int app_bar = R.id.app_bar;
    public static int progress_bar = R.id.progress_bar;
    public static int web_view = R.id.web_view;

    private ViewIds() {
    }
}
