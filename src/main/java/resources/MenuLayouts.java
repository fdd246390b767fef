package resources;

import de.lansavia.clevertanken.R;

/** Menu resources of the charging-station menus. */
public abstract class MenuLayouts {
    public static int chargingStation = R.menu.charging_station;
    public static int chargingStationExtended = R.menu.charging_station_extended;
}
