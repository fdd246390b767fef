/*
 * Collects string resource ids as public static int fields for code that looks text up by field
 * name. Two hundred thirty-two fields copy an R.string id when the class initializes. Another 291
 * STRING_ fields hold fixed literals that do not follow R. Every field holds an id, never the text
 * itself, so callers must still resolve it against the app's resources at run time. No field is
 * final: any code can reassign one, and none can serve as a switch case label.
 */
package de.lansavia.clevertanken;

public abstract class StringResourceIds {
    /**
     * The first ten fields read R.string entries of the same names. favorite and more share their
     * names with fields in DrawableResourceIds but hold string ids, so the class a caller names
     * decides which kind of id it gets.
     */
    public static int availableFromLabel = de.lansavia.clevertanken.R.string.availableFromLabel;
    public static int fastCharging = de.lansavia.clevertanken.R.string.fastCharging;
    public static int notAvailable = de.lansavia.clevertanken.R.string.notAvailable;
    public static int priceUnit = de.lansavia.clevertanken.R.string.priceUnit;
    /**
     * queueOne, queueMany and queueWithWaitTime are three distinct ids. This class holds no count
     * logic, so choosing among them falls to the code that reads them.
     */
    public static int queueMany = de.lansavia.clevertanken.R.string.queueMany;
    public static int queueOne = de.lansavia.clevertanken.R.string.queueOne;
    public static int queueWithWaitTime = de.lansavia.clevertanken.R.string.queueWithWaitTime;
    public static int title_charging_station = de.lansavia.clevertanken.R.string.title_charging_station;
    public static int favorite = de.lansavia.clevertanken.R.string.favorite;
    public static int more = de.lansavia.clevertanken.R.string.more;
	/**
	 * The STRING_ fields are declared letter by letter, each letter followed by its 0 to 4
	 * suffixed forms, but their values rise in a different order. First come all unsuffixed names,
	 * a to z and then A to Z. Then come the 0 group in the same letter order, then the 1, 2, 3 and
	 * 4 groups. So STRING_a0 is far above STRING_a, even though it is declared right after it.
	 */
	public static int STRING_a = 2132017160;

	/**
	 * STRING_a0 opens the 0 group at 2132017574, exactly one above STRING_Z, the top of the
	 * unsuffixed group. The 0 group ends at STRING_Z0 with 2132017812.
	 */
	public static int STRING_a0 = 2132017574;

	/**
	 * STRING_a1 is 2132017813, likewise one above STRING_Z0, and the 1 group climbs to 2132018239
	 * at STRING_Z1.
	 */
	public static int STRING_a1 = 2132017813;

	/**
	 * STRING_a2 continues directly after STRING_Z1 at 2132018240, and the 2 group tops out at
	 * STRING_Z2 with 2132018594.
	 */
	public static int STRING_a2 = 2132018240;

	/**
	 * The 3 group starts here at 2132018599, five above STRING_Z2, and ends at STRING_Z3 with
	 * 2132018789.
	 */
	public static int STRING_a3 = 2132018599;

	/**
	 * STRING_a4 sits one above STRING_Z3. Unlike the others, the 4 group stops at STRING_E4, so it
	 * has thirty-one members, while each of the other five groups has fifty-two.
	 */
	public static int STRING_a4 = 2132018790;

	/**
	 * Within each group the values strictly increase, so no two STRING_ fields share a value.
	 * STRING_b, at 2132017412, is already 252 above STRING_a.
	 */
	public static int STRING_b = 2132017412;

	public static int STRING_b0 = 2132017584;

	public static int STRING_b1 = 2132017814;

	public static int STRING_b2 = 2132018241;

	public static int STRING_b3 = 2132018600;

	public static int STRING_b4 = 2132018792;

	public static int STRING_c = 2132017421;

	public static int STRING_c0 = 2132017631;

	public static int STRING_c1 = 2132017815;

	public static int STRING_c2 = 2132018250;

	public static int STRING_c3 = 2132018601;

	public static int STRING_c4 = 2132018793;

	public static int STRING_d = 2132017422;

	public static int STRING_d0 = 2132017632;

	public static int STRING_d1 = 2132017816;

	public static int STRING_d2 = 2132018251;

	public static int STRING_d3 = 2132018610;

	public static int STRING_d4 = 2132018794;

	public static int STRING_e = 2132017423;

	public static int STRING_e0 = 2132017635;

	public static int STRING_e1 = 2132017817;

	public static int STRING_e2 = 2132018254;

	public static int STRING_e3 = 2132018612;

	public static int STRING_e4 = 2132018795;

	public static int STRING_f = 2132017424;

	public static int STRING_f0 = 2132017638;

	public static int STRING_f1 = 2132017819;

	public static int STRING_f2 = 2132018258;

	public static int STRING_f3 = 2132018617;

	public static int STRING_f4 = 2132018796;

	public static int STRING_g = 2132017425;

	public static int STRING_g0 = 2132017639;

	public static int STRING_g1 = 2132017822;

	public static int STRING_g2 = 2132018260;

	public static int STRING_g3 = 2132018644;

	public static int STRING_g4 = 2132018798;

	public static int STRING_h = 2132017427;

	public static int STRING_h0 = 2132017641;

	public static int STRING_h1 = 2132017828;

	public static int STRING_h2 = 2132018261;

	public static int STRING_h3 = 2132018645;

	public static int STRING_h4 = 2132018800;

	public static int STRING_i = 2132017428;

	public static int STRING_i0 = 2132017692;

	public static int STRING_i1 = 2132017832;

