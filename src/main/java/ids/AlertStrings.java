package ids;

import de.lansavia.clevertanken.R;

/** String resource ids used by the pay-at-the-pump service's alerts. */
public final class AlertStrings {
    public static int CANCEL = R.string.CANCEL;
    public static int CLOSE_WARNING_MESSAGE = R.string.CLOSE_WARNING_MESSAGE;
    public static int CLOSE_WARNING_TITLE = R.string.CLOSE_WARNING_TITLE;
    public static int FUELING_TITLE = R.string.FUELING_TITLE;
    public static int PRE_AUTHORIZATION_MESSAGE = R.string.PRE_AUTHORIZATION_MESSAGE;
    public static int PRE_AUTHORIZATION_TITLE = R.string.PRE_AUTHORIZATION_TITLE;
    public static int PUMP_NOT_AVAILABLE_MESSAGE = R.string.PUMP_NOT_AVAILABLE_MESSAGE;
    public static int PUMP_NOT_AVAILABLE_TITLE = R.string.PUMP_NOT_AVAILABLE_TITLE;
    public static int REFUELING_FAILED_MESSAGE = R.string.REFUELING_FAILED_MESSAGE;
    public static int REFUELING_FAILED_TITLE = R.string.REFUELING_FAILED_TITLE;
    public static int REFUELING_NOT_POSSIBLE_MESSAGE = R.string.REFUELING_NOT_POSSIBLE_MESSAGE;
    public static int REFUELING_NOT_POSSIBLE_TITLE = R.string.REFUELING_NOT_POSSIBLE_TITLE;
    public static int SHARE = R.string.SHARE;

    public static int ERROR_TITLE = R.string.ERROR_TITLE;
    public static int ERROR_MESSAGE = R.string.ERROR_MESSAGE;
    public static int cannotCloseWhileLoading = R.string.cannotCloseWhileLoading;
    public static int cannotDeleteFavorite = R.string.cannotDeleteFavorite;
    public static int managePaymentMethodsTitle = R.string.managePaymentMethodsTitle;
    public static int noPaymentMethods = R.string.noPaymentMethods;
    public static int paydirektIssuesMessage = R.string.paydirektIssuesMessage;
    public static int paydirektIssuesTitle = R.string.paydirektIssuesTitle;
    public static int paymentMethodDeleted = R.string.paymentMethodDeleted;
    public static int undoAction = R.string.undoAction;
    public static int cancelButton = R.string.cancelButton;
    public static int cancelPaymentMessage = R.string.cancelPaymentMessage;
    public static int cancelPaymentTitle = R.string.cancelPaymentTitle;
    public static int retryButton = R.string.retryButton;
    public static int retryMessage = R.string.retryMessage;
    public static int retryTitle = R.string.retryTitle;
    public static int strongCustomerTitle = R.string.strongCustomerTitle;

    private AlertStrings() {
    }
}
