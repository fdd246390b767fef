/*
 * Declares the Retrofit HTTP calls the app makes to the charging-station backend. They cover
 * station searches by place name, by coordinates and by an id list, a grid query for a map view,
 * catalogs of plugs and e-vehicles, station details, and a price report. Each method only returns
 * a Retrofit Call, so no request is sent until the caller executes or enqueues it, and Gson turns
 * the reply into the typed model. Four methods share the path v3/charging_stations and differ only
 * in which query keys they send.
 */
package de.lansavia.clevertanken.backend.laden.backend.endpoints;

import de.lansavia.clevertanken.backend.laden.backend.request.ChargingStationReportPriceBody;
import de.lansavia.clevertanken.backend.laden.backend.response.PlugsResponse;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.laden.model.ChargingStationDetailResponse;
import de.lansavia.clevertanken.backend.laden.model.ChargingStationMapResponse;
import de.lansavia.clevertanken.backend.laden.model.ChargingStationResponse;
import de.lansavia.clevertanken.backend.tanken.model.EVehicle;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CleverLadenEndpoint {

    /**
     * Searches around a named place within radius. Because steckertyp and ort are marked encoded,
     * Retrofit puts those strings into the URL unchanged, so the caller must percent-encode them
     * first; the int parameters are sent as decimal text.
     */
    @GET("v3/charging_stations")
    public Call<ChargingStationResponse> getChargingStations(@Query(value = "steckertyp", encoded = true) String plugType,
                                             @Query("leistung_min") int minPower,
                                             @Query("leistung_max") int maxPower,
                                             @Query(value = "ort", encoded = true) String location,
                                             @Query("radius") int radius,
                                             @Query("limit") int limit,
                                             @Query("veraltete") int outdated);

    /**
     * Asks for the stations inside a box of the given width and height at lat/lon, split into
     * gridCountX by gridCountY cells, for drawing on a map; limit caps the result and veraltete is
     * sent as a plain int.
     */
    @GET("v3/charging_stations/map")
    Call<ChargingStationMapResponse> getChargingStationsMap(
            @Query(value = "steckertyp", encoded = true) String plugType,
            @Query("leistung_min") int minPower,
            @Query("leistung_max") int maxPower,
            @Query("lat") float latitude,
            @Query("lon") float longitude,
            @Query("width") float width,
            @Query("height") float height,
            @Query("gridcount_x") int gridCountX,
            @Query("gridcount_y") int gridCountY,
            @Query("limit") int limit,
            @Query("veraltete") int outdated);

    /**
     * Same path and filters as getChargingStations, but the centre is given as lat/lon instead of
     * a place name.
     */
    @GET("v3/charging_stations")
    public Call<ChargingStationResponse> getChargingStationsByLocation(@Query(value = "steckertyp", encoded = true) String plugType,
                                                       @Query("leistung_min") int minPower,
                                                       @Query("leistung_max") int maxPower,
                                                       @Query("lat") float latitude,
                                                       @Query("lon") float longitude,
                                                       @Query("radius") int radius,
                                                       @Query("limit") int limit,
                                                       @Query("veraltete") int outdated);

    /**
     * Uses the station list path again and selects stations by the idlist string instead of by
     * location; the caller builds that string in whatever format the backend expects.
     */
    @GET("v3/charging_stations")
    public Call<ChargingStationResponse> getFavorites(@Query(value = "steckertyp", encoded = true) String plugType,
                                                      @Query("leistung_min") int minPower,
                                                      @Query("leistung_max") int maxPower,
                                                      @Query("idlist") String idList,
                                                      @Query("limit") int limit,
                                                      @Query("veraltete") int outdated);

    /**
     * Takes no parameters and returns the full plug catalog wrapped in PlugsResponse.
     */
    @GET("v2/plugs/all")
    public Call<PlugsResponse> getAllPlugs();

    /**
     * Takes no parameters and, unlike the other calls, is read straight into a JSON array of
     * vehicles with no wrapper object.
     */
    @GET("v1/evehicles/all")
    public Call<List<EVehicle>> getAllEVehicles();

    /**
     * Looks up one station by its numeric id and reads the reply as ChargingStationDetailResponse.
     */
    @GET("v1/charging_stations/details")
    Call<ChargingStationDetailResponse> getChargingStationOpeningHours(@Query("id") int stationId);

    /**
     * Shares its path with getChargingStationOpeningHours; with the evse_id key it answers the
     * station that holds the spot.
     */
    @GET("v1/charging_stations/details")
    Call<ChargingStation> getChargingStationDetailByEvseId(@Query("evse_id") String evseId);

    /**
     * Sends the body as the JSON request payload. The Void type means the reply body is ignored,
     * so success or failure can only be read from the HTTP status.
     */
    @POST("v1/preise-melden-ladestation")
    Call<Void> reportPrice(@Body ChargingStationReportPriceBody body);
}
