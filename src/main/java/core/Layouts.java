package core;

import de.lansavia.clevertanken.R;

/** Layout ids of the charging station detail and its spot rows. */
public final class Layouts {
    public static int activity_charging_station_detail = R.layout.activity_charging_station_detail;
    public static int chargingSpotView = R.layout.charging_spot_view;

    private Layouts() {
    }
}
