package res;

import de.lansavia.clevertanken.R;

/**
 * Layouts of the charging provider's screens.
 */
public abstract class Layouts {
    public static int activity_bosch_payment = R.layout.activity_bosch_payment;
    public static int activity_card_auth = R.layout.activity_card_auth;
    public static int activity_card_form = R.layout.activity_card_form;
    public static int activity_charging_history = R.layout.activity_charging_history;
    public static int activity_create_account = R.layout.activity_create_account;
}
