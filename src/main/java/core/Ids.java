package core;

import de.lansavia.clevertanken.R;

/** View ids of the charging station detail and its spot rows. */
public final class Ids {
    public static int actionButton = R.id.actionButton;
    public static int additional_info = R.id.additional_info;
    public static int additional_info_header = R.id.additional_info_header;
    public static int availabilityIndicator = R.id.availabilityIndicator;
    public static int back_button = R.id.back_button;
    public static int charging_spots = R.id.charging_spots;
    public static int content = R.id.content;
    public static int detail_footer = R.id.detail_footer;
    public static int evseIdText = R.id.evseIdText;
    public static int favorite_icon = R.id.favorite_icon;
    public static int fixedPriceIcon = R.id.fixedPriceIcon;
    public static int freeIcon = R.id.freeIcon;
    public static int kwhBasedIcon = R.id.kwhBasedIcon;
    public static int map_container = R.id.map_container;
    public static int min_service_fee = R.id.min_service_fee;
    public static int opening_hours = R.id.opening_hours;
    public static int plugContainer = R.id.plugContainer;
    public static int progress = R.id.progress;
    public static int public_label = R.id.public_label;
    public static int rootView = R.id.rootView;
    public static int share_button = R.id.share_button;
    public static int station_name = R.id.station_name;
    public static int street = R.id.street;
    public static int timeBasedIcon = R.id.timeBasedIcon;
    public static int zip_city = R.id.zip_city;

    private Ids() {
    }
}
