/*
 * Models one charging session as Gson reads it from JSON, with each field bound to its JSON key.
 * Identity is based on the id alone, so equal records can replace each other in sets and maps even
 * when their other fields differ. The four-argument constructor builds a partial record locally.
 */
package de.lansavia.clevertanken.backend.laden.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class ChargingProcess {

    /**
     * Holds the session's coordinates, read from the nested object's lat/lon keys; a missing key
     * leaves 0.0.
     */
    private static class GeoCoordinate {
        @SerializedName("lat")
        private double latitude;
        @SerializedName("lon")
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    @SerializedName("address")
    private String address;
    /**
     * Amount and consumption stay as the strings the backend sends; no number parsing happens
     * here.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("city")
    private String city;
    @SerializedName("consumption")
    private String consumption;
    @SerializedName("cpoName")
    private String cpoName;
    @SerializedName("currency")
    private String currency;
    @SerializedName("endDate")
    private DateTime endDate;
    @SerializedName("evseId")
    private String evseId;
    @SerializedName("geoCoordinate")
    private GeoCoordinate geoCoordinate;
    @SerializedName("id")
    private String id;
    @SerializedName("inProgress")
    private Boolean inProgress;
    @SerializedName("rfidCardNumber")
    private String rfidCardNumber;
    @SerializedName("startDate")
    private DateTime startDate;
    @SerializedName("status")
    private ProgressStatus status;
    @SerializedName("unit")
    private String unit;

    public ChargingProcess() {
    }

    /**
     * Fills only id, startDate, evseId and cpoName; every other field stays null until it is set
     * by deserialization.
     */
    public ChargingProcess(String id, DateTime startDate, String evseId, String cpoName) {
        this.id = id;
        this.startDate = startDate;
        this.evseId = evseId;
        this.cpoName = cpoName;
    }

    /**
     * Compares ids only, so id must be non-null on this object; two sessions with the same id are
     * equal whatever their dates or status.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChargingProcess that = (ChargingProcess) o;

        return id.equals(that.id);

    }

    /**
     * Hashes only the id, which keeps it consistent with equals; it also needs a non-null id.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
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

    /**
     * Returns a boxed Boolean that is null when the JSON lacked inProgress, so unboxing it
     * directly can throw.
     */
    public Boolean isInProgress() {
        return inProgress;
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
}
