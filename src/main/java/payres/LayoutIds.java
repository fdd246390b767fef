package payres;

import de.lansavia.clevertanken.R;

/** Layout resource ids of the pay-at-the-pump screens. */
public final class LayoutIds {
    public static int cleverPayRegister = R.layout.clever_pay_register;
    public static int fragment_amount_selection = R.layout.fragment_amount_selection;
    public static int fragment_own_amount = R.layout.fragment_own_amount;
    public static int fragment_pre_defined_amount = R.layout.fragment_pre_defined_amount;

    public static int fragment_data_protection = R.layout.fragment_data_protection;

    private LayoutIds() {
    }
}
