/*
 * Builds requests for a fuel-price backend and hands each one to the inherited enqueue together
 * with a ServiceCallback that receives the result. Every callback-based method has a suspend twin
 * that calls it through the inherited execute, passing in a callback `c`, so a coroutine caller
 * gets the same request without writing a callback. The callback methods build requests from
 * `this.service`, whose endpoint methods are typed by CleverTankenEndpoints. Boolean flags are
 * turned into 1 or 0 by the file-level toParameter before they are sent. Only registerAndSetAlarm
 * orders two requests, sending the alarm after the device registration has reported success.
 */
package de.lansavia.clevertanken.backend.tanken.backend

import android.content.Context
import android.util.Pair
import de.lansavia.clevertanken.backend.BaseCleverTankenService
import de.lansavia.clevertanken.backend.BaseService
import de.lansavia.clevertanken.backend.ServiceCallback
import de.lansavia.clevertanken.backend.campaign.model.CleverDealCampaign
import de.lansavia.clevertanken.backend.tanken.backend.endpoints.CleverTankenEndpoints
import de.lansavia.clevertanken.backend.tanken.backend.requests.MeldePreiseRequestBody
import de.lansavia.clevertanken.backend.tanken.backend.requests.Price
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
import de.lansavia.clevertanken.backend.tanken.model.enums.BeschwerdeTyp
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp
import de.lansavia.clevertanken.backend.tanken.model.statistics.City
import de.lansavia.clevertanken.backend.tanken.model.statistics.HistorySet
import de.lansavia.clevertanken.backend.tanken.model.statistics.PriceData
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.ISODateTimeFormat

/**
 * Gives its Context, the endpoint interface class and the token repository to
 * BaseCleverTankenService, which supplies `service`, `enqueue` and `execute` to every method
 * below.
 */
class CleverTankenService(context: Context, repository: BaseCleverTankenService.ITokenInterface) : BaseCleverTankenService<CleverTankenEndpoints>(context, CleverTankenEndpoints::class.java, repository) {

    /**
     * Suspend form of the location search below; it sends the same request and only replaces the
     * caller's callback with the one supplied by execute.
     */
    suspend fun stations(fuelGroupId: Int, latitude: Float, longitude: Float, radius: Int, oldPrices: Boolean, paymentOnly: Boolean, limit: Int) =
        execute { c: ServiceCallback<String> -> stations(fuelGroupId, latitude, longitude, radius, oldPrices, paymentOnly, limit, c) }

    /**
     * Station search around a coordinate; the raw results go to a `ServiceCallback<String>`, so
     * any parsing of the body is left to the caller.
     */
    fun stations(fuelGroupId: Int, latitude: Float, longitude: Float, radius: Int, oldPrices: Boolean, paymentOnly: Boolean, limit: Int, callback: ServiceCallback<String>) {
        val convertedOnlyTanken = toParameter(paymentOnly)
        val convertedIncludesDieselpreis = toParameter(oldPrices)

        // The two converted flags reach locationStations in the order oldPrices, then paymentOnly,
        // which is the reverse of the order in which this method declares them, so keep them in
        // this order if either is renamed.
        this.enqueue(this.service.locationStations(fuelGroupId, latitude, longitude, radius, convertedIncludesDieselpreis, convertedOnlyTanken, limit), callback)
    }

    suspend fun mapStations(fuelGroupId: Int, oldPrices: Boolean, limit: Int, latitude: Float, longitude: Float, width: Float, height: Float, gridCountX: Int, gridCountY: Int, paymentOnly: Boolean) =
        execute { c: ServiceCallback<String> -> mapStations(fuelGroupId, oldPrices, limit, latitude, longitude, width, height, gridCountX, gridCountY, paymentOnly, c) }

    /**
     * Station search for a map area given by a centre, a width and height and a grid of gridCountX
     * by gridCountY cells; flags become 1 or 0, e.g. oldPrices = true with paymentOnly = false
     * sends 1 and 0.
     */
    fun mapStations(fuelGroupId: Int, oldPrices: Boolean, limit: Int, latitude: Float, longitude: Float, width: Float, height: Float, gridCountX: Int, gridCountY: Int, paymentOnly: Boolean, callback: ServiceCallback<String>) {
        val convertedIncludesDieselpreis = toParameter(oldPrices)
        val convertedOnlyTanken = toParameter(paymentOnly)

        enqueue(this.service.mapStations(fuelGroupId, latitude, longitude, width, height, gridCountX, gridCountY, convertedIncludesDieselpreis, convertedOnlyTanken, limit), callback)
    }

