package payment;

import de.lansavia.clevertanken.R;

/** String resource ids of the fueling notifications and payment method labels. */
public final class AlertStrings {
    public static int manage_payment_methods = R.string.manage_payment_methods;
    public static int no_payment_methods = R.string.no_payment_methods;
    public static int paydirekt_issues_message = R.string.paydirekt_issues_message;
    public static int paydirekt_issues_title = R.string.paydirekt_issues_title;

    public static int fueling_amount_format = R.string.fueling_amount_format;

    public static int cleverpay_fueling_channel_name = R.string.cleverpay_fueling_channel_name;
    public static int cleverpay_refueling_in_progress_notification_title = R.string.cleverpay_refueling_in_progress_notification_title;
    public static int cleverpay_refueling_in_progress_notification_text = R.string.cleverpay_refueling_in_progress_notification_text;
    public static int cleverpay_refueling_finished_notification_text = R.string.cleverpay_refueling_finished_notification_text;
    public static int cleverpay_error_refueling_not_possible_notification_title = R.string.cleverpay_error_refueling_not_possible_notification_title;
    public static int cleverpay_error_refueling_not_possible_notification_text = R.string.cleverpay_error_refueling_not_possible_notification_text;
    public static int cleverpay_error_pump_not_available_notification_title = R.string.cleverpay_error_pump_not_available_notification_title;
    public static int cleverpay_error_pump_not_available_notification_text = R.string.cleverpay_error_pump_not_available_notification_text;
    public static int cleverpay_error_preauthorization_failed_notification_title = R.string.cleverpay_error_preauthorization_failed_notification_title;
    public static int cleverpay_error_preauthorization_failed_notification_text = R.string.cleverpay_error_preauthorization_failed_notification_text;
    public static int cleverpay_error_failed_notification_title = R.string.cleverpay_error_failed_notification_title;
    public static int cleverpay_error_failed_notification_text = R.string.cleverpay_error_failed_notification_text;
    public static int cleverpay_refueling_offline_notification_text = R.string.cleverpay_refueling_offline_notification_text;
    public static int cleverpay_payment_method_unknown = R.string.cleverpay_payment_method_unknown;
    public static int cleverpay_payment_method_paydirekt = R.string.cleverpay_payment_method_paydirekt;
    public static int cleverpay_payment_method_credit_card = R.string.cleverpay_payment_method_credit_card;
    public static int cleverpay_payment_method_sepa_direct_debit = R.string.cleverpay_payment_method_sepa_direct_debit;

    private AlertStrings() {
    }
}
