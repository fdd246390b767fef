package res;

import de.lansavia.clevertanken.R;

/**
 * Strings of the charging provider's screens (payment options, card, 3-D Secure, history).
 */
public abstract class Strings {
    public static int add_payment_option_sheet_title = R.string.add_payment_option_sheet_title;
    public static int analytics_event_card_registered = R.string.analytics_event_card_registered;
    public static int analytics_event_payment_confirmed = R.string.analytics_event_payment_confirmed;
    public static int analytics_event_payment_started = R.string.analytics_event_payment_started;
    public static int analytics_key_payment_provider = R.string.analytics_key_payment_provider;
    public static int analytics_key_payment_type = R.string.analytics_key_payment_type;
    public static int analytics_value_payment_provider = R.string.analytics_value_payment_provider;
    public static int analytics_value_payment_type = R.string.analytics_value_payment_type;
    public static int bosch_payment_sdk_activity_title = R.string.bosch_payment_sdk_activity_title;
    public static int bosch_payment_title = R.string.bosch_payment_title;
    public static int cancel = R.string.cancel;
    public static int card_auth_error = R.string.card_auth_error;
    public static int card_auth_title = R.string.card_auth_title;
    public static int card_registration_error = R.string.card_registration_error;
    public static int card_registration_failed = R.string.card_registration_failed;
    public static int card_title = R.string.card_title;
    public static int charging_history_activity_title = R.string.charging_history_activity_title;
    public static int charging_history_load_error = R.string.charging_history_load_error;
    public static int charging_history_title = R.string.charging_history_title;
    public static int error = R.string.error;
    public static int info_online_bosch_payment_code = R.string.info_online_bosch_payment_code;
    public static int info_online_bosch_payment_comment = R.string.info_online_bosch_payment_comment;
    public static int info_online_charging_history_code = R.string.info_online_charging_history_code;
    public static int info_online_charging_history_comment = R.string.info_online_charging_history_comment;
    public static int info_online_register_card_code = R.string.info_online_register_card_code;
    public static int info_online_register_card_comment = R.string.info_online_register_card_comment;
    public static int ok = R.string.ok;
    public static int payment_dialog_confirm = R.string.payment_dialog_confirm;
    public static int payment_dialog_message = R.string.payment_dialog_message;
    public static int payment_dialog_title = R.string.payment_dialog_title;
    public static int payment_option_sheet_title = R.string.payment_option_sheet_title;
    public static int payment_options_load_error = R.string.payment_options_load_error;
    public static int payment_start_error = R.string.payment_start_error;
    public static int please_enter_card_holder = R.string.please_enter_card_holder;
    public static int please_enter_card_number = R.string.please_enter_card_number;
    public static int please_enter_cvc = R.string.please_enter_cvc;
    public static int please_enter_expiration_date = R.string.please_enter_expiration_date;
    public static int please_try_again = R.string.please_try_again;
    public static int accept_terms_required = R.string.accept_terms_required;
    public static int account_created_message = R.string.account_created_message;
    public static int account_created_title = R.string.account_created_title;
    public static int analytics_action_create_account = R.string.analytics_action_create_account;
    public static int analytics_category_account = R.string.analytics_category_account;
    public static int analytics_label_create_account = R.string.analytics_label_create_account;
    public static int confirm = R.string.confirm;
    public static int create_account_title = R.string.create_account_title;
    public static int creating_account = R.string.creating_account;
    public static int finish_registration_message = R.string.finish_registration_message;
    public static int finish_registration_title = R.string.finish_registration_title;
    public static int privacy_policy = R.string.privacy_policy;
    public static int register = R.string.register;
    public static int registration_failed = R.string.registration_failed;
    public static int registration_required = R.string.registration_required;
    public static int terms_of_use = R.string.terms_of_use;
    public static int terms_text = R.string.terms_text;
}
