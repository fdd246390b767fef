package de.lansavia.clevertanken.cleverpay.views;

import de.lansavia.clevertanken.R;

/** Layout resource ids of the pay-at-the-pump screens. */
public final class LayoutIds {
    public static int fuelingTab = R.layout.fueling_tab;
    public static int summarySquare = R.layout.summary_square;
    public static int accordion = R.layout.accordion;

    private LayoutIds() {
    }
}
