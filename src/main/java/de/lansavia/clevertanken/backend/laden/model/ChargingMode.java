/*
 * Charging mode read from JSON; only the string MODE_1 maps to a value.
 */
package de.lansavia.clevertanken.backend.laden.model;

import com.google.gson.annotations.SerializedName;

public enum ChargingMode {
    @SerializedName("MODE_1") MODE_1
}
