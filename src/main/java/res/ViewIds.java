package res;

import de.lansavia.clevertanken.R;

/** Id resource ids of the pay-at-the-pump screens. */
public final class ViewIds {
    public static int stationCity = R.id.stationCity;
    public static int stationMtsBadge = R.id.stationMtsBadge;
    public static int stationMtsWarning = R.id.stationMtsWarning;
    public static int stationName = R.id.stationName;
    public static int stationPrice = R.id.stationPrice;
    public static int stationPriceInfo = R.id.stationPriceInfo;
    public static int stationStreet = R.id.stationStreet;

    public static int actionButton = R.id.actionButton;
    public static int cardNumber = R.id.cardNumber;
    public static int favoriteButton = R.id.favoriteButton;
    public static int infoButton = R.id.infoButton;
    public static int itemText = R.id.itemText;
    public static int paymentMethodIcon = R.id.paymentMethodIcon;
    public static int amountSubtitle = R.id.amountSubtitle;
    public static int amountTitle = R.id.amountTitle;

    private ViewIds() {
    }
}
