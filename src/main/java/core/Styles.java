package core;

import de.lansavia.clevertanken.R;

/** Style ids of the charging spot rows. */
public final class Styles {
    public static int plugText = R.style.plugText;

    private Styles() {
    }
}
