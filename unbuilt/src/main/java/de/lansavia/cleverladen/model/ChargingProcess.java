/*
 * Data holder for one charging session, filled from JSON by field name or built partly through the
 * four-argument constructor. Amount, consumption, unit and currency stay as received strings.
 * Start and end are Joda DateTime values. Identity rests only on the session id.
 */
package de.lansavia.cleverladen.model;

import org.joda.time.DateTime;

import json.JsonFieldName;

public class ChargingProcess {

    /**
     * Holds the JSON "lon" and "lat" values of the session's location.
     */
    private static class GeoCoordinate {

        @JsonFieldName("lon")
        private double longitude;

        @JsonFieldName("lat")
        private double latitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    @JsonFieldName("address")
    private String address;

    @JsonFieldName("amount")
    private String amount;

    @JsonFieldName("city")
    private String city;

    @JsonFieldName("consumption")
    private String consumption;

    @JsonFieldName("cpoName")
    private String cpoName;

    @JsonFieldName("currency")
    private String currency;

    @JsonFieldName("endDate")
    private DateTime endDate;

    @JsonFieldName("evseId")
    private String evseId;

    @JsonFieldName("geoCoordinate")
    private GeoCoordinate geoCoordinate;

    @JsonFieldName("id")
    private String id;

    /**
     * Boxed, so it stays null when the key is absent or the object came from a constructor.
     */
    @JsonFieldName("inProgress")
    private Boolean inProgress;

    @JsonFieldName("rfidCardNumber")
    private String rfidCardNumber;

    @JsonFieldName("startDate")
    private DateTime startDate;

    @JsonFieldName("status")
    private ProgressStatus status;

    @JsonFieldName("unit")
    private String unit;

    /**
     * Leaves every field at its default, which is null for all object fields.
     */
    public ChargingProcess() {
    }

    /**
     * Sets only the identifying fields. Address, amount, status, end date and the rest remain
     * null.
     */
    public ChargingProcess(String id, DateTime startDate, String evseId, String cpoName) {
        this.id = id;
        this.startDate = startDate;
        this.evseId = evseId;
        this.cpoName = cpoName;
    }

    public String getAddress() {
        return address;
    }

    public String getAmount() {
        return amount;
    }

    public String getCity() {
        return city;
    }

    public String getConsumption() {
        return consumption;
    }

    public String getCpoName() {
        return cpoName;
    }

    public String getCurrency() {
        return currency;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public String getEvseId() {
        return evseId;
    }

    public GeoCoordinate getGeoCoordinate() {
        return geoCoordinate;
    }

    public String getId() {
        return id;
    }

    public String getRfidCardNumber() {
        return rfidCardNumber;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public ProgressStatus getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * May return null, so unboxing without a check throws NullPointerException.
     */
    public Boolean isInProgress() {
        return inProgress;
    }

    /**
     * Two processes are equal when their ids match, whatever their other fields hold. Both this
     * method and hashCode dereference id, so id must be non-null before either is called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChargingProcess process = (ChargingProcess) o;
        return id.equals(process.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