	public static int STRING_i2 = 2132018262;

	public static int STRING_i3 = 2132018655;

	public static int STRING_i4 = 2132018802;

	public static int STRING_j = 2132017429;

	public static int STRING_j0 = 2132017695;

	public static int STRING_j1 = 2132017835;

	public static int STRING_j2 = 2132018263;

	public static int STRING_j3 = 2132018656;

	public static int STRING_j4 = 2132018803;

	public static int STRING_k = 2132017430;

	public static int STRING_k0 = 2132017698;

	public static int STRING_k1 = 2132017838;

	public static int STRING_k2 = 2132018264;

	public static int STRING_k3 = 2132018659;

	public static int STRING_k4 = 2132018816;

	public static int STRING_l = 2132017431;

	public static int STRING_l0 = 2132017699;

	public static int STRING_l1 = 2132017858;

	public static int STRING_l2 = 2132018265;

	public static int STRING_l3 = 2132018661;

	public static int STRING_l4 = 2132018825;

	/**
	 * STRING_m jumps from 2132017431 at STRING_l to 2132017444. The values are sorted but not
	 * contiguous, so a skipped number does not mean a missing field.
	 */
	public static int STRING_m = 2132017444;

	public static int STRING_m0 = 2132017701;

	public static int STRING_m1 = 2132017861;

	public static int STRING_m2 = 2132018266;

	public static int STRING_m3 = 2132018662;

	public static int STRING_m4 = 2132018826;

	public static int STRING_n = 2132017445;

	public static int STRING_n0 = 2132017707;

	/**
	 * In the 1 group, STRING_n1 leaps from 2132017861 at STRING_m1 to 2132018076, a step of 215
	 * and the widest in that group.
	 */
	public static int STRING_n1 = 2132018076;

	public static int STRING_n2 = 2132018267;

	public static int STRING_n3 = 2132018663;

	public static int STRING_n4 = 2132018832;

	public static int STRING_o = 2132017448;

	public static int STRING_o0 = 2132017708;

	public static int STRING_o1 = 2132018093;

	/**
	 * STRING_o2 is 2132018367, one hundred above STRING_n2 at 2132018267, and the ascending order
	 * still holds.
	 */
	public static int STRING_o2 = 2132018367;

	public static int STRING_o3 = 2132018672;

	public static int STRING_o4 = 2132018834;

	public static int STRING_p = 2132017449;

	public static int STRING_p0 = 2132017712;

	public static int STRING_p1 = 2132018094;

	public static int STRING_p2 = 2132018368;

	public static int STRING_p3 = 2132018674;

	public static int STRING_p4 = 2132018836;

	public static int STRING_q = 2132017455;

	public static int STRING_q0 = 2132017713;

	public static int STRING_q1 = 2132018097;

	public static int STRING_q2 = 2132018369;

	public static int STRING_q3 = 2132018689;

	public static int STRING_q4 = 2132018837;

	public static int STRING_r = 2132017470;

	public static int STRING_r0 = 2132017717;

	public static int STRING_r1 = 2132018099;

	public static int STRING_r2 = 2132018375;

	public static int STRING_r3 = 2132018692;

	public static int STRING_r4 = 2132018838;

	public static int STRING_s = 2132017471;

	public static int STRING_s0 = 2132017720;

	public static int STRING_s1 = 2132018102;

	public static int STRING_s2 = 2132018376;

	public static int STRING_s3 = 2132018697;

	public static int STRING_s4 = 2132018845;

	public static int STRING_t = 2132017472;

	public static int STRING_t0 = 2132017723;

	public static int STRING_t1 = 2132018181;

	public static int STRING_t2 = 2132018377;

	public static int STRING_t3 = 2132018698;

	public static int STRING_t4 = 2132018846;

	public static int STRING_u = 2132017473;

	public static int STRING_u0 = 2132017724;

	public static int STRING_u1 = 2132018182;

	public static int STRING_u2 = 2132018380;

	public static int STRING_u3 = 2132018699;

	public static int STRING_u4 = 2132018876;

	public static int STRING_v = 2132017474;

	public static int STRING_v0 = 2132017726;

	public static int STRING_v1 = 2132018191;

	public static int STRING_v2 = 2132018456;

	public static int STRING_v3 = 2132018701;

	public static int STRING_v4 = 2132018878;

	public static int STRING_w = 2132017475;

	public static int STRING_w0 = 2132017730;

	public static int STRING_w1 = 2132018193;

	public static int STRING_w2 = 2132018461;

	public static int STRING_w3 = 2132018702;

	public static int STRING_w4 = 2132018883;

	public static int STRING_x = 2132017485;

	public static int STRING_x0 = 2132017731;

	public static int STRING_x1 = 2132018197;

	public static int STRING_x2 = 2132018470;

	public static int STRING_x3 = 2132018703;

	public static int STRING_x4 = 2132018884;

	public static int STRING_y = 2132017487;

	public static int STRING_y0 = 2132017736;

	public static int STRING_y1 = 2132018198;

	public static int STRING_y2 = 2132018471;

	public static int STRING_y3 = 2132018704;

	public static int STRING_y4 = 2132018885;

	public static int STRING_z = 2132017489;

	public static int STRING_z0 = 2132017737;

	public static int STRING_z1 = 2132018199;

	public static int STRING_z2 = 2132018473;

	public static int STRING_z3 = 2132018706;

	public static int STRING_z4 = 2132018886;

	/**
	 * Uppercase STRING_A follows lowercase STRING_z within the unsuffixed group, 2132017489 at z
	 * and 2132017491 here. The same letter order applies in every suffix group.
	 */
	public static int STRING_A = 2132017491;

