package sharedres;

import de.lansavia.clevertanken.R;

/**
 * View ids shared by the account screens' layouts.
 */
public abstract class ViewIds {
    public static int vehicleSelector = R.id.vehicleSelector;
}
