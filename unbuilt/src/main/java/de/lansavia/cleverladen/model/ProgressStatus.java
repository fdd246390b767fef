/*
 * Lists the progress states parsed from JSON by their exact names. getString maps each one to a
 * localized label.
 */
package de.lansavia.cleverladen.model;

import android.content.Context;

import c9.Strings;

import r7.JsonFieldName;

public enum ProgressStatus {


    @JsonFieldName("INITIATED")
    INITIATED,
    @JsonFieldName("IN_PROGRESS")
    IN_PROGRESS,
    @JsonFieldName("FINISHED")
    FINISHED,
    @JsonFieldName("PAUSED")
    PAUSED,
    @JsonFieldName("DEACTIVATED")
    DEACTIVATED;

    public static String getString(Context context, ProgressStatus progressStatus) {
        // A null status yields the "unknown" label instead of throwing.
        if (progressStatus == null) {
            return context.getString(Strings.progress_status_unknown);
        }

        switch (progressStatus) {
            // INITIATED and IN_PROGRESS share the same "in progress" label.
            case INITIATED:
            case IN_PROGRESS:
                return context.getString(Strings.progress_status_in_progress);
            case FINISHED:
                return context.getString(Strings.progress_status_finished);
            case PAUSED:
                return context.getString(Strings.progress_status_paused);
            case DEACTIVATED:
                return context.getString(Strings.progress_status_deactivated);
        }
        // The compiler requires this return after the enum switch; with the current five constants
        // it is not reached.
        return null;
    }
}
