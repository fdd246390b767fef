package de.lansavia.cleverladen.views;

import de.lansavia.clevertanken.R;

/** Layout ids of the charging spot's button and availability indicator. */
public final class ChargingLayoutIds {
    public static int cleverLadenButton = R.layout.clever_laden_button;
    public static int availabilityIndicator = R.layout.availability_indicator;

    private ChargingLayoutIds() {
    }
}
