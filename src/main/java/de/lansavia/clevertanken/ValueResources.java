/*
 * Holds integer resource ids as static fields on an abstract class with no instance members, so
 * callers read them as ValueResources.name rather than through an object. The first group stores
 * literal ids directly. The second copies ids from the generated R.layout class when this class is
 * initialized. Because every field is public, static and not final, any code may overwrite one at
 * run time, and later reads see the new value. For the same reason the fields are not compile-time
 * constants and cannot be used as switch case labels.
 */
package de.lansavia.clevertanken;

// Resource ids, each named after its hexadecimal value.
public abstract class ValueResources {

	/**
	 * Each literal equals the hexadecimal number in its field name read as an int: 0x7f0d0000 is
	 * 2131558400, and adding 0x6b, which is 107, gives 2131558507. Changing either the name or the
	 * literal without the other breaks that match, and the name then misdescribes the value.
	 */
	public static int value_7f0d006b = 2131558507;
	public static int value_7f0d006d = 2131558509;
	public static int value_7f0d0073 = 2131558515;
	public static int value_7f0d0074 = 2131558516;
	public static int value_7f0d0079 = 2131558521;
	public static int value_7f0d007e = 2131558526;
	public static int value_7f0d007f = 2131558527;
	public static int value_7f0d0081 = 2131558529;
	public static int value_7f0d0082 = 2131558530;
	public static int value_7f0d0083 = 2131558531;
	public static int value_7f0d0084 = 2131558532;
	public static int value_7f0d0088 = 2131558536;
	public static int value_7f0d0089 = 2131558537;
	public static int value_7f0d00a0 = 2131558560;
	public static int value_7f0d00a6 = 2131558566;
	public static int value_7f0d00a8 = 2131558568;
	public static int value_7f0d00a9 = 2131558569;
	public static int value_7f0d00aa = 2131558570;
	public static int value_7f0d00ab = 2131558571;
	public static int value_7f0d00b4 = 2131558580;
	public static int value_7f0d0116 = 2131558678;
	public static int value_7f0d013f = 2131558719;
	public static int value_7f0d0143 = 2131558723;
	public static int value_7f0d0144 = 2131558724;
	public static int value_7f0d0145 = 2131558725;
	public static int value_7f0d0146 = 2131558726;
	/**
	 * The literal fields are not in ascending order, for example 0x7f0d001e comes after
	 * 0x7f0d0146. No field reads another, so their order in the file does not affect any value.
	 */
	public static int value_7f0d001e = 2131558430;
	public static int value_7f0d0147 = 2131558727;
	public static int value_7f0d0024 = 2131558436;
	public static int value_7f0d0148 = 2131558728;
	public static int value_7f0d0026 = 2131558438;
	public static int value_7f0d0149 = 2131558729;
	public static int value_7f0d0027 = 2131558439;
	public static int value_7f0d014a = 2131558730;
	public static int value_7f0d0028 = 2131558440;
	public static int value_7f0d002b = 2131558443;
	public static int value_7f0d002e = 2131558446;
	public static int value_7f0d002f = 2131558447;
	public static int value_7f0d0030 = 2131558448;
	public static int value_7f0d0031 = 2131558449;
	public static int value_7f0d0032 = 2131558450;
	public static int value_7f0d0033 = 2131558451;
	public static int value_7f0d0034 = 2131558452;
	public static int value_7f0d0035 = 2131558453;
	public static int value_7f0d0036 = 2131558454;
	public static int value_7f0d0037 = 2131558455;
	public static int value_7f0d0043 = 2131558467;
	public static int value_7f0d005c = 2131558492;
	public static int value_7f0d005d = 2131558493;
	public static int value_7f0d0061 = 2131558497;
	public static int value_7f0d0063 = 2131558499;
	public static int value_7f0d0066 = 2131558502;
	public static int value_7f0d0067 = 2131558503;
	public static int value_7f0d0068 = 2131558504;
	public static int value_7f0d0069 = 2131558505;
	public static int value_7f0d006a = 2131558506;
	/**
	 * From here on each field takes its value from R.layout during class initialization instead of
	 * from a literal, so it tracks whatever id the resource build gives that layout. The fully
	 * qualified spelling and plain R name the same class, because this file sits in that package.
	 */
	public static int paymentItem = de.lansavia.clevertanken.R.layout.payment_item;
	public static int serviceItem = de.lansavia.clevertanken.R.layout.service_item;
	public static int main_fragment = R.layout.main_fragment;
	public static int fragmentHost = R.layout.fragment_host;
	public static int compose_host = R.layout.compose_host;
	public static int activity_main = R.layout.activity_main;
	public static int composeFrameInflater = R.layout.compose_frame_inflater;
	public static int composeFrame = R.layout.compose_frame;
	public static int openingTimeView = de.lansavia.clevertanken.R.layout.opening_time_view;
	public static int composeFrameSecondary = de.lansavia.clevertanken.R.layout.compose_frame_secondary;
	public static int activityUser = de.lansavia.clevertanken.R.layout.activity_user;
	public static int listEntryAdStaticLayout = de.lansavia.clevertanken.R.layout.list_entry_ad_static_layout;
	public static int chartScreen = de.lansavia.clevertanken.R.layout.chart_screen;
	public static int statisticsFilter = de.lansavia.clevertanken.R.layout.statistics_filter;
	public static int webViewLayout = de.lansavia.clevertanken.R.layout.web_view_layout;
	public static int listDetail = de.lansavia.clevertanken.R.layout.list_detail;
	public static int compose_row = de.lansavia.clevertanken.R.layout.compose_row;
	/**
	 * The field name does not repeat the layout name here: fullLayout holds fragment_login, and
	 * compactLayout on the next line holds fragment_login_compact. When tracing where a layout is
	 * used, search for the identifier on the right-hand side.
	 */
	public static int fullLayout = de.lansavia.clevertanken.R.layout.fragment_login;
	public static int compactLayout = de.lansavia.clevertanken.R.layout.fragment_login_compact;
	public static int activity_welcome = de.lansavia.clevertanken.R.layout.activity_welcome;
	public static int activity_clever_deals = de.lansavia.clevertanken.R.layout.activity_clever_deals;
	public static int fragmentCleverDealList = de.lansavia.clevertanken.R.layout.fragment_clever_deal_list;
	public static int secondary_fragment = de.lansavia.clevertanken.R.layout.secondary_fragment;
	public static int composePager = de.lansavia.clevertanken.R.layout.compose_pager;
	public static int charging_detail = de.lansavia.clevertanken.R.layout.charging_detail;
	public static int sliding_drawer = de.lansavia.clevertanken.R.layout.sliding_drawer;
	public static int htmlAdLayout = de.lansavia.clevertanken.R.layout.html_ad_layout;
	public static int listEntryAdNativeLayout = de.lansavia.clevertanken.R.layout.list_entry_ad_native_layout;
	public static int listEntryAdSenseLayout = de.lansavia.clevertanken.R.layout.list_entry_ad_sense_layout;
	public static int searchRangeSeekbar = de.lansavia.clevertanken.R.layout.search_range_seekbar;
	public static int chargingCapacitySeekbar = de.lansavia.clevertanken.R.layout.charging_capacity_seekbar;
	public static int composeScroll = de.lansavia.clevertanken.R.layout.compose_scroll;
	public static int pagerScreen = de.lansavia.clevertanken.R.layout.pager_screen;
	public static int fragment_station_detail_graph = de.lansavia.clevertanken.R.layout.fragment_station_detail_graph;
	public static int fuelPriceLayout = de.lansavia.clevertanken.R.layout.fuel_price_layout;
	public static int listScreen = de.lansavia.clevertanken.R.layout.list_screen;
	public static int serviceDetail = de.lansavia.clevertanken.R.layout.service_detail;
	/**
	 * view_price_marker keeps the layout's own snake_case name, while neighbours such as
	 * fuelPriceLayout use camel case. Both spellings are ordinary field names and behave the same
	 * way.
	 */
	public static int view_price_marker = de.lansavia.clevertanken.R.layout.view_price_marker;
	/**
	 * Like every field here, form can be reassigned, so a value copied from it earlier may differ
	 * from the field after such a write.
	 */
	public static int form = de.lansavia.clevertanken.R.layout.form;
}
