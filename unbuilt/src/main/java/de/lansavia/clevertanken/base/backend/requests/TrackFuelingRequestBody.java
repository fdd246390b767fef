/*
 * Immutable request body for a fueling event, carrying time, user, station, fuel type id,
 * quantity, amount and ad id, each written under its JsonFieldName key. The field fuelType is
 * written as fuel_type_id, so the JSON key depends on the annotation and not on the Java name. The
 * constructor sets every value once, and getters read them back.
 */
package de.lansavia.clevertanken.base.backend.requests;

import serialization.JsonFieldName;

public class TrackFuelingRequestBody {

    @JsonFieldName("timestamp")
    private final long timestamp;

    @JsonFieldName("user_id")
    private final long userId;

    @JsonFieldName("station_id")
    private final int stationId;

    @JsonFieldName("fuel_type_id")
    private final int fuelType;

    @JsonFieldName("quantity")
    private final float quantity;

    @JsonFieldName("amount")
    private final float amount;

    @JsonFieldName("ad_id")
    private final String adId;

    /**
     * quantity and amount are adjacent float parameters, so swapping them compiles without error.
     * The order is quantity first, then amount.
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
