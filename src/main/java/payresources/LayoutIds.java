package payresources;

import de.lansavia.clevertanken.R;

/** Layout resource ids of the pay-at-the-pump screens. */
public final class LayoutIds {
    public static int activity_clever_pay_faq = R.layout.activity_clever_pay_faq;
    public static int activity_add_payment_method = R.layout.activity_add_payment_method;

    private LayoutIds() {
    }
}
