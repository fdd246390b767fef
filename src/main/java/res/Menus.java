package res;

import de.lansavia.clevertanken.R;

/**
 * Bottom-sheet menus of the payment options screen.
 */
public abstract class Menus {
    public static int add_payment_option_sheet = R.menu.add_payment_option_sheet;
    public static int payment_option_sheet = R.menu.payment_option_sheet;
}
