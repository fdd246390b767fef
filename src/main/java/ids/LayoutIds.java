package ids;

import de.lansavia.clevertanken.R;

/** Layout resource ids of the pay-at-the-pump screens. */
public final class LayoutIds {
    public static int FUELING = R.layout.fueling;

    public static int activity_manage_payment = R.layout.activity_manage_payment;
    public static int activity_strong_customer = R.layout.activity_strong_customer;

    private LayoutIds() {
    }
}
