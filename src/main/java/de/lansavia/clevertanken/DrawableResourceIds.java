/*
 * Gathers drawable resource ids as public static int fields for callers that look icons up by
 * field name. Fifty-seven DRAWABLE_ fields hold fixed literals. Every other field copies an
 * R.drawable id once, at class initialization, so a later write to one field never reaches
 * another. No field is final, so any code can reassign one, and none can be used as a switch case
 * label.
 */
package de.lansavia.clevertanken;

public abstract class DrawableResourceIds {
    /**
     * Field names need not match resource names: ic_favorite_active reads
     * R.drawable.favorites_icon_active. Search by the R name when tracing where an icon comes
     * from.
     */
    public static int ic_favorite_active = de.lansavia.clevertanken.R.drawable.favorites_icon_active;
    public static int ic_favorite_inactive = de.lansavia.clevertanken.R.drawable.favorites_icon_inactive;
    /**
     * ic_more and the later more field read different R entries, ic_more and more, so they are
     * distinct ids despite the similar names.
     */
    public static int ic_more = de.lansavia.clevertanken.R.drawable.ic_more;
  /**
   * The DRAWABLE_ literals run a to z, then A to Z, then a0 to e0, and their values rise strictly
   * in that order, from 2131230840 here to 2131231532 at DRAWABLE_e0. None of them follows R when
   * the resources change.
   */
  public static int DRAWABLE_a = 2131230840;

  public static int DRAWABLE_b = 2131230848;

  public static int DRAWABLE_c = 2131230893;

  public static int DRAWABLE_d = 2131231025;

  public static int DRAWABLE_e = 2131231026;

  public static int DRAWABLE_f = 2131231030;

  public static int DRAWABLE_g = 2131231106;

  public static int DRAWABLE_h = 2131231111;

  public static int DRAWABLE_i = 2131231112;

  public static int DRAWABLE_j = 2131231113;

  public static int DRAWABLE_k = 2131231114;

  public static int DRAWABLE_l = 2131231116;

  public static int DRAWABLE_m = 2131231122;

  public static int DRAWABLE_n = 2131231129;

  public static int DRAWABLE_o = 2131231130;

  public static int DRAWABLE_p = 2131231132;

  public static int DRAWABLE_q = 2131231139;

  public static int DRAWABLE_r = 2131231142;

  public static int DRAWABLE_s = 2131231157;

  public static int DRAWABLE_t = 2131231158;

  public static int DRAWABLE_u = 2131231172;

  public static int DRAWABLE_v = 2131231173;

  public static int DRAWABLE_w = 2131231196;

  public static int DRAWABLE_x = 2131231205;

  public static int DRAWABLE_y = 2131231207;

  public static int DRAWABLE_z = 2131231210;

  /**
   * The uppercase names continue the sequence after DRAWABLE_z: 2131231210 there, 2131231222 here.
   */
  public static int DRAWABLE_A = 2131231222;

  public static int DRAWABLE_B = 2131231226;

  public static int DRAWABLE_C = 2131231227;

  public static int DRAWABLE_D = 2131231228;

  public static int DRAWABLE_E = 2131231229;

  public static int DRAWABLE_F = 2131231232;

  public static int DRAWABLE_G = 2131231233;

  public static int DRAWABLE_H = 2131231234;

  public static int DRAWABLE_I = 2131231236;

  public static int DRAWABLE_J = 2131231237;

  public static int DRAWABLE_K = 2131231238;

  public static int DRAWABLE_L = 2131231239;

  public static int DRAWABLE_M = 2131231241;

  public static int DRAWABLE_N = 2131231246;

  public static int DRAWABLE_O = 2131231247;

  public static int DRAWABLE_P = 2131231248;

  public static int DRAWABLE_Q = 2131231250;

  public static int DRAWABLE_R = 2131231257;

  public static int DRAWABLE_S = 2131231276;

  public static int DRAWABLE_T = 2131231285;

  public static int DRAWABLE_U = 2131231289;

  public static int DRAWABLE_V = 2131231290;

  public static int DRAWABLE_W = 2131231293;

  public static int DRAWABLE_X = 2131231302;

  public static int DRAWABLE_Y = 2131231311;

  public static int DRAWABLE_Z = 2131231339;

  /**
   * After DRAWABLE_Z the names take a 0 suffix, a0 through e0, and the values keep ascending:
   * 2131231339 at Z, 2131231342 here.
   */
  public static int DRAWABLE_a0 = 2131231342;

  public static int DRAWABLE_b0 = 2131231344;

  public static int DRAWABLE_c0 = 2131231506;

  public static int DRAWABLE_d0 = 2131231515;

