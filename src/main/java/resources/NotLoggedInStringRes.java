package resources;

import de.lansavia.clevertanken.R;

/**
 * Strings of the e-vehicle selection.
 */
public abstract class NotLoggedInStringRes {
    public static int chargingStationTitle = de.lansavia.clevertanken.R.string.chargingStationTitle;
    public static int shareTextFormat = de.lansavia.clevertanken.R.string.shareTextFormat;
    public static int message = R.string.evehicle_selection_message;
    public static int subtitle = R.string.evehicle_selection_subtitle;
    public static int APP_DSE_Data_Protection = R.string.APP_DSE_Data_Protection;
}
