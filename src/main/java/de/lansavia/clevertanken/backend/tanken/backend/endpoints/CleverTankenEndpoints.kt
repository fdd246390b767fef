/*
 * Declares the backend's HTTP endpoints as Retrofit methods, and Retrofit generates the client
 * from them at runtime. Each method only builds a Call: no request is sent until the caller
 * executes or enqueues it, and a Call can run only once, so a retry needs clone(). GET methods put
 * their arguments into the path and query string, while POST methods pass a body object to the
 * configured converter for serialization. Results come back as typed models, as raw Strings the
 * caller parses itself, or as Void when only the status matters.
 */
package de.lansavia.clevertanken.backend.tanken.backend.endpoints

import de.lansavia.clevertanken.backend.campaign.model.CleverDealCampaign
import de.lansavia.clevertanken.backend.tanken.backend.requests.MeldePreiseRequestBody
import de.lansavia.clevertanken.backend.tanken.backend.requests.TrackChargingRequestBody
import de.lansavia.clevertanken.backend.tanken.backend.requests.TrackFuelingRequestBody
import de.lansavia.clevertanken.backend.tanken.backend.requests.alarm.RegisterDeviceRequestBody
import de.lansavia.clevertanken.backend.tanken.backend.requests.alarm.RemoveAlarmRequestBody
import de.lansavia.clevertanken.backend.tanken.backend.requests.alarm.SetAlarmRequestBody
import de.lansavia.clevertanken.backend.tanken.backend.requests.alarm.UpdateFavoritesRequestBody
import de.lansavia.clevertanken.backend.tanken.backend.responses.AppConfigResponse
import de.lansavia.clevertanken.backend.tanken.backend.responses.FuelTypeLimitsResponse
import de.lansavia.clevertanken.backend.tanken.backend.responses.MeldePreiseResponse
import de.lansavia.clevertanken.backend.tanken.model.AlertNotification
import de.lansavia.clevertanken.backend.tanken.model.PriceTime
import de.lansavia.clevertanken.backend.tanken.model.StationDetail
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp
import de.lansavia.clevertanken.backend.tanken.model.statistics.City
import de.lansavia.clevertanken.backend.tanken.model.statistics.HistorySet
import de.lansavia.clevertanken.backend.tanken.model.statistics.PriceData

import org.joda.time.LocalDate

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Interface that defines all endpoints of the backend. It uses Retrofit as
 * the HTTP client.
 */
interface CleverTankenEndpoints {
    /**
     * Returns the raw response body as a String, so the caller has to do all of the parsing.
     */
    @GET("/api/station-details/v1")
    fun stationDetail(@Query("id") stationId: Int): Call<String>

    /**
     * dealId replaces the {dealId} segment, so stationsWithCleverDeals(7, 1) requests
     * /api/v1/clever-deals/7/stations?spritsortengruppe=1.
     */
    @GET("/api/v1/clever-deals/{dealId}/stations")
    fun stationsWithCleverDeals(@Path("dealId") dealId: Int,
                                @Query("spritsortengruppe") fuelTypeGroup: Int): Call<String>

    /**
     * format defaults to "json", so callers may leave it out. The other statistics endpoints use
     * the same default.
     */
    @GET("/api/statistics/cities/v1/")
    fun getStatisticsCity(@Query("format") format: String = "json"): Call<List<City>>

    /**
     * Unless a string converter is registered for LocalDate, Retrofit sends start and end through
     * toString(). For Joda LocalDate that gives the ISO year-month-day form.
     */
    @GET("/api/statistics/aggregated/v1/{spritsorte}/")
    fun getStatisticsAggregated(@Path("spritsorte") spritsorte: Int,
                                @Query("start") start: LocalDate,
                                @Query("end") end: LocalDate,
                                @Query("format") format: String = "json"): Call<List<PriceData>>

    /**
     * Fuel type and city id fill the two path segments. Every other argument, including intra-day,
     * state and country, becomes a query parameter, and all of them except format must be
     * supplied.
     */
    @GET("/api/statistics/history/v1/{spritsorte}/{city}/")
    fun getStatisticsHistory(@Path("spritsorte") spritsorte: Int,
                             @Path("city") cityId: Int,
                             @Query("start") start: LocalDate,
                             @Query("end") end: LocalDate,
                             @Query("intra-day") intraDay: Int,
                             @Query("state") state: Int,
                             @Query("country") country: Int,
                             @Query("format") format: String = "json"): Call<HistorySet>

    /**
     * Needs only the fuel type in the path, plus the default format.
     */
    @GET("/api/statistics/current/v1/{spritsorte}/")
    fun getStatisticsCurrent(@Path("spritsorte") spritsorte: Int,
                             @Query("format") format: String = "json"): Call<List<PriceData>>

    /**
     * startInfoSwitch is passed unchanged as start_info_switch, and the response body is mapped
     * onto AlertNotification.
     */
    @GET("/api/app-startinformationen-abholen/v3")
    fun getStartInfos(@Query("start_info_switch") startInfoSwitch: String): Call<AlertNotification>

    /**
     * This method and both getNearbyCleverDeals overloads share the same path. This one sends no
     * query parameters at all.
     */
    @GET("/api/v1/clever-deals")
    fun getAllCleverDeals(): Call<List<CleverDealCampaign>>

    /**
     * Coordinate overload: lat and lon go out as Doubles, together with the group and the radius.
     */
    @GET("/api/v1/clever-deals")
    fun getNearbyCleverDeals(@Query("lat") lat: Double,
                             @Query("lon") lon: Double,
                             @Query("fueltype_group") fuelTypeGroup: Int,
                             @Query("radius") radius: Int): Call<List<CleverDealCampaign>>

