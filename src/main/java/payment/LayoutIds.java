package payment;

import de.lansavia.clevertanken.R;

/** Layout resource ids of the pay-at-the-pump screens. */
public final class LayoutIds {
    public static int fragment_fueling_summary = R.layout.fragment_fueling_summary;
    public static int fragment_payment_selection = R.layout.fragment_payment_selection;
    public static int fragment_pump_number = R.layout.fragment_pump_number;
    public static int fragment_station_selection = R.layout.fragment_station_selection;

    public static int fragment_fueling_canceled = R.layout.fragment_fueling_canceled;
    public static int fragment_fueling_confirmed = R.layout.fragment_fueling_confirmed;


    private LayoutIds() {
    }
}
