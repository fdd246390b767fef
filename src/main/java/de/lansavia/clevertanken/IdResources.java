package de.lansavia.clevertanken;

// View resource ids, each named after its hexadecimal value.
public abstract class IdResources {

	/**
	 * Each value must equal the hexadecimal number in its field name, written in decimal. For
	 * example, 0x7f0a0000 is 2131361792 and 0xc6 adds 198, giving 2131361990. The compiler does
	 * not check this match, so a mistyped name or value quietly refers to a different id.
	 */
	public static int id_7f0a00c6 = 2131361990;
	/**
	 * Every id here shares the upper half 0x7f0a, so all values lie between 2131361792 and
	 * 2131427327 and differ only in their low 16 bits.
	 */
	public static int id_7f0a016b = 2131362155;
	/**
	 * The class is abstract and holds only static fields, so it is never instantiated and fields
	 * are reached through the class name.
	 */
	public static int id_7f0a0273 = 2131362419;
	/**
	 * The fields are static but not final, so they are not compile-time constants. They cannot be
	 * used as case labels in a switch, and any code may reassign them at run time, which every
	 * later reader then sees.
	 */
	public static int id_7f0a03be = 2131362750;
	/**
	 * Java rejects two fields with the same name, so each id appears at most once. Nothing stops
	 * two different names from holding the same value, though, and that would not be reported.
	 */
	public static int id_7f0a04b6 = 2131362998;
	public static int id_7f0a0518 = 2131363096;
	/**
	 * Fields are not in numeric order but in interleaved runs. Each initializer is an independent
	 * literal, so order has no effect on any value, and fields can be added or moved anywhere.
	 */
	public static int id_7f0a00c7 = 2131361991;
	public static int id_7f0a016c = 2131362156;
	public static int id_7f0a0275 = 2131362421;
	public static int id_7f0a03c1 = 2131362753;
	public static int id_7f0a04b7 = 2131362999;
	public static int id_7f0a051b = 2131363099;
	public static int id_7f0a00c8 = 2131361992;
	public static int id_7f0a016d = 2131362157;
	public static int id_7f0a0276 = 2131362422;
	public static int id_7f0a03d3 = 2131362771;
	public static int id_7f0a04b8 = 2131363000;
	public static int id_7f0a051e = 2131363102;
	/**
	 * The ids are not contiguous: 0x00c8 is followed by 0x00d0. A gap is not a slot to fill, and
	 * no value may be found by counting on from a neighbour; always convert the field's own hex
	 * name.
	 */
	public static int id_7f0a00d0 = 2131362000;
	public static int id_7f0a0173 = 2131362163;
	public static int id_7f0a0277 = 2131362423;
	public static int id_7f0a03d6 = 2131362774;
	public static int id_7f0a04b9 = 2131363001;
	public static int id_7f0a051f = 2131363103;
	public static int id_7f0a00d2 = 2131362002;
	public static int id_7f0a0175 = 2131362165;
	public static int id_7f0a0278 = 2131362424;
	public static int id_7f0a03d9 = 2131362777;
	public static int id_7f0a04ba = 2131363002;
	public static int id_7f0a0520 = 2131363104;
	public static int id_7f0a00d4 = 2131362004;
	public static int id_7f0a018c = 2131362188;
	public static int id_7f0a0279 = 2131362425;
	public static int id_7f0a03e4 = 2131362788;
	public static int id_7f0a04bb = 2131363003;
	public static int id_7f0a052a = 2131363114;
	public static int id_7f0a00d5 = 2131362005;
	public static int id_7f0a0195 = 2131362197;
	public static int id_7f0a027f = 2131362431;
	public static int id_7f0a03ee = 2131362798;
	public static int id_7f0a04bc = 2131363004;
	public static int id_7f0a052d = 2131363117;
	public static int id_7f0a00d9 = 2131362009;
	public static int id_7f0a01a9 = 2131362217;
	public static int id_7f0a0286 = 2131362438;
	public static int id_7f0a03ef = 2131362799;
	public static int id_7f0a04be = 2131363006;
	public static int id_7f0a0538 = 2131363128;
	public static int id_7f0a00da = 2131362010;
	public static int id_7f0a01ab = 2131362219;
	public static int id_7f0a0287 = 2131362439;
	public static int id_7f0a03f0 = 2131362800;
	public static int id_7f0a04bf = 2131363007;
	public static int id_7f0a0539 = 2131363129;
	public static int id_7f0a00de = 2131362014;
	public static int id_7f0a01ad = 2131362221;
	public static int id_7f0a0289 = 2131362441;
	public static int id_7f0a03f1 = 2131362801;
	public static int id_7f0a04c0 = 2131363008;
	public static int id_7f0a053d = 2131363133;
	public static int id_7f0a00e9 = 2131362025;
	public static int id_7f0a01ae = 2131362222;
	public static int id_7f0a028a = 2131362442;
	public static int id_7f0a03f7 = 2131362807;
	public static int id_7f0a04c5 = 2131363013;
	public static int id_7f0a0540 = 2131363136;
	public static int id_7f0a00ed = 2131362029;
	public static int id_7f0a01af = 2131362223;
	public static int id_7f0a028d = 2131362445;
	public static int id_7f0a0402 = 2131362818;
	public static int id_7f0a04c7 = 2131363015;
	/**
	 * This is the largest id in the class. 0x054b is 1355, so 2131361792 + 1355 = 2131363147.
	 */
	public static int id_7f0a054b = 2131363147;
	public static int id_7f0a00ee = 2131362030;
	public static int id_7f0a01b0 = 2131362224;
	public static int id_7f0a0291 = 2131362449;
	public static int id_7f0a0403 = 2131362819;
	public static int id_7f0a04c8 = 2131363016;
	public static int id_7f0a00f2 = 2131362034;
	public static int id_7f0a01b1 = 2131362225;
	public static int id_7f0a0297 = 2131362455;
	public static int id_7f0a040b = 2131362827;
	public static int id_7f0a04c9 = 2131363017;
	public static int id_7f0a00f4 = 2131362036;
	public static int id_7f0a01b2 = 2131362226;
	public static int id_7f0a0298 = 2131362456;
	public static int id_7f0a040c = 2131362828;
	public static int id_7f0a04cd = 2131363021;
	public static int id_7f0a00fe = 2131362046;
	public static int id_7f0a01b5 = 2131362229;
	public static int id_7f0a0299 = 2131362457;
	public static int id_7f0a040e = 2131362830;
	public static int id_7f0a04cf = 2131363023;
	public static int id_7f0a0104 = 2131362052;
	public static int id_7f0a01b6 = 2131362230;
	public static int id_7f0a02a0 = 2131362464;
	public static int id_7f0a041a = 2131362842;
	public static int id_7f0a04d0 = 2131363024;
	public static int id_7f0a0105 = 2131362053;
	public static int id_7f0a01b7 = 2131362231;
	public static int id_7f0a02ac = 2131362476;
	public static int id_7f0a041c = 2131362844;
	public static int id_7f0a04d1 = 2131363025;
	public static int id_7f0a0106 = 2131362054;
	public static int id_7f0a01b8 = 2131362232;
	public static int id_7f0a02b0 = 2131362480;
	public static int id_7f0a041d = 2131362845;
	public static int id_7f0a04d2 = 2131363026;
	public static int id_7f0a0108 = 2131362056;
	public static int id_7f0a01b9 = 2131362233;
	public static int id_7f0a02b4 = 2131362484;
	public static int id_7f0a042b = 2131362859;
	public static int id_7f0a04d3 = 2131363027;
	public static int id_7f0a0109 = 2131362057;
	public static int id_7f0a01be = 2131362238;
	public static int id_7f0a02b6 = 2131362486;
	public static int id_7f0a043d = 2131362877;
	public static int id_7f0a04d4 = 2131363028;
	public static int id_7f0a010a = 2131362058;
	public static int id_7f0a01c1 = 2131362241;
	public static int id_7f0a02bd = 2131362493;
	public static int id_7f0a0443 = 2131362883;
	public static int id_7f0a04d5 = 2131363029;
	public static int id_7f0a010b = 2131362059;
	public static int id_7f0a01c2 = 2131362242;
	public static int id_7f0a02be = 2131362494;
	public static int id_7f0a0444 = 2131362884;
	public static int id_7f0a04d6 = 2131363030;
	public static int id_7f0a010c = 2131362060;
	public static int id_7f0a01c7 = 2131362247;
	public static int id_7f0a02bf = 2131362495;
	public static int id_7f0a046b = 2131362923;
	public static int id_7f0a04d9 = 2131363033;
	public static int id_7f0a010d = 2131362061;
	public static int id_7f0a01c8 = 2131362248;
	public static int id_7f0a02c3 = 2131362499;
	public static int id_7f0a046c = 2131362924;
	public static int id_7f0a04ee = 2131363054;
	public static int id_7f0a0137 = 2131362103;
	public static int id_7f0a01c9 = 2131362249;
	public static int id_7f0a02c4 = 2131362500;
	public static int id_7f0a046d = 2131362925;
	public static int id_7f0a04ef = 2131363055;
	/**
	 * This is the smallest id in the class. 0x000c is 12, so 2131361792 + 12 = 2131361804.
	 */
	public static int id_7f0a000c = 2131361804;
	public static int id_7f0a0138 = 2131362104;
	public static int id_7f0a01ca = 2131362250;
	public static int id_7f0a0308 = 2131362568;
	public static int id_7f0a046e = 2131362926;
	public static int id_7f0a04f2 = 2131363058;
	public static int id_7f0a0053 = 2131361875;
	public static int id_7f0a0139 = 2131362105;
	public static int id_7f0a01cb = 2131362251;
	public static int id_7f0a030f = 2131362575;
	public static int id_7f0a0476 = 2131362934;
	public static int id_7f0a04f3 = 2131363059;
	public static int id_7f0a0054 = 2131361876;
	public static int id_7f0a013a = 2131362106;
	public static int id_7f0a01cc = 2131362252;
	public static int id_7f0a0311 = 2131362577;
	public static int id_7f0a0477 = 2131362935;
	public static int id_7f0a04f4 = 2131363060;
	public static int id_7f0a0055 = 2131361877;
	public static int id_7f0a013b = 2131362107;
	public static int id_7f0a01ce = 2131362254;
	public static int id_7f0a0320 = 2131362592;
	public static int id_7f0a0479 = 2131362937;
	public static int id_7f0a04f5 = 2131363061;
	public static int id_7f0a0056 = 2131361878;
	public static int id_7f0a0143 = 2131362115;
	public static int id_7f0a01cf = 2131362255;
	public static int id_7f0a0321 = 2131362593;
	public static int id_7f0a047d = 2131362941;
	public static int id_7f0a04f6 = 2131363062;
	public static int id_7f0a0074 = 2131361908;
	public static int id_7f0a0145 = 2131362117;
	public static int id_7f0a01da = 2131362266;
	public static int id_7f0a033f = 2131362623;
	public static int id_7f0a047e = 2131362942;
	public static int id_7f0a04fa = 2131363066;
	public static int id_7f0a0078 = 2131361912;
	public static int id_7f0a0146 = 2131362118;
	public static int id_7f0a01dc = 2131362268;
	public static int id_7f0a0346 = 2131362630;
	public static int id_7f0a047f = 2131362943;
	public static int id_7f0a04fb = 2131363067;
	public static int id_7f0a008e = 2131361934;
	public static int id_7f0a0147 = 2131362119;
	public static int id_7f0a01de = 2131362270;
	public static int id_7f0a034f = 2131362639;
	public static int id_7f0a0482 = 2131362946;
	public static int id_7f0a04fc = 2131363068;
	public static int id_7f0a008f = 2131361935;
	public static int id_7f0a0148 = 2131362120;
	public static int id_7f0a01e0 = 2131362272;
	public static int id_7f0a035e = 2131362654;
	public static int id_7f0a0483 = 2131362947;
	public static int id_7f0a04fd = 2131363069;
	public static int id_7f0a0090 = 2131361936;
	public static int id_7f0a0149 = 2131362121;
	public static int id_7f0a020b = 2131362315;
	public static int id_7f0a0369 = 2131362665;
	public static int id_7f0a0486 = 2131362950;
	public static int id_7f0a04fe = 2131363070;
	public static int id_7f0a00a0 = 2131361952;
	public static int id_7f0a014c = 2131362124;
	public static int id_7f0a020c = 2131362316;
	public static int id_7f0a036a = 2131362666;
	public static int id_7f0a0487 = 2131362951;
	public static int id_7f0a04ff = 2131363071;
	public static int id_7f0a00a1 = 2131361953;
	public static int id_7f0a014d = 2131362125;
	public static int id_7f0a020e = 2131362318;
	public static int id_7f0a036b = 2131362667;
	public static int id_7f0a0488 = 2131362952;
	public static int id_7f0a0500 = 2131363072;
	public static int id_7f0a00a2 = 2131361954;
	public static int id_7f0a015d = 2131362141;
	public static int id_7f0a020f = 2131362319;
	public static int id_7f0a036c = 2131362668;
	public static int id_7f0a048b = 2131362955;
	public static int id_7f0a0501 = 2131363073;
	public static int id_7f0a00a3 = 2131361955;
	public static int id_7f0a015e = 2131362142;
	public static int id_7f0a0210 = 2131362320;
	public static int id_7f0a036f = 2131362671;
	public static int id_7f0a048c = 2131362956;
	public static int id_7f0a0502 = 2131363074;
	public static int id_7f0a00ad = 2131361965;
	public static int id_7f0a015f = 2131362143;
	public static int id_7f0a0211 = 2131362321;
	public static int id_7f0a0370 = 2131362672;
	public static int id_7f0a048d = 2131362957;
	public static int id_7f0a0503 = 2131363075;
	public static int id_7f0a00b1 = 2131361969;
	public static int id_7f0a0160 = 2131362144;
	public static int id_7f0a024b = 2131362379;
	public static int id_7f0a0371 = 2131362673;
	public static int id_7f0a0495 = 2131362965;
	public static int id_7f0a0504 = 2131363076;
	public static int id_7f0a00b3 = 2131361971;
	public static int id_7f0a0161 = 2131362145;
	public static int id_7f0a024c = 2131362380;
	public static int id_7f0a0372 = 2131362674;
	public static int id_7f0a0498 = 2131362968;
	public static int id_7f0a050a = 2131363082;
	public static int id_7f0a00b4 = 2131361972;
	public static int id_7f0a0162 = 2131362146;
	public static int id_7f0a0258 = 2131362392;
	public static int id_7f0a0393 = 2131362707;
	public static int id_7f0a049a = 2131362970;
	public static int id_7f0a050b = 2131363083;
	public static int id_7f0a00b5 = 2131361973;
	public static int id_7f0a0163 = 2131362147;
	public static int id_7f0a0259 = 2131362393;
	public static int id_7f0a03a6 = 2131362726;
	public static int id_7f0a049e = 2131362974;
	public static int id_7f0a050c = 2131363084;
	public static int id_7f0a00b7 = 2131361975;
	public static int id_7f0a0164 = 2131362148;
	public static int id_7f0a025a = 2131362394;
	public static int id_7f0a03a7 = 2131362727;
	public static int id_7f0a049f = 2131362975;
	public static int id_7f0a050d = 2131363085;
	public static int id_7f0a00b9 = 2131361977;
	public static int id_7f0a0165 = 2131362149;
	public static int id_7f0a025c = 2131362396;
	public static int id_7f0a03ac = 2131362732;
	public static int id_7f0a04a0 = 2131362976;
	public static int id_7f0a050e = 2131363086;
	public static int id_7f0a00bf = 2131361983;
	public static int id_7f0a0166 = 2131362150;
	public static int id_7f0a025d = 2131362397;
	public static int id_7f0a03ae = 2131362734;
	public static int id_7f0a04a2 = 2131362978;
	public static int id_7f0a0512 = 2131363090;
	public static int id_7f0a00c0 = 2131361984;
	public static int id_7f0a0167 = 2131362151;
	public static int id_7f0a025e = 2131362398;
	public static int id_7f0a03b4 = 2131362740;
	public static int id_7f0a04a3 = 2131362979;
	public static int id_7f0a0514 = 2131363092;
	public static int id_7f0a00c1 = 2131361985;
	public static int id_7f0a0168 = 2131362152;
	public static int id_7f0a026f = 2131362415;
	public static int id_7f0a03b5 = 2131362741;
	public static int id_7f0a04ae = 2131362990;
	public static int id_7f0a0515 = 2131363093;
	public static int id_7f0a00c2 = 2131361986;
	public static int id_7f0a0169 = 2131362153;
	public static int id_7f0a0270 = 2131362416;
	public static int id_7f0a03b6 = 2131362742;
	public static int id_7f0a04af = 2131362991;
	public static int id_7f0a0516 = 2131363094;
	public static int id_7f0a00c3 = 2131361987;
	public static int id_7f0a016a = 2131362154;
	public static int id_7f0a0272 = 2131362418;
	public static int id_7f0a03b8 = 2131362744;
	public static int id_7f0a04b5 = 2131362997;
	public static int id_7f0a0517 = 2131363095;
	public static int paymentIcon = de.lansavia.clevertanken.R.id.paymentIcon;
	public static int serviceIcon = de.lansavia.clevertanken.R.id.serviceIcon;
	public static int serviceName = de.lansavia.clevertanken.R.id.serviceName;
	public static int composeView = R.id.composeView;
	public static int openingTimeDay = de.lansavia.clevertanken.R.id.openingTimeDay;
	public static int openingTimeHours = de.lansavia.clevertanken.R.id.openingTimeHours;
	public static int drawerCloseButton = de.lansavia.clevertanken.R.id.drawerCloseButton;
	public static int main_fragment_container = R.id.main_fragment_container;
	public static int fragmentContainer = R.id.main_fragment_container;
	public static int app_bar = R.id.app_bar;
	public static int hostLinearLayout = R.id.host_linear_layout;
	public static int hostComposeView = R.id.host_compose_view;
	public static int frameLayout = R.id.frame_layout;
	public static int includedLayout = R.id.included_layout;
	public static int relativeLayout = R.id.relative_layout;
	public static int compose_host_view = R.id.compose_host_view;
	public static int bottom_navigation = R.id.bottom_navigation;
	public static int content_frame = R.id.content_frame;
	public static int fragment_container = R.id.fragment_container;
	public static int navHostFragment = R.id.fragment_container;
	public static int navigation_view = R.id.navigation_view;
	public static int deal_container = R.id.deal_container;
	public static int deal_image = R.id.deal_image;
	public static int deal_logo = R.id.deal_logo;
	public static int deal_title = R.id.deal_title;
	public static int deal_subtitle = R.id.deal_subtitle;
	public static int deal_price = R.id.deal_price;
	public static int deal_distance = R.id.deal_distance;
	public static int deal_rating = R.id.deal_rating;
	public static int showNavigationAppsPoiAction = de.lansavia.clevertanken.R.id.showNavigationAppsPoiAction;
	public static int image = de.lansavia.clevertanken.R.id.image;
	public static int appBar = de.lansavia.clevertanken.R.id.appBar;
	public static int avatar = de.lansavia.clevertanken.R.id.avatar;
	public static int birthDate = de.lansavia.clevertanken.R.id.birthDate;
	public static int city = de.lansavia.clevertanken.R.id.city;
	public static int clearBirthDate = de.lansavia.clevertanken.R.id.clearBirthDate;
	public static int clearCountry = de.lansavia.clevertanken.R.id.clearCountry;
	public static int country = de.lansavia.clevertanken.R.id.country;
	public static int deleteButton = de.lansavia.clevertanken.R.id.deleteButton;
	public static int displayName = de.lansavia.clevertanken.R.id.displayName;
	public static int email = de.lansavia.clevertanken.R.id.email;
	public static int emailText = de.lansavia.clevertanken.R.id.emailText;
	public static int firstName = de.lansavia.clevertanken.R.id.firstName;
	public static int houseNumber = de.lansavia.clevertanken.R.id.houseNumber;
	public static int infoText = de.lansavia.clevertanken.R.id.infoText;
	public static int lastName = de.lansavia.clevertanken.R.id.lastName;
	public static int logpayGroup = de.lansavia.clevertanken.R.id.logpayGroup;
	public static int notice = de.lansavia.clevertanken.R.id.notice;
	public static int password = de.lansavia.clevertanken.R.id.password;
	public static int passwordConfirm = de.lansavia.clevertanken.R.id.passwordConfirm;
	public static int progress = de.lansavia.clevertanken.R.id.progress;
	public static int registerGroup = de.lansavia.clevertanken.R.id.registerGroup;
	public static int street = de.lansavia.clevertanken.R.id.street;
	public static int submitButton = de.lansavia.clevertanken.R.id.submitButton;
	public static int subtitle = de.lansavia.clevertanken.R.id.subtitle;
	public static int title = de.lansavia.clevertanken.R.id.title;
	public static int updateGroup = de.lansavia.clevertanken.R.id.updateGroup;
	public static int username = de.lansavia.clevertanken.R.id.username;
	public static int vehicleHint = de.lansavia.clevertanken.R.id.vehicleHint;
	public static int zip = de.lansavia.clevertanken.R.id.zip;
}
