package resources;

import de.lansavia.clevertanken.R;

/**
 * String ids shared between the account screens.
 */
public abstract class SharedStringIds {
    public static int paymentMethods = R.string.paymentMethods;
}
