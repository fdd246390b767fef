package resources;

import de.lansavia.clevertanken.R;

/**
 * Layout of the e-vehicle selection.
 */
public abstract class Layouts {
    public static int vehicleSelection = R.layout.vehicle_selection;
}
