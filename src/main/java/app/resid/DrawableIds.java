/*
 * Drawable resource ids gathered as public static ints for lookups like DrawableIds.name. The
 * class has no import, so every R reference is written fully qualified. drawableA to drawableL and
 * drawableAa to drawableAz are integer literals; the rest copy R.drawable values when the class is
 * first initialized. No field is final, so any code can reassign one, and every later reader then
 * sees the new id.
 */
package app.resid;

/**
 * Abstract and holding only static fields, so it acts as a namespace and cannot be instantiated
 * with new.
 */
public abstract class DrawableIds {
    public static int chargingStationMenuIcon = de.lansavia.clevertanken.R.drawable.charging_station_menu_icon;
    public static int fastCharging = de.lansavia.clevertanken.R.drawable.fast_charging;
    /**
     * Literal ids hold the written numbers even if R.drawable changes; the letter suffixes do not
     * follow numeric order, since drawableA is larger than drawableAz.
     */
    public static int drawableA = 2131231292;
    public static int drawableAa = 2131230860;
    public static int drawableAb = 2131230886;
    public static int drawableAc = 2131230951;
    public static int drawableAd = 2131230957;
    public static int drawableAe = 2131230977;
    public static int drawableAf = 2131231044;
    public static int drawableAg = 2131231115;
    public static int drawableAh = 2131231120;
    public static int drawableAi = 2131231148;
    public static int drawableAj = 2131231150;
    public static int drawableAk = 2131231151;
    public static int drawableAl = 2131231153;
    public static int drawableAm = 2131231216;
    public static int drawableAn = 2131231243;
    public static int drawableAo = 2131231244;
    public static int drawableAp = 2131231245;
    public static int drawableAq = 2131231249;
    public static int drawableAr = 2131231253;
    public static int drawableAs = 2131231254;
    public static int drawableAt = 2131231255;
    public static int drawableAu = 2131231277;
    public static int drawableAv = 2131231278;
    public static int drawableAw = 2131231279;
    public static int drawableAx = 2131231280;
    public static int drawableAy = 2131231281;
    public static int drawableAz = 2131231291;
    public static int drawableB = 2131231295;
    public static int drawableC = 2131231296;
    public static int drawableD = 2131231297;
    public static int drawableE = 2131231303;
    public static int drawableF = 2131231304;
    public static int drawableG = 2131231305;
    public static int drawableH = 2131231310;
    public static int drawableI = 2131231364;
    public static int drawableJ = 2131231460;
    public static int drawableK = 2131231475;
    public static int drawableL = 2131231497;
    /**
     * From here on, each field copies one R.drawable entry, so renaming a resource means renaming
     * the reference here too, or compilation fails.
     */
    public static int markerBackground = de.lansavia.clevertanken.R.drawable.marker_background;
    public static int dealBadge = de.lansavia.clevertanken.R.drawable.deal_badge;
    public static int payBadge = de.lansavia.clevertanken.R.drawable.pay_badge;
    /**
     * favoriteIcon reads a different entry from favoritesIconActive and favoritesIconInactive
     * further down; they are not aliases.
     */
    public static int favoriteIcon = de.lansavia.clevertanken.R.drawable.favorite_icon;
    public static int verified = de.lansavia.clevertanken.R.drawable.verified;
    /**
     * The four nav fields each read a distinct R.drawable entry.
     */
    public static int navStandard = de.lansavia.clevertanken.R.drawable.nav_standard;
    public static int navAccept = de.lansavia.clevertanken.R.drawable.nav_accept;
    public static int navBack = de.lansavia.clevertanken.R.drawable.nav_back;
    public static int navClose = de.lansavia.clevertanken.R.drawable.nav_close;
    public static int clickableBackground = de.lansavia.clevertanken.R.drawable.clickable_background;
    public static int linearLayoutBackground = de.lansavia.clevertanken.R.drawable.linear_layout_background;
    public static int buttonOutlinedBackground = de.lansavia.clevertanken.R.drawable.button_outlined_background;
    public static int buttonBackground = de.lansavia.clevertanken.R.drawable.button_background;
    public static int toggleBackground = de.lansavia.clevertanken.R.drawable.toggle_background;
    /**
     * deleteIcon and delete below both read delete_icon, so they hold the same id unless one is
     * reassigned.
     */
    public static int deleteIcon = de.lansavia.clevertanken.R.drawable.delete_icon;
    public static int favoritesIconActive = de.lansavia.clevertanken.R.drawable.favorites_icon_active;
    public static int favoritesIconInactive = de.lansavia.clevertanken.R.drawable.favorites_icon_inactive;
    public static int dialogLogo = de.lansavia.clevertanken.R.drawable.dialog_logo;
    public static int dialogClose = de.lansavia.clevertanken.R.drawable.dialog_close;
	public static int automaticFuelPriceMarker = de.lansavia.clevertanken.R.drawable.automatic_fuel_price_marker;
	public static int logoPlaceholder = de.lansavia.clevertanken.R.drawable.logo_placeholder;
    public static int delete = de.lansavia.clevertanken.R.drawable.delete_icon;
    /**
     * decrease and increase form a pair read from two separate entries.
     */
    public static int decrease = de.lansavia.clevertanken.R.drawable.decrease;
    public static int increase = de.lansavia.clevertanken.R.drawable.increase;
    public static int clever_pay = de.lansavia.clevertanken.R.drawable.clever_pay;
    public static int campaign = de.lansavia.clevertanken.R.drawable.campaign;
    public static int ic_ps = de.lansavia.clevertanken.R.drawable.ic_ps;
    public static int ic_mts = de.lansavia.clevertanken.R.drawable.ic_mts;
    /**
     * listActionIcon and listActionActiveIcon read separate entries, so the two states can have
     * different images.
     */
    public static int listActionIcon = de.lansavia.clevertanken.R.drawable.list_action_icon;
    public static int listActionActiveIcon = de.lansavia.clevertanken.R.drawable.list_action_active_icon;
    /**
     * Four sort icons, each read from its own entry: price, alphabet, distance and magic.
     */
    public static int sortPrice = de.lansavia.clevertanken.R.drawable.sort_price;
    public static int sortAlphabet = de.lansavia.clevertanken.R.drawable.sort_alphabet;
    public static int sortDistance = de.lansavia.clevertanken.R.drawable.sort_distance;
    public static int sortMagic = de.lansavia.clevertanken.R.drawable.sort_magic;
    /**
     * alarmActive and alarmInactive read separate entries for the two alarm states.
     */
    public static int alarmActive = de.lansavia.clevertanken.R.drawable.alarm_active;
    public static int alarmInactive = de.lansavia.clevertanken.R.drawable.alarm_inactive;
	public static int tankstelleMenuIcon = de.lansavia.clevertanken.R.drawable.tankstelle_menu_icon;
}