	public static int STRING_A0 = 2132017738;

	public static int STRING_A1 = 2132018201;

	public static int STRING_A2 = 2132018474;

	public static int STRING_A3 = 2132018707;

	public static int STRING_A4 = 2132018887;

	public static int STRING_B = 2132017494;

	public static int STRING_B0 = 2132017739;

	public static int STRING_B1 = 2132018202;

	public static int STRING_B2 = 2132018477;

	public static int STRING_B3 = 2132018716;

	public static int STRING_B4 = 2132018888;

	public static int STRING_C = 2132017506;

	public static int STRING_C0 = 2132017740;

	public static int STRING_C1 = 2132018204;

	public static int STRING_C2 = 2132018484;

	public static int STRING_C3 = 2132018726;

	public static int STRING_C4 = 2132018889;

	public static int STRING_D = 2132017513;

	public static int STRING_D0 = 2132017741;

	public static int STRING_D1 = 2132018205;

	public static int STRING_D2 = 2132018495;

	public static int STRING_D3 = 2132018744;

	public static int STRING_D4 = 2132018892;

	public static int STRING_E = 2132017514;

	public static int STRING_E0 = 2132017748;

	public static int STRING_E1 = 2132018206;

	public static int STRING_E2 = 2132018496;

	public static int STRING_E3 = 2132018746;

	public static int STRING_E4 = 2132018893;

	public static int STRING_F = 2132017516;

	public static int STRING_F0 = 2132017749;

	public static int STRING_F1 = 2132018207;

	public static int STRING_F2 = 2132018497;

	public static int STRING_F3 = 2132018747;

	/**
	 * There is no STRING_F4. From F onward each letter has only the unsuffixed form and the 0 to 3
	 * forms, because the 4 group ends at STRING_E4 with 2132018893, the largest STRING_ value.
	 */
	public static int STRING_G = 2132017528;

	public static int STRING_G0 = 2132017750;

	public static int STRING_G1 = 2132018208;

	public static int STRING_G2 = 2132018498;

	public static int STRING_G3 = 2132018748;

	public static int STRING_H = 2132017529;

	public static int STRING_H0 = 2132017757;

	public static int STRING_H1 = 2132018209;

	public static int STRING_H2 = 2132018519;

	public static int STRING_H3 = 2132018749;

	public static int STRING_I = 2132017536;

	public static int STRING_I0 = 2132017758;

	public static int STRING_I1 = 2132018211;

	public static int STRING_I2 = 2132018532;

	public static int STRING_I3 = 2132018750;

	public static int STRING_J = 2132017537;

	public static int STRING_J0 = 2132017759;

	public static int STRING_J1 = 2132018214;

	public static int STRING_J2 = 2132018538;

	public static int STRING_J3 = 2132018751;

	public static int STRING_K = 2132017538;

	public static int STRING_K0 = 2132017762;

	public static int STRING_K1 = 2132018215;

	public static int STRING_K2 = 2132018539;

	public static int STRING_K3 = 2132018752;

	public static int STRING_L = 2132017539;

	public static int STRING_L0 = 2132017766;

	public static int STRING_L1 = 2132018221;

	public static int STRING_L2 = 2132018559;

	public static int STRING_L3 = 2132018754;

	public static int STRING_M = 2132017540;

	public static int STRING_M0 = 2132017767;

	public static int STRING_M1 = 2132018222;

	public static int STRING_M2 = 2132018560;

	public static int STRING_M3 = 2132018755;

	public static int STRING_N = 2132017542;

	public static int STRING_N0 = 2132017768;

	public static int STRING_N1 = 2132018223;

	public static int STRING_N2 = 2132018561;

	public static int STRING_N3 = 2132018760;

	public static int STRING_O = 2132017558;

	public static int STRING_O0 = 2132017773;

	public static int STRING_O1 = 2132018227;

	public static int STRING_O2 = 2132018562;

	public static int STRING_O3 = 2132018761;

	public static int STRING_P = 2132017560;

	public static int STRING_P0 = 2132017783;

	public static int STRING_P1 = 2132018228;

	public static int STRING_P2 = 2132018563;

	public static int STRING_P3 = 2132018762;

	public static int STRING_Q = 2132017562;

	public static int STRING_Q0 = 2132017784;

	public static int STRING_Q1 = 2132018229;

	public static int STRING_Q2 = 2132018564;

	public static int STRING_Q3 = 2132018765;

	public static int STRING_R = 2132017563;

	public static int STRING_R0 = 2132017791;

	public static int STRING_R1 = 2132018230;

	public static int STRING_R2 = 2132018566;

	public static int STRING_R3 = 2132018766;

	public static int STRING_S = 2132017565;

	public static int STRING_S0 = 2132017803;

	public static int STRING_S1 = 2132018232;

	public static int STRING_S2 = 2132018567;

	public static int STRING_S3 = 2132018767;

	public static int STRING_T = 2132017566;

	public static int STRING_T0 = 2132017804;

	public static int STRING_T1 = 2132018233;

	public static int STRING_T2 = 2132018572;

	public static int STRING_T3 = 2132018768;

	public static int STRING_U = 2132017567;

	public static int STRING_U0 = 2132017805;

	public static int STRING_U1 = 2132018234;

	public static int STRING_U2 = 2132018574;

	public static int STRING_U3 = 2132018769;

	public static int STRING_V = 2132017568;

	public static int STRING_V0 = 2132017806;

