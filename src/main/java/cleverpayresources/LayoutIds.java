package cleverpayresources;

import de.lansavia.clevertanken.R;

/** Layout resource ids of the pay-at-the-pump screens. */
public final class LayoutIds {
    public static int ActivityPrepareFueling = R.layout.activity_prepare_fueling;

    public static int activity_clever_pay_explanation = R.layout.activity_clever_pay_explanation;

    private LayoutIds() {
    }
}
