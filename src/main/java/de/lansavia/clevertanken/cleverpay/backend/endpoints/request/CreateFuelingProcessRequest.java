/*
 * Carries the station, pump number and position that createFuelingProcess posts as its JSON body.
 * The fuelObjectId goes in the path, not here.
 */
package de.lansavia.clevertanken.cleverpay.backend.endpoints.request;

import com.google.gson.annotations.SerializedName;

public class CreateFuelingProcessRequest {
    /**
     * The fields are package-private primitives, so Gson always writes them. A request built with
     * the no-argument constructor and no setters sends stationId 0, pumpNumber 0 and both
     * coordinates as 0.0 rather than leaving the keys out.
     */
    @SerializedName("stationId")
    int stationId;
    @SerializedName("pumpNumber")
    int pumpNumber;
    /**
     * Coordinates are sent as given, with full double precision, so 48.137154 appears unchanged in
     * the JSON.
     */
    @SerializedName("latitude")
    double latitude;
    @SerializedName("longitude")
    double longitude;


    public CreateFuelingProcessRequest() {
    }

    public CreateFuelingProcessRequest(int stationId, int pumpNumber, double latitude, double longitude) {
        this.stationId = stationId;
        this.pumpNumber = pumpNumber;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPumpNumber() {
        return pumpNumber;
    }

    public int getStationId() {
        return stationId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPumpNumber(int pumpNumber) {
        this.pumpNumber = pumpNumber;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    @Override
    public String
    toString() {
        return "CreateFuelingProcessRequest{" +
          "stationId=" + stationId +
          ", pumpNumber=" + pumpNumber +
          ", latitude=" + latitude +
          ", longitude=" + longitude +
          '}';
    }
}
