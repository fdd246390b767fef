package resources;

import de.lansavia.clevertanken.R;

/** Id resource ids of the pay-at-the-pump screens. */
public final class ViewIds {
    public static int IMAGE = R.id.IMAGE;


    private ViewIds() {
    }
}
