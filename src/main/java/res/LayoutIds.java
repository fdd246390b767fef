package res;

import de.lansavia.clevertanken.R;

/** Layout resource ids of the pay-at-the-pump screens. */
public final class LayoutIds {
    public static int cleverpay_map_color_pin_large = R.layout.cleverpay_map_color_pin_large;
    public static int cleverpay_map_color_pin_small = R.layout.cleverpay_map_color_pin_small;
    public static int stationItem = R.layout.station_item;

    public static int buttonItem = R.layout.button_item;
    public static int labelItem = R.layout.label_item;
    public static int paymentMethodItem = R.layout.payment_method_item;
    public static int moneyAmountItem = R.layout.money_amount_item;

    private LayoutIds() {
    }
}
