package de.lansavia.cleverladen.views;

import de.lansavia.clevertanken.R;

/** View ids of the charging spot's button and availability indicator. */
public final class ChargingViewIds {
    public static int solidImage = R.id.solidImage;
    public static int strokeImage = R.id.strokeImage;
    public static int buttonText = R.id.buttonText;

    private ChargingViewIds() {
    }
}
