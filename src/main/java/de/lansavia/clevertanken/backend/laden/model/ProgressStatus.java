/*
 * Session progress states read by Gson from matching JSON strings; an unknown string deserializes
 * to null.
 */
package de.lansavia.clevertanken.backend.laden.model;

import com.google.gson.annotations.SerializedName;

public enum ProgressStatus {
    @SerializedName("INITIATED") INITIATED,
    @SerializedName("IN_PROGRESS") IN_PROGRESS,
    @SerializedName("FINISHED") FINISHED,
    @SerializedName("PAUSED") PAUSED,
    @SerializedName("DEACTIVATED") DEACTIVATED
}
