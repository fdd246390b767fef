package payment;

import de.lansavia.clevertanken.R;

/** Drawable resource ids of the fueling notifications and payment method icons. */
public final class DrawableIds {
    public static int ic_notification_fueling = R.drawable.ic_notification_fueling;
    public static int ic_notification_offline = R.drawable.ic_notification_offline;
    public static int ic_payment_method_default = R.drawable.ic_payment_method_default;
    public static int ic_payment_method_paydirekt = R.drawable.ic_payment_method_paydirekt;
    public static int ic_payment_method_visa = R.drawable.ic_payment_method_visa;
    public static int ic_payment_method_amex = R.drawable.ic_payment_method_amex;
    public static int ic_payment_method_mastercard = R.drawable.ic_payment_method_mastercard;
    public static int ic_payment_method_sepa = R.drawable.ic_payment_method_sepa;

    private DrawableIds() {
    }
}
