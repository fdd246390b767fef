package payment;

import de.lansavia.clevertanken.R;

/** Id resource ids of the pay-at-the-pump screens. */
public final class ViewIds {
    public static int amount_square = R.id.amount_square;
    public static int card_number = R.id.card_number;
    public static int mtsk_hint = R.id.mtsk_hint;
    public static int mtsk_label = R.id.mtsk_label;
    public static int payment_card = R.id.payment_card;
    public static int payment_icon = R.id.payment_icon;
    public static int payment_list = R.id.payment_list;
    public static int payment_name = R.id.payment_name;
    public static int payment_refresh_layout = R.id.payment_refresh_layout;
    public static int price_date = R.id.price_date;
    public static int price_view = R.id.price_view;
    public static int pump_number_input = R.id.pump_number_input;
    public static int pump_square = R.id.pump_square;
    public static int station_address = R.id.station_address;
    public static int station_city = R.id.station_city;
    public static int station_container = R.id.station_container;
    public static int station_list = R.id.station_list;
    public static int station_map = R.id.station_map;
    public static int station_name = R.id.station_name;

    public static int amount_text = R.id.amount_text;
    public static int cancel_button = R.id.cancel_button;
    public static int close_button = R.id.close_button;


    private ViewIds() {
    }
}