    suspend fun placeStations(fuelGroupId: Int, place: String, radius: Int, oldPrices: Boolean, paymentOnly: Boolean, limit: Int) =
        execute { c: ServiceCallback<String> -> placeStations(fuelGroupId, place, radius, oldPrices, paymentOnly, limit, c) }

    /**
     * Like the coordinate search, but the area is named by the free-text `place` string instead of
     * latitude and longitude.
     */
    fun placeStations(fuelGroupId: Int, place: String, radius: Int, oldPrices: Boolean, paymentOnly: Boolean, limit: Int, callback: ServiceCallback<String>) {
        val convertedIncludesDieselpreis = toParameter(oldPrices)
        val convertedOnlyTanken = toParameter(paymentOnly)

        enqueue(this.service.placeStations(fuelGroupId, place, radius, convertedIncludesDieselpreis, convertedOnlyTanken, limit), callback)
    }

    suspend fun loadStationById(id: Int, fueltypeId: Int) =
        execute { c: ServiceCallback<List<StationDetail>> -> loadStationById(id, fueltypeId, c) }

    /**
     * The callback may be null here, while the suspend twin above always supplies one from
     * execute.
     */
    fun loadStationById(id: Int, fueltypeId: Int, callback: ServiceCallback<List<StationDetail>>?) {
        enqueue(this.service.getStationById(id, fueltypeId), callback)
    }

    suspend fun loadPriceDevelopment(tankstellenId: Int, fuelGroupId: Int, start: DateTime?, end: DateTime?) =
        execute { c: ServiceCallback<List<List<PriceTime>>> -> loadPriceDevelopment(tankstellenId, fuelGroupId, start, end, c) }

    /**
     * Both instants are rendered with Joda's ISO format without milliseconds (year-month-day, "T",
     * hours, minutes, seconds and zone offset) and sent as strings, and the nullable start and end
     * are passed to print unchanged.
     */
    fun loadPriceDevelopment(tankstellenId: Int, fuelGroupId: Int, start: DateTime?, end: DateTime?, callback: ServiceCallback<List<List<PriceTime>>>?) {
        val timeFormatter = ISODateTimeFormat.dateTimeNoMillis()
        enqueue(this.service.getPriceDevelopment(tankstellenId, fuelGroupId, timeFormatter.print(start), timeFormatter.print(end)), callback)
    }

    suspend fun getStatisticsCurrent(spritsorte: Int) =
        execute { c: ServiceCallback<List<PriceData>> -> getStatisticsCurrent(spritsorte, c) }

    fun getStatisticsCurrent(spritsorte: Int, callback: ServiceCallback<List<PriceData>>?) {
        // The format is given as the literal "json" in each statistics request, not through
        // FORMAT_JSON.
        enqueue(service.getStatisticsCurrent(spritsorte, "json"), callback)
    }

    suspend fun getStatisticsAggregated(spritsorte: Int, start: LocalDate, end: LocalDate) =
        execute { c: ServiceCallback<List<PriceData>> -> getStatisticsAggregated(spritsorte, start, end, c) }

    /**
     * The LocalDate bounds go to the endpoint as they are, so their text form is left to the
     * endpoint layer and not built here.
     */
    fun getStatisticsAggregated(spritsorte: Int, start: LocalDate, end: LocalDate, callback: ServiceCallback<List<PriceData>>?) {
        enqueue(service.getStatisticsAggregated(spritsorte, start, end, "json"), callback)
    }

    suspend fun getStatisticsHistory(spritsorte: Int, city: City, start: LocalDate, end: LocalDate, intraDay: Boolean, state: Boolean, country: Boolean) =
        execute { c: ServiceCallback<HistorySet> -> getStatisticsHistory(spritsorte, city, start, end, intraDay, state, country, c) }

    /**
     * Three booleans become 1/0 flags, and only the city's id is sent, so no other field of `city`
     * affects the request.
     */
    fun getStatisticsHistory(spritsorte: Int, city: City, start: LocalDate, end: LocalDate, intraDay: Boolean, state: Boolean, country: Boolean, callback: ServiceCallback<HistorySet>?) {
        val convertedIncludesCurrentDay = toParameter(intraDay)
        val convertedIncludesState = toParameter(state)
        val convertedIncludesCountry = toParameter(country)
        enqueue(service.getStatisticsHistory(spritsorte, city.id, start, end, convertedIncludesCurrentDay, convertedIncludesState, convertedIncludesCountry, "json"), callback)
    }