	public static int STRING_V1 = 2132018235;

	public static int STRING_V2 = 2132018577;

	public static int STRING_V3 = 2132018770;

	public static int STRING_W = 2132017569;

	public static int STRING_W0 = 2132017807;

	public static int STRING_W1 = 2132018236;

	public static int STRING_W2 = 2132018583;

	public static int STRING_W3 = 2132018771;

	public static int STRING_X = 2132017570;

	public static int STRING_X0 = 2132017808;

	public static int STRING_X1 = 2132018237;

	public static int STRING_X2 = 2132018590;

	public static int STRING_X3 = 2132018775;

	public static int STRING_Y = 2132017571;

	public static int STRING_Y0 = 2132017810;

	public static int STRING_Y1 = 2132018238;

	public static int STRING_Y2 = 2132018592;

	public static int STRING_Y3 = 2132018788;

	/**
	 * STRING_Z, Z0, Z1, Z2 and Z3 each hold the top value of their group, and STRING_Z3 is the
	 * last literal declared. The smallest literal is STRING_a at 2132017160.
	 */
	public static int STRING_Z = 2132017573;

	public static int STRING_Z0 = 2132017812;

	public static int STRING_Z1 = 2132018239;

	public static int STRING_Z2 = 2132018594;

	public static int STRING_Z3 = 2132018789;
	/**
	 * From here to the end every field copies an R.string entry, and in this class each field name
	 * equals the R name it reads. Renaming a resource without changing its reference here makes
	 * the class fail to compile.
	 */
	public static int verifiedDescription = de.lansavia.clevertanken.R.string.verifiedDescription;
	/**
	 * The five netcheck fields are separate ids. Nothing in this class links a title to its
	 * message or its button.
	 */
	public static int netcheckOptInTitle = de.lansavia.clevertanken.R.string.netcheckOptInTitle;
	public static int netcheckOptInMessage = de.lansavia.clevertanken.R.string.netcheckOptInMessage;
	public static int netcheckPermissionTitle = de.lansavia.clevertanken.R.string.netcheckPermissionTitle;
	public static int netcheckPermissionMessage = de.lansavia.clevertanken.R.string.netcheckPermissionMessage;
	public static int netcheckPermissionButton = de.lansavia.clevertanken.R.string.netcheckPermissionButton;
	/**
	 * priceAlarmResetRequired and priceAlarmRemoved differ from priceAlarmDeactivated further
	 * down, and all three read distinct R entries.
	 */
	public static int priceAlarmResetRequired = de.lansavia.clevertanken.R.string.priceAlarmResetRequired;
	public static int priceAlarmRemoved = de.lansavia.clevertanken.R.string.priceAlarmRemoved;
	/**
	 * The thirteen inApp fields, through inAppTitleSecond, each read their own R entry.
	 * inAppImprint is distinct from imprint and from the other imprint-named fields below.
	 */
	public static int inAppBenefitFirst = de.lansavia.clevertanken.R.string.inAppBenefitFirst;
	public static int inAppBenefitSecond = de.lansavia.clevertanken.R.string.inAppBenefitSecond;
	public static int inAppBenefitThird = de.lansavia.clevertanken.R.string.inAppBenefitThird;
	public static int inAppButtonBought = de.lansavia.clevertanken.R.string.inAppButtonBought;
	public static int inAppButtonBuy = de.lansavia.clevertanken.R.string.inAppButtonBuy;
	public static int inAppButtonPending = de.lansavia.clevertanken.R.string.inAppButtonPending;
	public static int inAppButtonUnavailable = de.lansavia.clevertanken.R.string.inAppButtonUnavailable;
	public static int inAppImprint = de.lansavia.clevertanken.R.string.inAppImprint;
	public static int inAppLinkEntry = de.lansavia.clevertanken.R.string.inAppLinkEntry;
	public static int inAppNoteEntry = de.lansavia.clevertanken.R.string.inAppNoteEntry;
	public static int inAppPriceUnavailable = de.lansavia.clevertanken.R.string.inAppPriceUnavailable;
	public static int inAppTitleFirst = de.lansavia.clevertanken.R.string.inAppTitleFirst;
	public static int inAppTitleSecond = de.lansavia.clevertanken.R.string.inAppTitleSecond;
	/**
	 * notPurchasedMessage, successTitle and successMessage carry generic names but read exactly
	 * those R entries. The field name alone does not show where the text appears.
	 */
	public static int notPurchasedMessage = de.lansavia.clevertanken.R.string.notPurchasedMessage;
	public static int successTitle = de.lansavia.clevertanken.R.string.successTitle;
	public static int successMessage = de.lansavia.clevertanken.R.string.successMessage;
	public static int purchaseTitle = de.lansavia.clevertanken.R.string.purchaseTitle;
	/**
	 * Despite its name, errorMessageFormat holds only an int resource id, and this class formats
	 * nothing.
	 */
	public static int errorMessageFormat = de.lansavia.clevertanken.R.string.errorMessageFormat;
	public static int retryButton = de.lansavia.clevertanken.R.string.retryButton;
	public static int adFreeMessage = de.lansavia.clevertanken.R.string.adFreeMessage;
	public static int purchaseFailedToast = de.lansavia.clevertanken.R.string.purchaseFailedToast;
	/**
	 * The fields from accountDeleted to unsavedChanges are sorted by name in ASCII order; for
	 * example, loadProfileFailedTitle precedes loadingProfile because uppercase P sorts before i.
	 * The order has no effect on any value.
	 */
	public static int accountDeleted = de.lansavia.clevertanken.R.string.accountDeleted;
	public static int contactSupport = de.lansavia.clevertanken.R.string.contactSupport;
	public static int deleteAccountMessage = de.lansavia.clevertanken.R.string.deleteAccountMessage;
	public static int deleteAccountTitle = de.lansavia.clevertanken.R.string.deleteAccountTitle;
	public static int deleteFailedMessage = de.lansavia.clevertanken.R.string.deleteFailedMessage;
	public static int deleteFailedTitle = de.lansavia.clevertanken.R.string.deleteFailedTitle;
	public static int deletingAccount = de.lansavia.clevertanken.R.string.deletingAccount;
	public static int discardChanges = de.lansavia.clevertanken.R.string.discardChanges;
	public static int invalidPassword = de.lansavia.clevertanken.R.string.invalidPassword;
	public static int keepEditing = de.lansavia.clevertanken.R.string.keepEditing;
	public static int loadProfileFailedMessage = de.lansavia.clevertanken.R.string.loadProfileFailedMessage;
	public static int loadProfileFailedTitle = de.lansavia.clevertanken.R.string.loadProfileFailedTitle;
	public static int loadingProfile = de.lansavia.clevertanken.R.string.loadingProfile;
	public static int passwordsDoNotMatch = de.lansavia.clevertanken.R.string.passwordsDoNotMatch;
	public static int profileSaved = de.lansavia.clevertanken.R.string.profileSaved;
	public static int profileUpdateAccepted = de.lansavia.clevertanken.R.string.profileUpdateAccepted;
	public static int profileUpdateConflict = de.lansavia.clevertanken.R.string.profileUpdateConflict;
	public static int profileUpdateFailed = de.lansavia.clevertanken.R.string.profileUpdateFailed;
	public static int profileUpdateNotAcceptable = de.lansavia.clevertanken.R.string.profileUpdateNotAcceptable;
	public static int register = de.lansavia.clevertanken.R.string.register;
	public static int registerTitle = de.lansavia.clevertanken.R.string.registerTitle;
	public static int registrationConflict = de.lansavia.clevertanken.R.string.registrationConflict;
	public static int registrationFailed = de.lansavia.clevertanken.R.string.registrationFailed;
	public static int registrationInfo = de.lansavia.clevertanken.R.string.registrationInfo;
	public static int registrationNotAcceptable = de.lansavia.clevertanken.R.string.registrationNotAcceptable;
	public static int registrationSuccessMessage = de.lansavia.clevertanken.R.string.registrationSuccessMessage;
	public static int registrationSuccessTitle = de.lansavia.clevertanken.R.string.registrationSuccessTitle;
	/**
	 * save and saveChanges are separate ids, and so are password, invalidPassword and
	 * passwordsDoNotMatch elsewhere in the class.
	 */
	public static int save = de.lansavia.clevertanken.R.string.save;
	public static int saveChanges = de.lansavia.clevertanken.R.string.saveChanges;
	public static int savingProfile = de.lansavia.clevertanken.R.string.savingProfile;
	public static int selectCountry = de.lansavia.clevertanken.R.string.selectCountry;
	public static int unsavedChanges = de.lansavia.clevertanken.R.string.unsavedChanges;
    /**
     * The fields from app_appreciation to you_are_interested are also in ASCII name order, with
     * uppercase before underscore and underscore before lowercase. That is why
     * log_out_content_pass precedes login. Inserting in the same order keeps the block easy to
     * scan.
     */
    public static int app_appreciation = de.lansavia.clevertanken.R.string.app_appreciation;
    public static int consent_facebook_login_text = de.lansavia.clevertanken.R.string.consent_facebook_login_text;
    public static int consent_google_login_text = de.lansavia.clevertanken.R.string.consent_google_login_text;
    public static int defaultTitle = de.lansavia.clevertanken.R.string.defaultTitle;
    public static int editProfile = de.lansavia.clevertanken.R.string.editProfile;
    public static int error_email_not_verified = de.lansavia.clevertanken.R.string.error_email_not_verified;
    /**
     * facebookPageAppUri and facebookPageWebUrl, like every URL-named field here, hold resource
     * ids. The address text exists only after the id is resolved against the app's resources.
     */
    public static int facebookPageAppUri = de.lansavia.clevertanken.R.string.facebookPageAppUri;
    public static int facebookPageWebUrl = de.lansavia.clevertanken.R.string.facebookPageWebUrl;
    public static int filterCombustorToggleTitle = de.lansavia.clevertanken.R.string.filterCombustorToggleTitle;
    public static int filterMainToggleTitle = de.lansavia.clevertanken.R.string.filterMainToggleTitle;
    public static int filterOptionalToggleTitle = de.lansavia.clevertanken.R.string.filterOptionalToggleTitle;
    public static int filterSummaryCombustorSuffix = de.lansavia.clevertanken.R.string.filterSummaryCombustorSuffix;
    public static int filterSummaryOff = de.lansavia.clevertanken.R.string.filterSummaryOff;
    public static int filterSummaryOn = de.lansavia.clevertanken.R.string.filterSummaryOn;
    public static int filterTitle = de.lansavia.clevertanken.R.string.filterTitle;
    public static int fixed_location_missing = de.lansavia.clevertanken.R.string.fixed_location_missing;
    public static int follow_us_on = de.lansavia.clevertanken.R.string.follow_us_on;
    public static int forgotPassword = de.lansavia.clevertanken.R.string.forgotPassword;
    public static int iconContentDescription = de.lansavia.clevertanken.R.string.iconContentDescription;
    public static int imprint = de.lansavia.clevertanken.R.string.imprint;
    public static int license_infos = de.lansavia.clevertanken.R.string.license_infos;
    public static int limitTitle = de.lansavia.clevertanken.R.string.limitTitle;
    public static int locationFilterTitle = de.lansavia.clevertanken.R.string.locationFilterTitle;
    public static int locationInputTitle = de.lansavia.clevertanken.R.string.locationInputTitle;
    /**
     * log_out_content_pass and logout read separate R entries, as do login and the three login_
     * error fields.
     */
    public static int log_out_content_pass = de.lansavia.clevertanken.R.string.log_out_content_pass;
    public static int login = de.lansavia.clevertanken.R.string.login;
    public static int login_error_default = de.lansavia.clevertanken.R.string.login_error_default;
    public static int login_invalid_credentials = de.lansavia.clevertanken.R.string.login_invalid_credentials;
    public static int login_missing_credentials = de.lansavia.clevertanken.R.string.login_missing_credentials;
    public static int logout = de.lansavia.clevertanken.R.string.logout;
    /**
     * The logpay_ fields differ from the logPay fields further down. For example,
     * logpay_email_address and logPayEmail read two different R entries, so check which one a
     * caller actually uses before editing.
     */
    public static int logpay_email_address = de.lansavia.clevertanken.R.string.logpay_email_address;
    public static int logpay_imprint_url = de.lansavia.clevertanken.R.string.logpay_imprint_url;
    public static int logpay_phone_number = de.lansavia.clevertanken.R.string.logpay_phone_number;
    public static int logpay_privacy_url = de.lansavia.clevertanken.R.string.logpay_privacy_url;
    public static int logpay_terms_url = de.lansavia.clevertanken.R.string.logpay_terms_url;
    public static int mehr_spritpreis_infos = de.lansavia.clevertanken.R.string.mehr_spritpreis_infos;
    public static int menuItemArrow = de.lansavia.clevertanken.R.string.menuItemArrow;
    public static int missingLocationMessage = de.lansavia.clevertanken.R.string.missingLocationMessage;
    public static int missingPlugsMessage = de.lansavia.clevertanken.R.string.missingPlugsMessage;
    /**
     * notificationChannelId holds an int resource id. Anything that needs it as a string must
     * resolve it first.
     */
    public static int notificationChannelId = de.lansavia.clevertanken.R.string.notificationChannelId;
    public static int notificationChannelName = de.lansavia.clevertanken.R.string.notificationChannelName;
    public static int osm_contribute = de.lansavia.clevertanken.R.string.osm_contribute;
    public static int password = de.lansavia.clevertanken.R.string.password;
    public static int pcm_login_failed = de.lansavia.clevertanken.R.string.pcm_login_failed;
    public static int priceAlarmDeactivated = de.lansavia.clevertanken.R.string.priceAlarmDeactivated;
    public static int radiusFilterTitle = de.lansavia.clevertanken.R.string.radiusFilterTitle;
    public static int recommend_app = de.lansavia.clevertanken.R.string.recommend_app;
    public static int recommend_app_chooser_title = de.lansavia.clevertanken.R.string.recommend_app_chooser_title;
    public static int recommend_app_text = de.lansavia.clevertanken.R.string.recommend_app_text;
    public static int regional_sponsoring = de.lansavia.clevertanken.R.string.regional_sponsoring;
    public static int registerQuestion = de.lansavia.clevertanken.R.string.registerQuestion;
    public static int request_privacy = de.lansavia.clevertanken.R.string.request_privacy;
    public static int reset_password_error_message = de.lansavia.clevertanken.R.string.reset_password_error_message;
    public static int reset_password_error_title = de.lansavia.clevertanken.R.string.reset_password_error_title;
    public static int restartMessage = de.lansavia.clevertanken.R.string.restartMessage;
    public static int revocation_tracking = de.lansavia.clevertanken.R.string.revocation_tracking;
    public static int show_nearest_station = de.lansavia.clevertanken.R.string.show_nearest_station;
    public static int sideMenuTitle = de.lansavia.clevertanken.R.string.sideMenuTitle;
    public static int socialLogin = de.lansavia.clevertanken.R.string.socialLogin;
    public static int startInfoTitle = de.lansavia.clevertanken.R.string.startInfoTitle;
    public static int tanken_page_url = de.lansavia.clevertanken.R.string.tanken_page_url;
    public static int telvador_unavailable = de.lansavia.clevertanken.R.string.telvador_unavailable;
    public static int useCurrentLocation = de.lansavia.clevertanken.R.string.useCurrentLocation;
    public static int useSpecificLocation = de.lansavia.clevertanken.R.string.useSpecificLocation;
    public static int userVerificationErrorMessage = de.lansavia.clevertanken.R.string.userVerificationErrorMessage;
    public static int username = de.lansavia.clevertanken.R.string.username;
    public static int website_url = de.lansavia.clevertanken.R.string.website_url;
    public static int you_are_interested = de.lansavia.clevertanken.R.string.you_are_interested;
	/**
	 * Unlike the two blocks above, the block starting here follows no alphabetical order
	 * (countryLabel, stateLabel, cityLabel), so scan it in full when looking for a name.
	 */
	public static int countryLabel = de.lansavia.clevertanken.R.string.countryLabel;
	public static int stateLabel = de.lansavia.clevertanken.R.string.stateLabel;
	public static int cityLabel = de.lansavia.clevertanken.R.string.cityLabel;
	public static int predictionLabel = de.lansavia.clevertanken.R.string.predictionLabel;
	public static int road_pop_up = de.lansavia.clevertanken.R.string.road_pop_up;
	public static int label_road_pop_up_description = de.lansavia.clevertanken.R.string.label_road_pop_up_description;
	/**
	 * cancel_button and the later cancel field read different R entries. Pick the one whose
	 * resource is meant.
	 */
	public static int cancel_button = de.lansavia.clevertanken.R.string.cancel_button;
	public static int ok = de.lansavia.clevertanken.R.string.ok;
	public static int infoTitle = de.lansavia.clevertanken.R.string.infoTitle;
	public static int dataProtectionTitle = de.lansavia.clevertanken.R.string.dataProtectionTitle;
	/**
	 * imprintTitle is one of five imprint-named fields. The others are imprint, inAppImprint,
	 * logpay_imprint_url and logPayImprint, and each reads a separate R entry.
	 */
	public static int imprintTitle = de.lansavia.clevertanken.R.string.imprintTitle;
	public static int licenseTitle = de.lansavia.clevertanken.R.string.licenseTitle;
	public static int imageDescription = de.lansavia.clevertanken.R.string.imageDescription;
	/**
	 * driveCombustor, driveElectric and driveTitle are three independent ids. This class holds no
	 * link between them and the filterCombustor fields above.
	 */
	public static int driveCombustor = de.lansavia.clevertanken.R.string.driveCombustor;
	public static int driveElectric = de.lansavia.clevertanken.R.string.driveElectric;
	public static int driveTitle = de.lansavia.clevertanken.R.string.driveTitle;
	public static int fuelTypeTitle = de.lansavia.clevertanken.R.string.fuelTypeTitle;
	/**
	 * logPayRegister has no logpay_ counterpart. The other five logPay fields sit beside logpay_
	 * fields with related names but read different R entries.
	 */
	public static int logPayCall = de.lansavia.clevertanken.R.string.logPayCall;
	public static int logPayEmail = de.lansavia.clevertanken.R.string.logPayEmail;
	public static int logPayImprint = de.lansavia.clevertanken.R.string.logPayImprint;
	public static int logPayPrivacy = de.lansavia.clevertanken.R.string.logPayPrivacy;
	public static int logPayRegister = de.lansavia.clevertanken.R.string.logPayRegister;
	public static int logPayTerms = de.lansavia.clevertanken.R.string.logPayTerms;
	/**
	 * resultLimitAll, resultLimitMax25 and resultLimitMax50 are text ids only. The numbers in two
	 * of the names are not stored as limits anywhere in this class.
	 */
	public static int resultLimitAll = de.lansavia.clevertanken.R.string.resultLimitAll;
	public static int resultLimitMax25 = de.lansavia.clevertanken.R.string.resultLimitMax25;
	public static int resultLimitMax50 = de.lansavia.clevertanken.R.string.resultLimitMax50;
	public static int noDealsMessage = de.lansavia.clevertanken.R.string.noDealsMessage;
	public static int clever_deals = de.lansavia.clevertanken.R.string.clever_deals;
	public static int dealsListOption = de.lansavia.clevertanken.R.string.dealsListOption;
	public static int dealsMapOption = de.lansavia.clevertanken.R.string.dealsMapOption;
	/**
	 * The nine ad unit fields come in two families, native_ad_unit_id and google_adunit_. Each
	 * holds a string resource id, not the unit text, and google_adunit_Routing keeps its capital R
	 * exactly as its R entry does.
	 */
	public static int native_ad_unit_id = de.lansavia.clevertanken.R.string.native_ad_unit_id;
	public static int native_ad_unit_id_news_list = de.lansavia.clevertanken.R.string.native_ad_unit_id_news_list;
	public static int native_ad_unit_id_news_banner = de.lansavia.clevertanken.R.string.native_ad_unit_id_news_banner;
	public static int google_adunit_list = de.lansavia.clevertanken.R.string.google_adunit_list;
	public static int google_adunit_banner2 = de.lansavia.clevertanken.R.string.google_adunit_banner2;
	public static int google_adunit_banner = de.lansavia.clevertanken.R.string.google_adunit_banner;
	public static int google_adunit_Routing = de.lansavia.clevertanken.R.string.google_adunit_Routing;
	public static int google_adunit_newslist = de.lansavia.clevertanken.R.string.google_adunit_newslist;
	public static int google_adunit_newsbanner = de.lansavia.clevertanken.R.string.google_adunit_newsbanner;
	/**
	 * decreaseDescription and increaseDescription are separate ids for the two directions.
	 */
	public static int decreaseDescription = de.lansavia.clevertanken.R.string.decreaseDescription;
	public static int increaseDescription = de.lansavia.clevertanken.R.string.increaseDescription;
	/**
	 * The three statistics_tab_ fields are independent ids, and their declaration order here
	 * defines no tab order.
	 */
	public static int statistics_tab_search = de.lansavia.clevertanken.R.string.statistics_tab_search;
	public static int statistics_tab_city = de.lansavia.clevertanken.R.string.statistics_tab_city;
	public static int statistics_tab_price = de.lansavia.clevertanken.R.string.statistics_tab_price;
	public static int campaignsTitle = de.lansavia.clevertanken.R.string.campaignsTitle;
	/**
	 * couponDeleteError and couponNotLoaded read separate entries. Neither shares a value with the
	 * campaign fields around them.
	 */
	public static int couponDeleteError = de.lansavia.clevertanken.R.string.couponDeleteError;
	public static int couponNotLoaded = de.lansavia.clevertanken.R.string.couponNotLoaded;
	/**
	 * complaintTitle and the four complaint_ fields mix camel case and underscores, and each name
	 * matches its R entry exactly.
	 */
	public static int complaintTitle = de.lansavia.clevertanken.R.string.complaintTitle;
	public static int complaint_failed = de.lansavia.clevertanken.R.string.complaint_failed;
	public static int complaint_invalid_price = de.lansavia.clevertanken.R.string.complaint_invalid_price;
	public static int complaint_sent = de.lansavia.clevertanken.R.string.complaint_sent;
	public static int complaint_value_missing = de.lansavia.clevertanken.R.string.complaint_value_missing;
	/**
	 * favoriteAction, favoriteSelectedLabel and favoriteUnselectedLabel are separate from the
	 * favorite field near the top, just as moreAction is separate from more.
	 */
	public static int favoriteAction = de.lansavia.clevertanken.R.string.favoriteAction;
	public static int favoriteSelectedLabel = de.lansavia.clevertanken.R.string.favoriteSelectedLabel;
	public static int favoriteUnselectedLabel = de.lansavia.clevertanken.R.string.favoriteUnselectedLabel;
	/**
	 * The seven graph_ fields share a prefix with the graph_ color fields in ColorResourceIds but
	 * hold string ids. Passing one where the other kind is expected still compiles, since both are
	 * plain ints.
	 */
	public static int graph_current_time = de.lansavia.clevertanken.R.string.graph_current_time;
	public static int graph_error_no_data = de.lansavia.clevertanken.R.string.graph_error_no_data;
	public static int graph_error_remote = de.lansavia.clevertanken.R.string.graph_error_remote;
	public static int graph_error_unknown = de.lansavia.clevertanken.R.string.graph_error_unknown;
	public static int graph_header_format = de.lansavia.clevertanken.R.string.graph_header_format;
	public static int graph_mode_day = de.lansavia.clevertanken.R.string.graph_mode_day;
	public static int graph_mode_week = de.lansavia.clevertanken.R.string.graph_mode_week;
	public static int moreAction = de.lansavia.clevertanken.R.string.moreAction;
	public static int priceUpdateTimes = de.lansavia.clevertanken.R.string.priceUpdateTimes;
	public static int reportDuplicate = de.lansavia.clevertanken.R.string.reportDuplicate;
	public static int reportSuccess = de.lansavia.clevertanken.R.string.reportSuccess;
	/**
	 * share_text_format, like errorMessageFormat, is only an int id, and this class applies no
	 * formatting.
	 */
	public static int share_text_format = de.lansavia.clevertanken.R.string.share_text_format;
	public static int stationDetailTitle = de.lansavia.clevertanken.R.string.stationDetailTitle;
	public static int stationPricesTitle = de.lansavia.clevertanken.R.string.stationPricesTitle;
	public static int map_stations_title = de.lansavia.clevertanken.R.string.map_stations_title;
    /**
     * delete and cancel are short general names. deleteGroupTitle and deleteGroupMessage read
     * their own separate entries.
     */
    public static int listOrder = de.lansavia.clevertanken.R.string.listOrder;
    public static int deleteGroupTitle = de.lansavia.clevertanken.R.string.deleteGroupTitle;
    public static int deleteGroupMessage = de.lansavia.clevertanken.R.string.deleteGroupMessage;
    public static int unnamedGroup = de.lansavia.clevertanken.R.string.unnamedGroup;
    public static int delete = de.lansavia.clevertanken.R.string.delete;
    public static int cancel = de.lansavia.clevertanken.R.string.cancel;
    /**
     * activationRejected, activationFailed and deactivationFailed are three distinct ids. This
     * class does not pick between them.
     */
    public static int activationRejected = de.lansavia.clevertanken.R.string.activationRejected;
    public static int activationFailed = de.lansavia.clevertanken.R.string.activationFailed;
    public static int deactivationFailed = de.lansavia.clevertanken.R.string.deactivationFailed;
    public static int consentMessage = de.lansavia.clevertanken.R.string.consentMessage;
    public static int notificationPermissionTitle = de.lansavia.clevertanken.R.string.notificationPermissionTitle;
    public static int notificationPermissionMessage = de.lansavia.clevertanken.R.string.notificationPermissionMessage;
    /**
     * zahlfunktion, aktuelle_kampagnen, kein_preis and u12 keep their names exactly as their R
     * entries do. Renaming a field alone leaves the resource name unchanged.
     */
    public static int zahlfunktion = de.lansavia.clevertanken.R.string.zahlfunktion;
    public static int aktuelle_kampagnen = de.lansavia.clevertanken.R.string.aktuelle_kampagnen;
    public static int officialPriceInfo = de.lansavia.clevertanken.R.string.officialPriceInfo;
    public static int mts_price_info = de.lansavia.clevertanken.R.string.mts_price_info;
    public static int closed = de.lansavia.clevertanken.R.string.closed;
    public static int until = de.lansavia.clevertanken.R.string.until;
    public static int kein_preis = de.lansavia.clevertanken.R.string.kein_preis;
    public static int u12 = de.lansavia.clevertanken.R.string.u12;
	/**
	 * A new string field can be added anywhere in this class, because declaration order never
	 * changes an id.
	 */
	public static int specialOpeningTitle = de.lansavia.clevertanken.R.string.specialOpeningTitle;
	public static int cleverPayAction = de.lansavia.clevertanken.R.string.cleverPayAction;
	public static int tankstelleTitle = de.lansavia.clevertanken.R.string.tankstelleTitle;
}
