package app.resid;

import de.lansavia.clevertanken.R;

/**
 * These are literal ids and non-final, so they are not compile-time constants. Each must equal the
 * id the resource build assigns to its string.
 */
public abstract class StringIds {
    /**
     * Each suffix group ascends Aa..Az, then A..Z, so a bare letter always comes after every
     * two-letter name in its group.
     */
    public static int stringA = 2132017729;
    /**
     * Suffix-0 names span 2132017874 to 2132017960. The band starts above the bare group's top
     * value, 2132017872.
     */
    public static int stringA0 = 2132017904;
    /**
     * Suffix-1 names span 2132017962 to 2132018342, above the whole suffix-0 band.
     */
    public static int stringA1 = 2132018043;
    /**
     * Suffix-2 names span 2132018370 to 2132018830, above the whole suffix-1 band. Because the
     * four bands do not overlap and each ascends, every value in this class is distinct.
     */
    public static int stringA2 = 2132018587;
    /**
     * Unsuffixed names span 2132017445 to 2132017872, the lowest band.
     */
    public static int stringAa = 2132017445;
    public static int stringAa0 = 2132017874;
    public static int stringAa1 = 2132017962;
    public static int stringAa2 = 2132018370;
    public static int stringAb = 2132017495;
    public static int stringAb0 = 2132017875;
    public static int stringAb1 = 2132017964;
    public static int stringAb2 = 2132018382;
    public static int stringAc = 2132017496;
    public static int stringAc0 = 2132017876;
    public static int stringAc1 = 2132017966;
    public static int stringAc2 = 2132018383;
    public static int stringAd = 2132017497;
    public static int stringAd0 = 2132017877;
    public static int stringAd1 = 2132017968;
    public static int stringAd2 = 2132018384;
    public static int stringAe = 2132017498;
    public static int stringAe0 = 2132017878;
    public static int stringAe1 = 2132017970;
    public static int stringAe2 = 2132018385;
    public static int stringAf = 2132017499;
    public static int stringAf0 = 2132017879;
    public static int stringAf1 = 2132017972;
    public static int stringAf2 = 2132018386;
    public static int stringAg = 2132017558;
    public static int stringAg0 = 2132017880;
    public static int stringAg1 = 2132017974;
    public static int stringAg2 = 2132018387;
    public static int stringAh = 2132017559;
    public static int stringAh0 = 2132017881;
    public static int stringAh1 = 2132017978;
    public static int stringAh2 = 2132018388;
    public static int stringAi = 2132017561;
    public static int stringAi0 = 2132017882;
    public static int stringAi1 = 2132017980;
    public static int stringAi2 = 2132018389;
    public static int stringAj = 2132017583;
    public static int stringAj0 = 2132017883;
    public static int stringAj1 = 2132017982;
    public static int stringAj2 = 2132018390;
    public static int stringAk = 2132017588;
    public static int stringAk0 = 2132017884;
    public static int stringAk1 = 2132017984;
    public static int stringAk2 = 2132018391;
    public static int stringAl = 2132017640;
    public static int stringAl0 = 2132017885;
    public static int stringAl1 = 2132017986;
    public static int stringAl2 = 2132018392;
    public static int stringAm = 2132017642;
    public static int stringAm0 = 2132017886;
    public static int stringAm1 = 2132017990;
    public static int stringAm2 = 2132018393;
    public static int stringAn = 2132017643;
    public static int stringAn0 = 2132017887;
    public static int stringAn1 = 2132017992;
    public static int stringAn2 = 2132018467;
    public static int stringAo = 2132017644;
    public static int stringAo0 = 2132017888;
    public static int stringAo1 = 2132018004;
    public static int stringAo2 = 2132018493;
    public static int stringAp = 2132017645;
    public static int stringAp0 = 2132017889;
    public static int stringAp1 = 2132018008;
    public static int stringAp2 = 2132018504;
    public static int stringAq = 2132017646;
    public static int stringAq0 = 2132017890;
    public static int stringAq1 = 2132018010;
    public static int stringAq2 = 2132018505;
    public static int stringAr = 2132017647;
    public static int stringAr0 = 2132017891;
    public static int stringAr1 = 2132018018;
    public static int stringAr2 = 2132018506;
    public static int stringAs = 2132017648;
    public static int stringAs0 = 2132017893;
    public static int stringAs1 = 2132018024;
    public static int stringAs2 = 2132018507;
    public static int stringAt = 2132017649;
    public static int stringAt0 = 2132017894;
    public static int stringAt1 = 2132018028;
    public static int stringAt2 = 2132018508;
    public static int stringAu = 2132017650;
    public static int stringAu0 = 2132017896;
    public static int stringAu1 = 2132018030;
    public static int stringAu2 = 2132018509;
    public static int stringAv = 2132017651;
    public static int stringAv0 = 2132017898;
    public static int stringAv1 = 2132018032;
    public static int stringAv2 = 2132018510;
    public static int stringAw = 2132017652;
    public static int stringAw0 = 2132017899;
    public static int stringAw1 = 2132018034;
    public static int stringAw2 = 2132018574;
    public static int stringAx = 2132017653;
    public static int stringAx0 = 2132017900;
    public static int stringAx1 = 2132018036;
    public static int stringAx2 = 2132018584;
    public static int stringAy = 2132017657;
    public static int stringAy0 = 2132017901;
    public static int stringAy1 = 2132018040;
    public static int stringAy2 = 2132018585;
    public static int stringAz = 2132017721;
    public static int stringAz0 = 2132017902;
    public static int stringAz1 = 2132018042;
    public static int stringAz2 = 2132018586;
    public static int stringB = 2132017732;
    public static int stringB0 = 2132017905;
    public static int stringB1 = 2132018044;
    public static int stringB2 = 2132018588;
    public static int stringC = 2132017735;
    public static int stringC0 = 2132017907;
    public static int stringC1 = 2132018045;
    public static int stringC2 = 2132018589;
    public static int stringD = 2132017742;
    public static int stringD0 = 2132017908;
    public static int stringD1 = 2132018046;
    public static int stringD2 = 2132018591;
    public static int stringE = 2132017743;
    public static int stringE0 = 2132017909;
    public static int stringE1 = 2132018047;
    public static int stringE2 = 2132018594;
    public static int stringF = 2132017744;
    public static int stringF0 = 2132017910;
    public static int stringF1 = 2132018048;
    public static int stringF2 = 2132018597;
    public static int stringG = 2132017745;
    public static int stringG0 = 2132017911;
    public static int stringG1 = 2132018049;
    public static int stringG2 = 2132018598;
    public static int stringH = 2132017746;
    public static int stringH0 = 2132017912;
    public static int stringH1 = 2132018050;
    public static int stringH2 = 2132018602;
    public static int stringI = 2132017759;
    public static int stringI0 = 2132017913;
    public static int stringI1 = 2132018053;
    public static int stringI2 = 2132018603;
    public static int stringJ = 2132017769;
    public static int stringJ0 = 2132017914;
    public static int stringJ1 = 2132018054;
    public static int stringJ2 = 2132018604;
    public static int stringK = 2132017770;
    public static int stringK0 = 2132017922;
    public static int stringK1 = 2132018055;
    public static int stringK2 = 2132018606;
    public static int stringL = 2132017785;
    public static int stringL0 = 2132017924;
    public static int stringL1 = 2132018056;
    public static int stringL2 = 2132018607;
    public static int stringM = 2132017788;
    public static int stringM0 = 2132017932;
    public static int stringM1 = 2132018057;
    public static int stringM2 = 2132018608;
    public static int stringN = 2132017805;
    public static int stringN0 = 2132017934;
    public static int stringN1 = 2132018058;
    public static int stringN2 = 2132018609;
    public static int stringO = 2132017807;
    public static int stringO0 = 2132017936;
    public static int stringO1 = 2132018059;
    public static int stringO2 = 2132018611;
    public static int stringP = 2132017811;
    public static int stringP0 = 2132017938;
    public static int stringP1 = 2132018060;
    public static int stringP2 = 2132018690;
    public static int stringQ = 2132017821;
    public static int stringQ0 = 2132017940;
    public static int stringQ1 = 2132018061;
    public static int stringQ2 = 2132018728;
    public static int stringR = 2132017834;
    public static int stringR0 = 2132017942;
    public static int stringR1 = 2132018062;
    public static int stringR2 = 2132018815;
    public static int stringS = 2132017848;
    public static int stringS0 = 2132017944;
    public static int stringS1 = 2132018064;
    public static int stringS2 = 2132018819;
    public static int stringT = 2132017866;
    public static int stringT0 = 2132017946;
    public static int stringT1 = 2132018066;
    public static int stringT2 = 2132018830;
    /**
     * From U through Z there are only the bare, 0 and 1 forms; the suffix-2 run ends at stringT2.
     */
    public static int stringU = 2132017867;
    public static int stringU0 = 2132017948;
    public static int stringU1 = 2132018181;
    public static int stringV = 2132017868;
    public static int stringV0 = 2132017950;
    public static int stringV1 = 2132018225;
    public static int stringW = 2132017869;
    public static int stringW0 = 2132017954;
    public static int stringW1 = 2132018226;
    public static int stringX = 2132017870;
    public static int stringX0 = 2132017956;
    public static int stringX1 = 2132018232;
    public static int stringY = 2132017871;
    public static int stringY0 = 2132017958;
    public static int stringY1 = 2132018341;
    public static int stringZ = 2132017872;
    public static int stringZ0 = 2132017960;
    public static int stringZ1 = 2132018342;
    public static int closed = de.lansavia.clevertanken.R.string.closed;
    public static int ad_position_list = de.lansavia.clevertanken.R.string.ad_position_list;
    public static int ad_position_favorites_list = de.lansavia.clevertanken.R.string.ad_position_favorites_list;
    public static int ad_position_banner = de.lansavia.clevertanken.R.string.ad_position_banner;
    public static int ad_position_favorites_banner = de.lansavia.clevertanken.R.string.ad_position_favorites_banner;
    public static int ad_position_map = de.lansavia.clevertanken.R.string.ad_position_map;
    public static int ad_position_details = de.lansavia.clevertanken.R.string.ad_position_details;
    public static int ad_position_news_list = de.lansavia.clevertanken.R.string.ad_position_news_list;
    public static int ad_position_news_banner = de.lansavia.clevertanken.R.string.ad_position_news_banner;
    public static int app_mode_clever_tanken = de.lansavia.clevertanken.R.string.app_mode_clever_tanken;
    public static int app_mode_clever_laden = de.lansavia.clevertanken.R.string.app_mode_clever_laden;
    public static int LOGOUT = de.lansavia.clevertanken.R.string.LOGOUT;
    public static int error = de.lansavia.clevertanken.R.string.error;
    public static int navigationAppTitle = de.lansavia.clevertanken.R.string.navigationAppTitle;
    public static int cancel = R.string.cancel;
    public static int contactSupport = R.string.contactSupport;
    public static int dialogAction = R.string.dialogAction;
    public static int dialogTitle = R.string.dialogTitle;
    public static int ok = R.string.ok;
    public static int stringAddressCopied = R.string.stringAddressCopied;
    public static int supportChooserTitle = R.string.supportChooserTitle;
    public static int supportEmailAddress = R.string.supportEmailAddress;
    public static int locationPermissionTitle = R.string.locationPermissionTitle;
    public static int locationPermissionMessage = R.string.locationPermissionMessage;
    public static int locationPermissionButton = R.string.locationPermissionButton;
    public static int today = de.lansavia.clevertanken.R.string.today;
    public static int opened = de.lansavia.clevertanken.R.string.opened;
    public static int specialOpeningTimeFormat = de.lansavia.clevertanken.R.string.specialOpeningTimeFormat;
    public static int january = de.lansavia.clevertanken.R.string.january;
    public static int february = de.lansavia.clevertanken.R.string.february;
    public static int march = de.lansavia.clevertanken.R.string.march;
    public static int april = de.lansavia.clevertanken.R.string.april;
    public static int may = de.lansavia.clevertanken.R.string.may;
    public static int june = de.lansavia.clevertanken.R.string.june;
    public static int july = de.lansavia.clevertanken.R.string.july;
    public static int august = de.lansavia.clevertanken.R.string.august;
    public static int september = de.lansavia.clevertanken.R.string.september;
    public static int october = de.lansavia.clevertanken.R.string.october;
    public static int november = de.lansavia.clevertanken.R.string.november;
    public static int december = de.lansavia.clevertanken.R.string.december;
    public static int action_edit_custom_event = de.lansavia.clevertanken.R.string.action_edit_custom_event;
    public static int action_favorite_added = de.lansavia.clevertanken.R.string.action_favorite_added;
    public static int ad_mode = de.lansavia.clevertanken.R.string.ad_mode;
    public static int ad_position = de.lansavia.clevertanken.R.string.ad_position;
    public static int ad_type = de.lansavia.clevertanken.R.string.ad_type;
    public static int category_ad_click = de.lansavia.clevertanken.R.string.category_ad_click;
    public static int category_ad_impression = de.lansavia.clevertanken.R.string.category_ad_impression;
    public static int category_notifications = de.lansavia.clevertanken.R.string.category_notifications;
    public static int details = de.lansavia.clevertanken.R.string.details;
    public static int notification_label = de.lansavia.clevertanken.R.string.notification_label;
    public static int page_favorites = de.lansavia.clevertanken.R.string.page_favorites;
    public static int timing_ad = de.lansavia.clevertanken.R.string.timing_ad;
    public static int timing_map = de.lansavia.clevertanken.R.string.timing_map;
    public static int CARD_FIREBASE_KEY = de.lansavia.clevertanken.R.string.CARD_FIREBASE_KEY;
    public static int PAYDIREKT_FIREBASE_KEY = de.lansavia.clevertanken.R.string.PAYDIREKT_FIREBASE_KEY;
    public static int offline_notification_title = de.lansavia.clevertanken.R.string.offline_notification_title;
    public static int defaultTitle = R.string.defaultTitle;
    public static int optInAccepted = R.string.optInAccepted;
    public static int optInDeclined = R.string.optInDeclined;
    public static int optInCategory = R.string.optInCategory;
    public static int optInLabel = R.string.optInLabel;
}
