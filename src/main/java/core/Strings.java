package core;

import de.lansavia.clevertanken.R;

/** String resource ids of the charging notification and the charging station detail. */
public final class Strings {
    public static int chargingNotification = R.string.chargingNotification;
    public static int chargingSince = R.string.chargingSince;
    public static int chargingCompleted = R.string.chargingCompleted;
    public static int chargingAt = R.string.chargingAt;
    public static int chargingTitle = R.string.chargingTitle;
    public static int account_error_message = R.string.account_error_message;
    public static int account_error_ok = R.string.account_error_ok;
    public static int account_error_title = R.string.account_error_title;
    public static int add_payment_button = R.string.add_payment_button;
    public static int analytics_action_start_charging = R.string.analytics_action_start_charging;
    public static int analytics_action_stop_charging = R.string.analytics_action_stop_charging;
    public static int analytics_category_charging = R.string.analytics_category_charging;
    public static int cancel = R.string.cancel;
    public static int charging_dialog_title = R.string.charging_dialog_title;
    public static int charging_started = R.string.charging_started;
    public static int login_button = R.string.login_button;
    public static int login_required_message = R.string.login_required_message;
    public static int min_service_fee_format = R.string.min_service_fee_format;
    public static int noEvseId = R.string.noEvseId;
    public static int no_payment_message = R.string.no_payment_message;
    public static int payment_options_error = R.string.payment_options_error;
    public static int plugWithCapacity = R.string.plugWithCapacity;
    public static int plugWithoutCapacity = R.string.plugWithoutCapacity;
    public static int register_button = R.string.register_button;
    public static int register_dialog_message = R.string.register_dialog_message;
    public static int register_later_button = R.string.register_later_button;
    public static int session_expired_message = R.string.session_expired_message;
    public static int spot_not_allowed_message = R.string.spot_not_allowed_message;
    public static int start_charging_error = R.string.start_charging_error;
    public static int station_detail_title = R.string.station_detail_title;
    public static int station_load_error_close = R.string.station_load_error_close;
    public static int station_load_error_message = R.string.station_load_error_message;
    public static int station_load_error_title = R.string.station_load_error_title;
    public static int station_private = R.string.station_private;
    public static int station_public = R.string.station_public;
    public static int statusAvailable = R.string.statusAvailable;
    public static int statusLogin = R.string.statusLogin;
    public static int statusOccupied = R.string.statusOccupied;
    public static int statusOutOfService = R.string.statusOutOfService;
    public static int statusStartCharging = R.string.statusStartCharging;
    public static int statusStopCharging = R.string.statusStopCharging;
    public static int statusUnknown = R.string.statusUnknown;
    public static int stop_charging_button = R.string.stop_charging_button;
    public static int stop_charging_confirm_message = R.string.stop_charging_confirm_message;
    public static int stop_charging_error = R.string.stop_charging_error;
    public static int tracking_station_detail_category = R.string.tracking_station_detail_category;
    public static int tracking_station_detail_screen = R.string.tracking_station_detail_screen;

    private Strings() {
    }
}
