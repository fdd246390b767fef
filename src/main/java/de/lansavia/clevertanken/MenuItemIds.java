/*
 * Holds menu and action ids as public static int fields; four are fixed integer literals, and the
 * others are copied from the generated R.id class. The fields are not final, so any code can
 * reassign them at runtime.
 */
package de.lansavia.clevertanken;

public abstract class MenuItemIds {
    public static int resourceIdSecond = 2131689475;
    public static int resourceIdThird = 2131689476;
    public static int resourceIdFourth = 2131689477;
    public static int resourceIdFirst = 2131689479;
	public static int MENU_NAVIGATION_APPS = de.lansavia.clevertanken.R.id.MENU_NAVIGATION_APPS;
	public static int MENU_STATION_ADD_FAVORITE = de.lansavia.clevertanken.R.id.MENU_STATION_ADD_FAVORITE;
	public static int MENU_STATION_REMOVE_FAVORITE = de.lansavia.clevertanken.R.id.MENU_STATION_REMOVE_FAVORITE;
	public static int MENU_SHARE_STATION = de.lansavia.clevertanken.R.id.MENU_SHARE_STATION;
	public static int MENU_COPY_ADDRESS = de.lansavia.clevertanken.R.id.MENU_COPY_ADDRESS;
	public static int MENU_REPORT_PRICES = de.lansavia.clevertanken.R.id.MENU_REPORT_PRICES;
	public static int MENU_REPORT_MTSK = de.lansavia.clevertanken.R.id.MENU_REPORT_MTSK;
	public static int MENU_SHARE_INTENT = de.lansavia.clevertanken.R.id.MENU_SHARE_INTENT;
	public static int MENU_CAMPAIGN_FIRST = de.lansavia.clevertanken.R.id.MENU_CAMPAIGN_FIRST;
	public static int MENU_CAMPAIGN_SECOND = de.lansavia.clevertanken.R.id.MENU_CAMPAIGN_SECOND;
	public static int MENU_CLEVERPAY = de.lansavia.clevertanken.R.id.MENU_CLEVERPAY;
	public static int MENU_FUELING = de.lansavia.clevertanken.R.id.MENU_FUELING;
	public static int MENU_ADD_FAVORITE = de.lansavia.clevertanken.R.id.MENU_ADD_FAVORITE;
	public static int MENU_REMOVE_FAVORITE = de.lansavia.clevertanken.R.id.MENU_REMOVE_FAVORITE;
	public static int MENU_SHARE_ADDRESS = de.lansavia.clevertanken.R.id.MENU_SHARE_ADDRESS;
	public static int MENU_SHOW_MAP = de.lansavia.clevertanken.R.id.MENU_SHOW_MAP;
	public static int ACTION_FUELING = de.lansavia.clevertanken.R.id.ACTION_FUELING;
	/**
	 * Unlike its neighbours, this field takes the id named campaignDetail rather than one that
	 * matches its own name.
	 */
	public static int ACTION_CAMPAIGN = de.lansavia.clevertanken.R.id.campaignDetail;
}
