/*
 * Availability states that Gson reads from JSON strings of the same spelling; an unrecognized
 * string leaves the field null.
 */
package de.lansavia.clevertanken.backend.laden.model;

import com.google.gson.annotations.SerializedName;

public enum Availability {
    @SerializedName("AVAILABLE") AVAILABLE,
    @SerializedName("CHARGING") CHARGING,
    @SerializedName("OUT_OF_SERVICE") OUT_OF_SERVICE,
    @SerializedName("UNKNOWN") UNKNOWN
}
