package ids;

import de.lansavia.clevertanken.R;

/** Id resource ids of the pay-at-the-pump screens. */
public final class ViewIds {
    public static int APP_BAR = R.id.app_bar;
    public static int PAGER = R.id.PAGER;

    public static int addButton = R.id.addButton;
    public static int recyclerView = R.id.recyclerView;
    public static int swipeRefresh = R.id.swipeRefresh;
    public static int toolbar = R.id.toolbar;
    public static int webView = R.id.webView;

    private ViewIds() {
    }
}