  public static int DRAWABLE_e0 = 2131231532;
    /**
     * From here on every field copies an R.drawable id again. iconAdfreeLarge and
     * avatarPlaceholder map camel-case field names onto the underscore names icon_adfree_large and
     * avatar_placeholder.
     */
    public static int iconAdfreeLarge = de.lansavia.clevertanken.R.drawable.icon_adfree_large;
    public static int avatarPlaceholder = de.lansavia.clevertanken.R.drawable.avatar_placeholder;
  public static int chart_legend = de.lansavia.clevertanken.R.drawable.chart_legend;
  public static int list_divider = de.lansavia.clevertanken.R.drawable.list_divider;
  /**
   * Unqualified R resolves to de.lansavia.clevertanken.R because this class sits in that package
   * and imports nothing, so these fields read the same class as the fully qualified references
   * around them.
   */
  public static int notificationIcon = R.drawable.notification_icon;
  public static int checkboxChecked = R.drawable.checkbox_checked;
  public static int checkboxUnchecked = R.drawable.checkbox_unchecked;
  public static int passwordVisibleIcon = R.drawable.password_visible_icon;
  public static int passwordHiddenIcon = R.drawable.password_hidden_icon;
	/**
	 * favorite, favoriteOutline and favoriteOutlineMenu read three separate R entries. They are
	 * also separate from ic_favorite_active and ic_favorite_inactive above, which read the
	 * favorites_icon_ names.
	 */
	public static int favorite = de.lansavia.clevertanken.R.drawable.favorite;
	public static int favoriteOutline = de.lansavia.clevertanken.R.drawable.favoriteOutline;
	public static int favoriteOutlineMenu = de.lansavia.clevertanken.R.drawable.favoriteOutlineMenu;
	public static int more = de.lansavia.clevertanken.R.drawable.more;
	public static int paymentApp = de.lansavia.clevertanken.R.drawable.paymentApp;
	public static int paymentCard = de.lansavia.clevertanken.R.drawable.paymentCard;
	public static int paymentCash = de.lansavia.clevertanken.R.drawable.paymentCash;
	public static int paymentFuelCard = de.lansavia.clevertanken.R.drawable.paymentFuelCard;
	public static int paymentOther = de.lansavia.clevertanken.R.drawable.paymentOther;
	/**
	 * Each service field reads the R.drawable entry of the identical name. Renaming one of those
	 * resources without changing the reference here stops the class from compiling.
	 */
	public static int serviceAtm = de.lansavia.clevertanken.R.drawable.serviceAtm;
	public static int serviceAutobahn = de.lansavia.clevertanken.R.drawable.serviceAutobahn;
	public static int serviceAutohof = de.lansavia.clevertanken.R.drawable.serviceAutohof;
	public static int serviceBabycare = de.lansavia.clevertanken.R.drawable.serviceBabycare;
	public static int serviceBakery = de.lansavia.clevertanken.R.drawable.serviceBakery;
	public static int serviceBistro = de.lansavia.clevertanken.R.drawable.serviceBistro;
	public static int serviceCarWash = de.lansavia.clevertanken.R.drawable.serviceCarWash;
	public static int serviceChapel = de.lansavia.clevertanken.R.drawable.serviceChapel;
	public static int serviceChildCorner = de.lansavia.clevertanken.R.drawable.serviceChildCorner;
	public static int serviceConference = de.lansavia.clevertanken.R.drawable.serviceConference;
	public static int serviceGarage = de.lansavia.clevertanken.R.drawable.serviceGarage;
	public static int serviceHandicapped = de.lansavia.clevertanken.R.drawable.serviceHandicapped;
	public static int serviceKiosk = de.lansavia.clevertanken.R.drawable.serviceKiosk;
	public static int serviceMotel = de.lansavia.clevertanken.R.drawable.serviceMotel;
	public static int servicePressureCleaner = de.lansavia.clevertanken.R.drawable.servicePressureCleaner;
	public static int serviceRestaurant = de.lansavia.clevertanken.R.drawable.serviceRestaurant;
	public static int serviceSelfWash = de.lansavia.clevertanken.R.drawable.serviceSelfWash;
	public static int serviceShop = de.lansavia.clevertanken.R.drawable.serviceShop;
	public static int serviceShower = de.lansavia.clevertanken.R.drawable.serviceShower;
	public static int serviceTruckStation = de.lansavia.clevertanken.R.drawable.serviceTruckStation;
	public static int serviceTruckWash = de.lansavia.clevertanken.R.drawable.serviceTruckWash;
	public static int serviceVacuum = de.lansavia.clevertanken.R.drawable.serviceVacuum;
	public static int serviceWc = de.lansavia.clevertanken.R.drawable.serviceWc;
	/**
	 * ic_location and locationIcon both copy R.drawable.ic_location, and ic_location_rotating and
	 * locationActiveIcon both copy ic_location_rotating. Each alias holds its own int, so
	 * reassigning one leaves its twin unchanged.
	 */
	public static int ic_location = de.lansavia.clevertanken.R.drawable.ic_location;
	public static int ic_location_rotating = de.lansavia.clevertanken.R.drawable.ic_location_rotating;
	public static int locationIcon = de.lansavia.clevertanken.R.drawable.ic_location;
	public static int locationActiveIcon = de.lansavia.clevertanken.R.drawable.ic_location_rotating;
	public static int menuItemOverlay = de.lansavia.clevertanken.R.drawable.menuItemOverlay;
	/**
	 * campaignBanner reads campaign_banner. Like every field here, its value stays as copied at
	 * initialization unless some code assigns the field.
	 */
	public static int campaignBanner = de.lansavia.clevertanken.R.drawable.campaign_banner;
}
