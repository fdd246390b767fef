/*
 * View ids gathered as public static ints. viewA to viewD and viewAa to viewAz are integer
 * literals; the rest copy R.id values once, when the class initializes. Several fields are aliases
 * of one another, and none is final, so reassigning one alias does not change its partner.
 */
package app.resid;

import de.lansavia.clevertanken.R;

/**
 * Abstract and holding only static fields, so it cannot be created with new.
 */
public abstract class ViewIds {
    /**
     * Literal ids keep these numbers whatever R.id holds; viewA is listed first but is larger than
     * viewAz.
     */
    public static int viewA = 2131363098;
    public static int viewAa = 2131361960;
    public static int viewAb = 2131362020;
    public static int viewAc = 2131362032;
    public static int viewAd = 2131362114;
    public static int viewAe = 2131362130;
    public static int viewAf = 2131362240;
    public static int viewAg = 2131362382;
    public static int viewAh = 2131362422;
    public static int viewAi = 2131362462;
    public static int viewAj = 2131362463;
    public static int viewAk = 2131362487;
    public static int viewAl = 2131362591;
    public static int viewAm = 2131362640;
    public static int viewAn = 2131362669;
    public static int viewAo = 2131362722;
    public static int viewAp = 2131362829;
    public static int viewAq = 2131362883;
    public static int viewAr = 2131362890;
    public static int viewAs = 2131362989;
    public static int viewAt = 2131362992;
    public static int viewAu = 2131362994;
    public static int viewAv = 2131363031;
    public static int viewAw = 2131363080;
    public static int viewAx = 2131363081;
    public static int viewAy = 2131363091;
    public static int viewAz = 2131363097;
    public static int viewB = 2131363100;
    public static int viewC = 2131363101;
    public static int viewD = 2131363146;
    /**
     * label, icon and closeButton use the fully qualified name of the imported class; the value is
     * the same as with the short form.
     */
    public static int label = de.lansavia.clevertanken.R.id.label;
    public static int icon = de.lansavia.clevertanken.R.id.icon;
    public static int closeButton = de.lansavia.clevertanken.R.id.closeButton;
    public static int actionCopyAddress = R.id.actionCopyAddress;
    public static int actionSendSupport = R.id.actionSendSupport;
    public static int consentCheckbox = R.id.consentCheckbox;
    public static int content = R.id.content;
    public static int toolbar = R.id.toolbar;
    public static int appBar = R.id.appBar;
    public static int emptyText = R.id.emptyText;
    public static int progressBar = R.id.progressBar;
    public static int recyclerView = R.id.recyclerView;
    public static int refreshLayout = R.id.refreshLayout;
    public static int searchField = R.id.searchField;
    /**
     * price_whole, price_decimal and price_prefix read three separate R.id entries.
     */
    public static int price_whole = R.id.price_whole;
    public static int price_decimal = R.id.price_decimal;
    public static int price_prefix = R.id.price_prefix;
    /**
     * Tab item ids; navList and navFavorites at the end copy stationListTabItem and
     * favoritesTabItem, so each pair starts out equal.
     */
    public static int stationListTabItem = de.lansavia.clevertanken.R.id.stationListTabItem;
    public static int favoritesTabItem = de.lansavia.clevertanken.R.id.favoritesTabItem;
    public static int commonTabItem = de.lansavia.clevertanken.R.id.commonTabItem;
    public static int combustorTabItem = de.lansavia.clevertanken.R.id.combustorTabItem;
    public static int navigationNews = de.lansavia.clevertanken.R.id.commonTabItem;
    public static int loadingProgressBar = R.id.loadingProgressBar;
	/**
	 * Tab-indented group of single view ids, each copied from its own R.id entry.
	 */
	public static int imageView = de.lansavia.clevertanken.R.id.imageView;
	public static int container = de.lansavia.clevertanken.R.id.container;
	public static int errorText = de.lansavia.clevertanken.R.id.errorText;
	public static int subtitleText = de.lansavia.clevertanken.R.id.subtitleText;
	public static int timeText = de.lansavia.clevertanken.R.id.timeText;
	public static int statusText = de.lansavia.clevertanken.R.id.statusText;
	public static int messageText = de.lansavia.clevertanken.R.id.messageText;
	public static int buttonBar = de.lansavia.clevertanken.R.id.buttonBar;
	public static int webView = de.lansavia.clevertanken.R.id.webView;
    /**
     * Aliases of the tab ids above: equal at initialization, but each field can be reassigned on
     * its own.
     */
    public static int navList = de.lansavia.clevertanken.R.id.stationListTabItem;
    public static int navFavorites = de.lansavia.clevertanken.R.id.favoritesTabItem;
}
