package payres;

import de.lansavia.clevertanken.R;

/** Layout resource ids of the pay-at-the-pump screens. */
public final class LayoutIds {
    public static int fragment_data_protection = R.layout.fragment_data_protection;

    private LayoutIds() {
    }
}
