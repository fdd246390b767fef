package payres;

import de.lansavia.clevertanken.R;

/** String resource ids of the pay-at-the-pump screens. */
public final class AlertStrings {
    public static int errorTitle = R.string.errorTitle;
    public static int fieldHint = R.string.fieldHint;
    public static int full_tank_amount = R.string.full_tank_amount;
    public static int label_10_euro = R.string.label_10_euro;
    public static int label_25_euro = R.string.label_25_euro;
    public static int label_50_euro = R.string.label_50_euro;
    public static int label_full_tank = R.string.label_full_tank;
    public static int paymentMethodMessage = R.string.paymentMethodMessage;
    public static int paymentMethodTitle = R.string.paymentMethodTitle;
    public static int registerSubtitle = R.string.registerSubtitle;
    public static int selectCountry = R.string.selectCountry;


    private AlertStrings() {
    }
}
