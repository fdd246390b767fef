package de.lansavia.cleverladen.views;

import android.content.Context;

import java.util.Locale;

import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity;

/**
 * The label of a charging capacity on the capacity seekbar: its kilowatts.
 */
public final class CapacityFormatter {

    private CapacityFormatter() {
    }

    public static String format(Context context, ChargingCapacity capacity) {
        return String.format(Locale.getDefault(), "%d", capacity.kw);
    }
}
