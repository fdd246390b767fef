package C5;

import de.lansavia.clevertanken.R;

/** Layout ids of the charging spot's button and availability indicator. */
public final class BaseFragment {
    public static int cleverLadenButton = R.layout.clever_laden_button;
    public static int availabilityIndicator = R.layout.availability_indicator;

    private BaseFragment() {
    }
}
