package payres;

import de.lansavia.clevertanken.R;

/** Animation resource ids of the pay-at-the-pump screens. */
public final class AmountIds {
    public static int own_amount_in = R.anim.own_amount_in;
    public static int own_amount_out = R.anim.own_amount_out;
    public static int pre_defined_amount_in = R.anim.pre_defined_amount_in;
    public static int pre_defined_amount_out = R.anim.pre_defined_amount_out;


    private AmountIds() {
    }
}