    suspend fun getStatisticsCity() =
        execute { c: ServiceCallback<List<City>> -> getStatisticsCity(c) }

    /**
     * Takes no arguments apart from the callback and asks for the city list that the history call
     * above identifies by `city.id`.
     */
    fun getStatisticsCity(callback: ServiceCallback<List<City>>?) {
        enqueue(service.getStatisticsCity("json"), callback)
    }

    suspend fun stationDetail(stationId: Int) =
        execute { c: ServiceCallback<String> -> stationDetail(stationId, c) }

    /**
     * Detail for a single station, delivered as a raw String body.
     */
    fun stationDetail(stationId: Int, callback: ServiceCallback<String>) {
        enqueue(this.service.stationDetail(stationId), callback)
    }

    suspend fun stationDetails(stationIds: List<Int>) =
        execute { c: ServiceCallback<String> -> stationDetails(stationIds, c) }

    /**
     * Sends the whole id list in one request; unlike favoriteStations, this method does not join
     * the ids into a string itself.
     */
    fun stationDetails(stationIds: List<Int>, callback: ServiceCallback<String>) {
        enqueue(this.service.stationDetails(stationIds), callback)
    }

    suspend fun routeStations(fuelGroupId: Int, distance: Float, multiPoly: Boolean, route: List<Pair<Float, Float>>, oldPrices: Boolean, paymentOnly: Boolean, limit: Int) =
        execute { c: ServiceCallback<String> -> routeStations(fuelGroupId, distance, multiPoly, route, oldPrices, paymentOnly, limit, c) }

    /**
     * Station search along a route: `distance` and `multiPoly` go to the endpoint unchanged, and
     * `route` is flattened into one polyline string before the call.
     */
    fun routeStations(fuelGroupId: Int, distance: Float, multiPoly: Boolean, route: List<Pair<Float, Float>>, oldPrices: Boolean, paymentOnly: Boolean, limit: Int, callback: ServiceCallback<String>) {
        val convertedOnlyTanken = toParameter(paymentOnly)
        val convertedIncludeDiesel = toParameter(oldPrices)

        // Route points as "lat,lon" pairs separated by "|"
        val polyline = route.joinToString(separator = "|") { String.format(Locale.ENGLISH, "%f,%f", it.first, it.second) }
        // %f prints six decimals and Locale.ENGLISH keeps the dot as decimal separator, so
        // Pair(52.5f, 13.4f) followed by Pair(52.6f, 13.5f) becomes
        // "52.500000,13.400000|52.600000,13.500000", and an empty route gives "".
        enqueue(this.service.routeStations(fuelGroupId, distance, multiPoly, polyline, convertedIncludeDiesel, convertedOnlyTanken, limit), callback)
    }

    suspend fun favoriteStations(fuelGroupId: Int, oldPrices: Boolean, limit: Int, stationIds: List<Int>) =
        execute { c: ServiceCallback<String> -> favoriteStations(fuelGroupId, oldPrices, limit, stationIds, c) }

    /**
     * Favourites are sent as one comma-joined id string, e.g. [3, 17, 42] becomes "3,17,42" and an
     * empty list becomes "".
     */
    fun favoriteStations(fuelGroupId: Int, oldPrices: Boolean, limit: Int, stationIds: List<Int>, callback: ServiceCallback<String>) {
        val convertedIncludeDiesel = toParameter(oldPrices)
        enqueue(this.service.favoriteStations(fuelGroupId, stationIds.joinToString(",") { it.toString() }, convertedIncludeDiesel, limit), callback)
    }

    suspend fun reportPrice(stationId: Int, prices: List<ReportPriceData>) =
        execute { c: ServiceCallback<MeldePreiseResponse> -> reportPrice(stationId, prices, c) }

    fun reportPrice(stationId: Int, prices: List<ReportPriceData>, callback: ServiceCallback<MeldePreiseResponse>) {
        // Locale.US fixes the dot as decimal separator whatever the device locale is, and the
        // pattern "#0.000" always prints three decimals and at least one integer digit, e.g. 1.7
        // becomes "1.700" and 0.5 becomes "0.500".
        val priceFormatter = NumberFormat.getInstance(Locale.US) as DecimalFormat
        priceFormatter.applyPattern("#0.000")
        val requestPriceData = ArrayList<Price>(prices.size)
        for (priceData in prices) {
            val fueltype = priceData.fuelTypeId
            // Each price goes through Float before formatting, so the value is rounded to three
            // places from its Float form.
            val price = priceFormatter.format(priceData.price.toFloat()).orEmpty()
            // Each Price carries the same stationId, so one request reports several fuel types for
            // a single station.
            requestPriceData.add(Price(stationId, fueltype, price))
        }
        // The body holds one Price for each input entry in input order, and an empty `prices` list
        // gives a body with an empty list.
        val body = MeldePreiseRequestBody(requestPriceData)
        enqueue(this.service.meldePreise(body), callback)
    }

