package ids;

import de.lansavia.clevertanken.R;

/** String resource ids used by the pay-at-the-pump service's alerts. */
public final class AlertStrings {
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
