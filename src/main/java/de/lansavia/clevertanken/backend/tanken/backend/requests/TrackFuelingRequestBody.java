/*
 * Immutable Gson request payload for a fueling event. It is set once through the constructor and
 * serialized with snake_case keys.
 */
package de.lansavia.clevertanken.backend.tanken.backend.requests;

import com.google.gson.annotations.SerializedName;

public class TrackFuelingRequestBody {

    @SerializedName("timestamp")
    private final long timestamp;

    @SerializedName("user_id")
    private final long userId;

    @SerializedName("station_id")
    private final int stationId;

    /**
     * The Java name fuelType is sent as the JSON key fuel_type_id, so renaming the field leaves
     * the wire format unchanged.
     */
    @SerializedName("fuel_type_id")
    private final int fuelType;

    @SerializedName("quantity")
    private final float quantity;

    @SerializedName("amount")
    private final float amount;

    @SerializedName("ad_id")
    private final String adId;

    /**
     * All seven values are positional. quantity and amount are both floats, and stationId and
     * fuelType are both ints, so swapping either pair compiles silently.
     */
    public TrackFuelingRequestBody(long timestamp, long userId, int stationId, int fuelType, float quantity, float amount, String adId) {
        this.timestamp = timestamp;
        this.userId = userId;
        this.stationId = stationId;
        this.fuelType = fuelType;
        this.quantity = quantity;
        this.amount = amount;
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public float getAmount() {
        return amount;
    }

    public int getFuelType() {
        return fuelType;
    }

    public float getQuantity() {
        return quantity;
    }

    public int getStationId() {
        return stationId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUserId() {
        return userId;
    }

}