    suspend fun reportComplaint(stationId: Int, type: BeschwerdeTyp, value: String) =
        execute { c: ServiceCallback<String> -> reportComplaint(stationId, type, value, c) }

    fun reportComplaint(stationId: Int, type: BeschwerdeTyp, value: String, callback: ServiceCallback<String>?) {
        // The complaint type is sent as its `value` field, not as the enum itself, together with
        // the free-text value.
        enqueue(service.meldeBeschwerde(stationId, type.value, value), callback)
    }

    suspend fun getFuelTypeLimits() =
        execute { c: ServiceCallback<FuelTypeLimitsResponse> -> getFuelTypeLimits(c) }

    /**
     * Fetches the fuel-type limits with no parameters; its result type is FuelTypeLimitsResponse.
     */
    fun getFuelTypeLimits(callback: ServiceCallback<FuelTypeLimitsResponse>?) {
        enqueue(this.service.getFuelTypeLimits(), callback)
    }

    suspend fun getAppConfig() =
        execute { c: ServiceCallback<AppConfigResponse> -> getAppConfig(c) }

    /**
     * Fetches the app configuration with no parameters and hands the AppConfigResponse to the
     * callback.
     */
    fun getAppConfig(callback: ServiceCallback<AppConfigResponse>?) {
        enqueue(this.service.getAppConfig(), callback)
    }

    suspend fun registerAndSetAlarm(deviceId: String, fcmToken: String, price: Float, priceGroupId: Int, tankstellenIds: List<Int>) =
        execute { c: ServiceCallback<Void> -> registerAndSetAlarm(deviceId, fcmToken, price, priceGroupId, tankstellenIds, c) }

    /**
     * Both requests are built up front, but only the registration is started here; the alarm
     * request waits inside the registration's success handler, so the alarm never goes out if
     * registration fails.
     */
    fun registerAndSetAlarm(deviceId: String, fcmToken: String, price: Float, priceGroupId: Int, tankstellenIds: List<Int>, callback: ServiceCallback<Void>?) {
        val registerCall = this.service.registerDevice(RegisterDeviceRequestBody(deviceId, fcmToken))
        val alarmCall = this.service.setAlarm(SetAlarmRequestBody(deviceId, price, priceGroupId, tankstellenIds))
        // The alarm is only set once the device registration succeeded
        registerCall.enqueue(DefaultCallback(object : ServiceCallback<Void> {
            override
            fun onSuccess(code: Int, response: Void?) {
                // Enqueueing the prepared alarm call here means the caller's callback reports the
                // alarm outcome, not the registration.
                enqueue(alarmCall, callback)
            }

            override
            // A failed registration is passed to the caller's callback, and with a null callback
            // the error is dropped.
            fun onError(errorCode: BaseService.Error) {
                if (callback != null) {
                    callback.onError(errorCode)
                }
            }
        }))
    }

    suspend fun removeAlarm(deviceId: String) =
        execute { c: ServiceCallback<Void> -> removeAlarm(deviceId, c) }

    fun removeAlarm(deviceId: String, callback: ServiceCallback<Void>?) {
        // Clears the alarm by sending only the device id, the same id that registerAndSetAlarm
        // registered.
        enqueue(this.service.removeAlarm(RemoveAlarmRequestBody(deviceId)), callback)
    }

    suspend fun getStartInfos(switch: String) =
        execute { c: ServiceCallback<AlertNotification> -> getStartInfos(switch, c) }

    fun getStartInfos(switch: String, callback: ServiceCallback<AlertNotification>) {
        // The `switch` string is forwarded unchanged, and the result arrives as an
        // AlertNotification.
        enqueue(this.service.getStartInfos(switch), callback)
    }

    suspend fun getFeaturedApps() =
        execute { c: ServiceCallback<List<FeaturedApp>> -> getFeaturedApps(c) }