    /**
     * Place-name overload. Retrofit omits null query parameters, so passing a null ort sends only
     * fueltype_group and radius.
     */
    @GET("/api/v1/clever-deals")
    fun getNearbyCleverDeals(@Query("ort") ort: String?,
                             @Query("fueltype_group") fuelTypeGroup: Int,
                             @Query("radius") radius: Int): Call<List<CleverDealCampaign>>

    /**
     * Unlike the statistics endpoints, start and end are plain Strings here, so the caller formats
     * them. The result is a list of lists of PriceTime.
     */
    @GET("/api/station-details/graph/v2")
    fun getPriceDevelopment(@Query("id") tankstellenId: Int,
                            @Query("fueltype_group") fuelTypeGroupId: Int,
                            @Query("start") start: String,
                            @Query("end") end: String): Call<List<List<PriceTime>>>

    @GET("/api/fueltype-limits")
    fun getFuelTypeLimits(): Call<FuelTypeLimitsResponse>

    @GET("/api/featured-apps/v1")
    fun getFeaturedApps(): Call<List<FeaturedApp>>

    @GET("/api/v1/app-config")
    fun getAppConfig(): Call<AppConfigResponse>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root. The Accept header requests JSON.
     */
    @GET("station-details/v2")
    @Headers("Accept: application/json")
    fun getStationById(@Query("id") id: Int, @Query("fueltype_group") fueltypeId: Int): Call<List<StationDetail>>

    /**
     * routeStations, locationStations, placeStations and favoriteStations all call
     * /api/preise-abrufen/v2. They differ only in which query parameters go with
     * spritsortengruppe; here they are a route string, a distance and multiPoly.
     */
    @GET("/api/preise-abrufen/v2")
    fun routeStations(@Query("spritsortengruppe") fuelTypeGroup: Int,
                      @Query("distance") distance: Float,
                      @Query("multiPoly") multiPoly: Boolean,
                      @Query("route") route: String,
                      @Query("veraltete") oldPrices: Int,
                      @Query("payment_only") paymentOnly: Int,
                      @Query("limit") limit: Int): Call<String>

    /**
     * Describes a map area by its centre lat/lon, its width and height, and a grid count along
     * each axis.
     */
    @GET("/api/preise-abrufen-map/v2")
    fun mapStations(@Query("spritsortengruppe") fuelTypeGroup: Int,
                    @Query("lat") latitude: Float,
                    @Query("lon") longitude: Float,
                    @Query("width") width: Float,
                    @Query("height") height: Float,
                    @Query("gridcount_x") gridCountX: Int,
                    @Query("gridcount_y") gridCountY: Int,
                    @Query("veraltete") oldPrices: Int,
                    @Query("payment_only") paymentOnly: Int,
                    @Query("limit") limit: Int): Call<String>

    /**
     * Retrofit repeats a List query parameter once per element, so listOf(3, 5) becomes
     * idlist=3&idlist=5.
     */
    @GET("/api/tankstelle-details/v1")
    fun stationDetails(@Query("idlist") stationIds: List<Int>): Call<String>

    @GET("/api/preise-abrufen/v2")
    fun locationStations(@Query("spritsortengruppe") fuelTypeGroup: Int,
                         @Query("lat") latitude: Float,
                         @Query("lon") longitude: Float,
                         @Query("radius") radius: Int,
                         @Query("veraltete") oldPrices: Int,
                         @Query("payment_only") paymentOnly: Int,
                         @Query("limit") limit: Int): Call<String>

    @GET("/api/preise-abrufen/v2")
    fun placeStations(@Query("spritsortengruppe") fuelTypeGroup: Int,
                      @Query("ort") place: String,
                      @Query("radius") radius: Int,
                      @Query("veraltete") oldPrices: Int,
                      @Query("payment_only") paymentOnly: Int,
                      @Query("limit") limit: Int): Call<String>

    /**
     * Here idlist is one String that the caller builds, unlike stationDetails where Retrofit
     * expands a list. This variant sends no payment_only.
     */
    @GET("/api/preise-abrufen/v2")
    fun favoriteStations(@Query("spritsortengruppe") fuelTypeGroup: Int,
                         @Query("idlist") stationIds: String,
                         @Query("veraltete") oldPrices: Int,
                         @Query("limit") limit: Int): Call<String>

    /**
     * All three values travel in the query string of a GET request rather than in a body.
     */
    @GET("/api/mts-k-beschwerde/v1")
    fun meldeBeschwerde(@Query("id") stationId: Int,
                        @Query("errorCode") errorCode: String,
                        @Query("newValue") newValue: String): Call<String>

    @POST("/api/preise-melden/v1")
    fun meldePreise(@Body body: MeldePreiseRequestBody): Call<MeldePreiseResponse>

    /**
     * A Void result means the caller learns only success or failure, from the HTTP status.
     */
    @POST("/api/analytics/fueling/v1")
    fun trackFueling(@Body body: TrackFuelingRequestBody?): Call<Void>

    @POST("/api/analytics/charging/v1")
    fun trackCharging(@Body body: TrackChargingRequestBody?): Call<Void>

    /**
     * Device registration and the alarm and favorite calls below are all POSTs with typed bodies
     * and Void results.
     */
    @POST("/api/push_notifications/v3/device/android/add/")
    fun registerDevice(@Body body: RegisterDeviceRequestBody): Call<Void>

    @POST("/api/push_notifications/v1/alarm/set/")
    fun setAlarm(@Body body: SetAlarmRequestBody): Call<Void>

    @POST("/api/push_notifications/v1/alarm/remove/")
    fun removeAlarm(@Body body: RemoveAlarmRequestBody): Call<Void>

    @POST("/api/push_notifications/v1/favorite/update/")
    fun updateFavorites(@Body body: UpdateFavoritesRequestBody): Call<Void>
}
