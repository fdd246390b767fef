/*
 * Immutable request body for a charging event, carrying time, user, station, evse id and ad id,
 * each written under its JsonFieldName key. The constructor sets the values once, and plain
 * getters read them back.
 */
package de.lansavia.clevertanken.base.backend.requests;

import serialization.JsonFieldName;

public class TrackChargingRequestBody {

    @JsonFieldName("timestamp")
    private final long timestamp;

    @JsonFieldName("user_id")
    private final long userId;

    @JsonFieldName("station_id")
    private final int stationId;

    @JsonFieldName("ad_id")
    private final String adId;

    @JsonFieldName("evse_id")
    private final String evseId;

    /**
     * evseId comes before adId here, the reverse of the field order. Both are Strings, so passing
     * them the wrong way round compiles and swaps them without warning.
     */
    public TrackChargingRequestBody(long timestamp, long userId, int stationId, String evseId, String adId) {
        this.timestamp = timestamp;
        this.userId = userId;
        this.stationId = stationId;
        this.adId = adId;
        this.evseId = evseId;
    }

    public String getAdId() {
        return adId;
    }

    public String getEvseId() {
        return evseId;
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
