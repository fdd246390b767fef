/*
 * Gson-mapped config response with a remote-config flag and the epoch-millisecond time it was
 * retrieved. Helpers stamp that time and test it against the device's current calendar day.
 */
package de.lansavia.clevertanken.backend.tanken.backend.responses;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class AppConfigResponse {

    @SerializedName("firebase_remote_config")
    boolean firebaseRemoteConfig;

    @SerializedName("retrieved_on")
    long retrievedOnDate;

    public boolean isFirebaseRemoteConfigEnabled() {
        return firebaseRemoteConfig;
    }

    /**
     * Converts the stored millis to a date in the default time zone and compares it with today's
     * date. An unset value of 0 never matches today.
     */
    public boolean isRetrievedToday() {
        DateTime date = new DateTime(retrievedOnDate);
        return date.toLocalDate().equals(new LocalDate());
    }

    public void setRetrievedToday() {
        retrievedOnDate = DateTime.now().getMillis();
    }

    @Override
    public String toString() {
        return "AppConfigResponse{" +
                "firebaseRemoteConfig=" + firebaseRemoteConfig +
                ", retrievedOnDate=" + retrievedOnDate +
                '}';
    }
}