    fun getFeaturedApps(callback: ServiceCallback<List<FeaturedApp>>?) {
        // Only apps with a package name are kept
        val featuredApps: (List<FeaturedApp>?) -> List<FeaturedApp> = { list ->
            when {
                // A null response list becomes an empty list, and entries whose packageName is
                // null or "" are dropped, so [a, b with "", c with null] keeps only a.
                list != null -> list.filter { (it.packageName.isNullOrEmpty()).not() }
                else -> emptyList()
            }
        }
        // The filter lambda is handed to enqueue as a third argument; it is the only call in this
        // file that passes one.
        enqueue(this.service.getFeaturedApps(), callback, featuredApps)
    }


    companion object {

        private val TAG = CleverTankenService::class.java.getSimpleName()
    }

    suspend fun trackCharging(body: TrackChargingRequestBody?) =
        execute { c: ServiceCallback<Void> -> trackCharging(body, c) }

    /**
     * The body may be null and is passed through unchanged, and the same holds for trackFueling
     * below.
     */
    fun trackCharging(data: TrackChargingRequestBody?, callback: ServiceCallback<Void>?) {
        enqueue(this.service.trackCharging(data), callback)
    }

    suspend fun trackFueling(body: TrackFuelingRequestBody?) =
        execute { c: ServiceCallback<Void> -> trackFueling(body, c) }

    fun trackFueling(body: TrackFuelingRequestBody?, callback: ServiceCallback<Void>?) {
        enqueue(this.service.trackFueling(body), callback)
    }

    suspend fun updateFavorites(deviceId: String, stationIds: List<Int>) =
        execute { c: ServiceCallback<Void> -> updateFavorites(deviceId, stationIds, c) }

    fun updateFavorites(deviceId: String, stationIds: List<Int>, callback: ServiceCallback<Void>) {
        // UpdateFavoritesRequestBody takes the station ids first and the device id second, which
        // is the reverse of this method's parameter order.
        enqueue(this.service.updateFavorites(UpdateFavoritesRequestBody(stationIds, deviceId)), callback)
    }

    suspend fun getNearbyCleverDeals(lat: Double, lon: Double, fuelTypeGroup: Int, radius: Int) =
        execute { c: ServiceCallback<List<CleverDealCampaign>> -> getNearbyCleverDeals(lat, lon, fuelTypeGroup, radius, c) }

    /**
     * Overload that searches for deals around a coordinate pair; the next overload searches by
     * place name instead.
     */
    fun getNearbyCleverDeals(lat: Double, lon: Double, fuelTypeGroup: Int, radius: Int, callback: ServiceCallback<List<CleverDealCampaign>>?) {
        enqueue(service.getNearbyCleverDeals(lat, lon, fuelTypeGroup, radius), callback)
    }

    suspend fun getNearbyCleverDeals(ort: String?, fuelTypeGroup: Int, radius: Int) =
        execute { c: ServiceCallback<List<CleverDealCampaign>> -> getNearbyCleverDeals(ort, fuelTypeGroup, radius, c) }

    /**
     * Place-name overload, whose `ort` may be null and is forwarded unchanged together with the
     * fuel group and radius.
     */
    fun getNearbyCleverDeals(ort: String?, fuelTypeGroup: Int, radius: Int, callback: ServiceCallback<List<CleverDealCampaign>>?) {
        enqueue(service.getNearbyCleverDeals(ort, fuelTypeGroup, radius), callback)
    }

    suspend fun getAllCleverDeals() =
        execute { c: ServiceCallback<List<CleverDealCampaign>> -> getAllCleverDeals(c) }

    fun getAllCleverDeals(callback: ServiceCallback<List<CleverDealCampaign>>?) {
        // Asks for every deal campaign with no location filter, in contrast to the two nearby
        // overloads.
        enqueue(service.getAllCleverDeals(), callback)
    }

    suspend fun stationsWithCleverDeals(dealId: Int, fuelGroupId: Int) =
        execute { c: ServiceCallback<String> -> stationsWithCleverDeals(dealId, fuelGroupId, c) }

    /**
     * Lists the stations for one deal and fuel group, delivered as a raw String body like the
     * other station searches.
     */
    fun stationsWithCleverDeals(dealId: Int, fuelGroupId: Int, callback: ServiceCallback<String>) {
        enqueue(service.stationsWithCleverDeals(dealId, fuelGroupId), callback)
    }
}

private const val FORMAT_JSON = "json"

/**
 * Turns a flag into the integer form the requests carry, with true giving 1 and false giving 0.
 */
private fun toParameter(value: Boolean) = if (value) 1 else 0
