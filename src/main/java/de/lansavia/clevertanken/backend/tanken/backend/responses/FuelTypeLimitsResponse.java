/*
 * Gson-mapped response holding fuel type groups and the epoch-millisecond time they were
 * retrieved. A cached copy can be checked for whether it is from the current day and then
 * restamped.
 */
package de.lansavia.clevertanken.backend.tanken.backend.responses;

import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.tanken.model.FuelTypeGroup;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class FuelTypeLimitsResponse {
    @SerializedName("fuel_groups")
    List<FuelTypeGroup> fuelTypeGroups;

    @SerializedName("retrieved_on")
    long retrievedOnDate;

    public List<FuelTypeGroup> getFuelTypeGroups() {
        return fuelTypeGroups;
    }

    /**
     * True only when the retrieval millis fall on today's date in the default time zone. An unset
     * value of 0 never matches.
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
        return "FuelTypeLimitsResponse{" +
                "fuelTypeGroups=" + fuelTypeGroups +
                ", retrievedOnDate=" + retrievedOnDate +
                '}';
    }
}
