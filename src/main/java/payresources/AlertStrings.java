package payresources;

import de.lansavia.clevertanken.R;

/** String resource ids of the pay-at-the-pump screens. */
public final class AlertStrings {
    public static int alert_close = R.string.alert_close;
    public static int alert_contact_support = R.string.alert_contact_support;
    public static int alert_ok = R.string.alert_ok;
    public static int faq_title = R.string.faq_title;
    public static int add_payment_method_title = R.string.add_payment_method_title;
    public static int cancel_dialog_text = R.string.cancel_dialog_text;
    public static int cancel_dialog_title = R.string.cancel_dialog_title;
    public static int error_dialog_text = R.string.error_dialog_text;
    public static int error_dialog_title = R.string.error_dialog_title;
    public static int success_dialog_text = R.string.success_dialog_text;
    public static int success_dialog_title = R.string.success_dialog_title;

    private AlertStrings() {
    }
}
