package strings;

import de.lansavia.clevertanken.R;

/** String resource ids of the CleverPay dialog. */
public final class AlertStrings {
    public static int okButton = R.string.okButton;
    public static int defaultTitle = R.string.defaultTitle;
    public static int stationTitle = R.string.stationTitle;
    public static int defaultDescription = R.string.defaultDescription;
    public static int stationDescription = R.string.stationDescription;
    public static int imageDescription = R.string.imageDescription;
    public static int infoText = R.string.infoText;

    private AlertStrings() {
    }
}
