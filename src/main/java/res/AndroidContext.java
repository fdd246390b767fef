package res;

import de.lansavia.clevertanken.R;

/** Dimension resource ids of the pay-at-the-pump screens. */
public final class AndroidContext {
    public static int cleverpay_color_pin_size_large = R.dimen.cleverpay_color_pin_size_large;
    public static int cleverpay_color_pin_size_small = R.dimen.cleverpay_color_pin_size_small;


    private AndroidContext() {
    }
}
