/*
 * Holds fuel type groups from the backend with the time they were retrieved, in epoch
 * milliseconds. isRetrievedToday compares that time's date in the default time zone with today's
 * date, and setRetrievedToday stamps the current time.
 */
package de.lansavia.clevertanken.base.backend.responses;

import de.lansavia.clevertanken.base.model.FuelTypeGroup;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import serialization.JsonFieldName;

public class FuelTypeLimitsResponse {

    @JsonFieldName("fuel_groups")
    List<FuelTypeGroup> fuelTypeGroups;

    @JsonFieldName("retrieved_on")
    long retrievedOnDate;

    public List<FuelTypeGroup> getFuelTypeGroups() {
        return fuelTypeGroups;
    }

    public boolean isRetrievedToday() {
        // If retrieved_on was absent the field stays 0, a date in 1970, so the check returns
        // false.
        return new DateTime(retrievedOnDate).toLocalDate().equals(new LocalDate());
    }

    public void setRetrievedToday() {
        this.retrievedOnDate = DateTime.now().getMillis();
    }

    @Override
    public String toString() {
        return "FuelTypeLimitsResponse{" +
                "fuelTypeGroups=" + fuelTypeGroups +
                ", retrievedOnDate=" + retrievedOnDate +
                '}';
    }
}
