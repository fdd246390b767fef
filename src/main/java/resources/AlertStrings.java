package resources;

import de.lansavia.clevertanken.R;

/** String resource ids of the pay-at-the-pump screens. */
public final class AlertStrings {
    public static int CANCEL = R.string.CANCEL;
    public static int CONTACT_SUPPORT = R.string.CONTACT_SUPPORT;
    public static int CUSTOMER_INACTIVE_MESSAGE = R.string.CUSTOMER_INACTIVE_MESSAGE;
    public static int CUSTOMER_INACTIVE_TITLE = R.string.CUSTOMER_INACTIVE_TITLE;
    public static int ERROR_MESSAGE = R.string.ERROR_MESSAGE;
    public static int ERROR_TITLE = R.string.ERROR_TITLE;
    public static int GRANT_PERMISSION = R.string.GRANT_PERMISSION;
    public static int LOCATION_PERMISSION_MESSAGE = R.string.LOCATION_PERMISSION_MESSAGE;
    public static int LOCATION_PERMISSION_TITLE = R.string.LOCATION_PERMISSION_TITLE;
    public static int OPEN_SETTINGS = R.string.OPEN_SETTINGS;
    public static int PAYMENT_METHOD_ERROR_MESSAGE = R.string.PAYMENT_METHOD_ERROR_MESSAGE;
    public static int PAYMENT_METHOD_ERROR_TITLE = R.string.PAYMENT_METHOD_ERROR_TITLE;
    public static int PAYMENT_TOKEN_ERROR_MESSAGE = R.string.PAYMENT_TOKEN_ERROR_MESSAGE;
    public static int PAYMENT_TOKEN_ERROR_TITLE = R.string.PAYMENT_TOKEN_ERROR_TITLE;
    public static int RETRY = R.string.RETRY;
    public static int RETRY_WITH_CARD = R.string.RETRY_WITH_CARD;
    public static int TOO_FAR_MESSAGE = R.string.TOO_FAR_MESSAGE;
    public static int TOO_FAR_TITLE = R.string.TOO_FAR_TITLE;
    public static int WRONG_LOCATION_MESSAGE = R.string.WRONG_LOCATION_MESSAGE;
    public static int WRONG_LOCATION_TITLE = R.string.WRONG_LOCATION_TITLE;


    private AlertStrings() {
    }
}
