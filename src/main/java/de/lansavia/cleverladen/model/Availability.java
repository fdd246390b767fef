/*
 * Availability states a charging spot reports, read by Gson from matching uppercase JSON strings.
 */
package de.lansavia.cleverladen.model;

import com.google.gson.annotations.SerializedName;

public enum Availability {
    @SerializedName("AVAILABLE")
    AVAILABLE,

    @SerializedName("CHARGING")
    CHARGING,

    @SerializedName("OUT_OF_SERVICE")
    OUT_OF_SERVICE,

    @SerializedName("UNKNOWN")
    UNKNOWN
}
