/*
 * Immutable Gson request payload for a charging event. The constructor sets all five fields once,
 * and the serialized names map them to snake_case JSON keys such as station_id and evse_id.
 */
package de.lansavia.clevertanken.backend.tanken.backend.requests;

import com.google.gson.annotations.SerializedName;

public class TrackChargingRequestBody {

    @SerializedName("timestamp")
    private final long timestamp;

    @SerializedName("user_id")
    private final long userId;

    @SerializedName("station_id")
    private final int stationId;

    @SerializedName("ad_id")
    private final String adId;

    @SerializedName("evse_id")
    private final String evseId;

    /**
     * The parameter order differs from the field order: evseId comes before adId. Both are
     * Strings, so passing them the other way round still compiles.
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
