package resources;

import de.lansavia.clevertanken.R;

/** Layout resource ids of the pay-at-the-pump screens. */
public final class LayoutIds {
    public static int START_FUELING = R.layout.start_fueling;


    private LayoutIds() {
    }
}
