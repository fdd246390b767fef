/*
 * Loads gas stations through CleverTankenService for favorites, deals, searches around a fixed
 * place or the current position, explicit coordinates and map regions. Each load method returns a
 * RequestResult at once, which only says whether a request was started. The station list arrives
 * later through the caller's ChargingCallback. Successful responses are raw strings that pass
 * through parseResponse, which parses them against the current device position. Service errors go
 * straight to the callback. Price reports are delivered as LiveData instead. Callers share one
 * instance obtained through getInstance.
 */
package de.lansavia.clevertanken.repository

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.settings.FusedLocationProvider
import de.lansavia.clevertanken.backend.BaseService
import de.lansavia.clevertanken.backend.ServiceCallback
import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService
import de.lansavia.clevertanken.backend.tanken.backend.ReportPriceData
import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse
import de.lansavia.clevertanken.backend.tanken.backend.legacy.JsonParser
import de.lansavia.clevertanken.backend.tanken.backend.responses.MeldePreiseResponse
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.base.tools.PermissionHelper
import de.lansavia.clevertanken.base.tools.PicassoImagePrefetcher
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.tools.PriceAlarmManager
import charging.ChargingCallbacks
import charging.ChargingCallbacks.ChargingCallback
import charging.ChargingCallbacks.ChargingError
import charging.ChargingCallbacks.PaymentResult

/**
 * Repository class responsible for loading stations and station data using the CleverTankenService
 */
class StationRepository private constructor(private val context: Context) : ChargingCallbacks() {

	companion object {

		private var instance: StationRepository? = null

		/**
		 * The context from the first call is kept for the instance's lifetime, and later arguments
		 * are ignored.
		 */
		fun getInstance(applicationContext: Context): StationRepository {
			if (instance == null) {
				instance = StationRepository(applicationContext)
			}
			return instance!!
		}
	}

	/**
	 * Built on first use, which happens in loadFavorites when the lowest favorite price is stored.
	 */
	private val store: PriceAlarmManager by lazy {
		PriceAlarmManager.getOrCreate(context)
	}

	private val authProvider = AuthProvider.getInstance(context)

	private val service = CleverTankenService(context, AuthRepository.getInstance(context))

	private val locationService = FusedLocationProvider.getInstance(context)

	private val favorites = GasStationFavoritesProvider.getInstance(context)

	private val parser = JsonParser(FusedLocationProvider.getInstance(context), PicassoImagePrefetcher.getInstance())

	/**
	 * Incremented once for each successfully parsed response.
	 */
	private var responseCount = 0

	// Parses the raw station response and reports it to the callback; parse failures report error -3
	private fun parseResponse(response: String?, callback: ChargingCallback<GasStationResponse>, onParsed: ((GasStationResponse) -> Unit)?) {
		// Distances and positions in the parsed result depend on the location held at parse time,
		// not when the request was sent.
		val parsed = parser.parse(response, locationService.latitude, locationService.longitude, true, false)
		if (parsed != null) {
			// onParsed runs before the callback, so its side effects are in place when the caller
			// sees the result.
			onParsed?.invoke(parsed)
			callback.onResult(ChargingError.success(false), parsed)
			responseCount++
		} else {
			// Any response the parser rejects, including a null body, is reported as error -3 with
			// empty texts.
			callback.onResult(ChargingError.failure(-3, "", ""), null)
		}
	}

	fun loadFavorites(filter: SearchFilter, callback: ChargingCallback<GasStationResponse>): RequestResult {
		// Refreshes the position used later when the response is parsed.
		locationService.refreshLocation()
		val favorites =
			favorites.favorites.map { it.id }
		// With no favorites, no request is sent and OK is still returned.
		if (favorites.isEmpty()) {
			// Deliver the empty result asynchronously
			Handler(Looper.getMainLooper()).postDelayed({
				// Delivered 200 ms later on the main looper, so the caller's callback always runs
				// after this method has returned, as it would for a network answer.
				callback.onResult(ChargingError.success(false), GasStationResponse.create(emptyList()))
			}, 200)
			// Clears the stored lowest price for the current fuel type right away, before the
			// delayed callback fires.
			store.setFuelTypeAndLowestPrice(filter.currentFuelType, emptyList())
			return RequestResult.OK
		}
		// Favorites always ask for outdated prices and a limit of 5000, whatever the filter's own
		// settings are.
		service.favoriteStations(
			fuelGroupId = filter.fuelType,
			oldPrices = true,
			limit = 5000,
			stationIds = favorites, object : ServiceCallback<String> {
				override fun onSuccess(responseCode: Int, response: String?) {
					parseResponse(response, callback, {
						// Saves the lowest price among the favorite entries for the current fuel
						// type.
						store.setFuelTypeAndLowestPrice(filter.currentFuelType, it.entries)
					})
				}

				override fun onError(e: BaseService.Error?) {
					callback.onResult(ChargingError.fromError(e), null)
				}
			})
		return RequestResult.OK
	}

	fun loadCleverDeals(filter: SearchFilter, count: Int, callback: ChargingCallback<GasStationResponse>): RequestResult {
		// count is forwarded to the service unchanged, and deal results are not stored.
		service.stationsWithCleverDeals(count, filter.fuelType, object : ServiceCallback<String> {
			override fun onSuccess(responseCode: Int, response: String?) {
				parseResponse(response, callback, null)
			}

			override fun onError(e: BaseService.Error?) {
				callback.onResult(ChargingError.fromError(e), null)
			}
		})
		return RequestResult.OK
	}

	fun loadStations(filter: SearchFilter, callback: ChargingCallback<GasStationResponse>): RequestResult {
		// A fixed-place search without a place is rejected before any permission or consent check.
		if (filter.searchMethod == SuchMethode.FESTGELEGTER_ORT && filter.specifiedSearchLocation.isEmpty()) {
			return RequestResult.WRONG_INPUT
		}
		// The permission check runs for every search method before the state is read, so state
		// reflects the latest check.
		PermissionHelper.getInstance().checkLocationPermission(context)
		val permission = PermissionHelper.getInstance().state
		// A pending permission request is tested first, so a current-position search waits for the
		// user rather than reporting NO_PERMISSION.
		if (filter.searchMethod == SuchMethode.AKTUELLER_STANDORT && PermissionHelper.getInstance().isRequestPending) {
			return RequestResult.WAITING_FOR_USER
		} else if (filter.searchMethod == SuchMethode.AKTUELLER_STANDORT && permission == PermissionHelper.EPermissionState.DENIED
			|| filter.searchMethod == SuchMethode.AKTUELLER_STANDORT && permission == PermissionHelper.EPermissionState.UNKNOWN
		) {
			// Both DENIED and UNKNOWN block current-position searches, while fixed-place searches
			// skip this and go on to the consent check.
			return RequestResult.NO_PERMISSION
		} else if (!AppPreferences.isDsgvoAgreementAsked(context) && ConsentExtension.isUsingTelvador(context).not()) {
			return RequestResult.TELVADOR_MISSING
		}
		locationService.refreshLocation()
		if (filter.searchMethod == SuchMethode.FESTGELEGTER_ORT) {
			// showOutdated must equal 1 exactly for outdated prices to be included, and any other
			// value excludes them.
			service.placeStations(
				fuelGroupId = filter.fuelType,
				place = filter.specifiedSearchLocation,
				radius = filter.radius,
				oldPrices = filter.showOutdated == 1,
				paymentOnly = filter.isOnlyDirectPay(),
				limit = filter.limit, object : ServiceCallback<String> {
					override fun onSuccess(responseCode: Int, response: String?) {
						parseResponse(response, callback, null)
					}

					override fun onError(e: BaseService.Error?) {
						callback.onResult(ChargingError.fromError(e), null)
					}
				})
			return RequestResult.OK
		} else if (filter.searchMethod == SuchMethode.AKTUELLER_STANDORT) {
			// The position is read from locationService when the request is built and narrowed to
			// Float.
			service.stations(
				fuelGroupId = filter.fuelType,
				latitude = locationService.latitude.toFloat(),
				longitude = locationService.longitude.toFloat(),
				radius = filter.radius,
				oldPrices = filter.showOutdated == 1,
				paymentOnly = filter.isOnlyDirectPay(),
				limit = filter.limit, object : ServiceCallback<String> {
					override fun onSuccess(responseCode: Int, response: String?) {
						parseResponse(response, callback, null)
					}

					override fun onError(e: BaseService.Error?) {
						callback.onResult(ChargingError.fromError(e), null)
					}
				})
			return RequestResult.OK
		}
		// Any other search method starts no request.
		return RequestResult.WRONG_INPUT
	}

	fun loadStationsAt(
		filter: SearchFilter,
		latitude: Double,
		longitude: Double,
		radius: Int,
		callback: ChargingCallback<GasStationResponse>
	): RequestResult {
		// No permission, consent or location refresh checks here, and the given coordinates and
		// radius override the filter's search method.
		service.stations(
			fuelGroupId = filter.fuelType,
			latitude = latitude.toFloat(),
			longitude = longitude.toFloat(),
			radius = radius,
			oldPrices = filter.showOutdated == 1,
			paymentOnly = filter.isOnlyDirectPay(),
			limit = filter.limit, object : ServiceCallback<String> {
				override fun onSuccess(responseCode: Int, response: String?) {
					parseResponse(response, callback, null)
				}

				override fun onError(e: BaseService.Error?) {
					callback.onResult(ChargingError.fromError(e), null)
				}
			})
		return RequestResult.OK
	}

	/**
	 * For example, corners (48.0, 11.0) and (48.2, 11.6) give centre (48.1, 11.3), width 0.6 and
	 * height 0.2. Because abs is taken, the order of the two corners does not matter.
	 */
	fun loadMapStations(
		filter: SearchFilter,
		latitude1: Float,
		longitude1: Float,
		latitude2: Float,
		longitude2: Float,
		gridCountX: Int,
		gridCountY: Int,
		callback: ChargingCallback<GasStationResponse>
	): RequestResult {

		// The area is given by two corner points; the endpoint takes its centre and size. The last
		// two values are passed on as the grid counts.
		service.mapStations(
			fuelGroupId = filter.fuelType,
			oldPrices = filter.showOutdated == 1,
			limit = filter.limit,
			latitude = (latitude1 + latitude2) / 2,
			longitude = (longitude1 + longitude2) / 2,
			width = Math.abs(longitude2 - longitude1),
			height = Math.abs(latitude2 - latitude1),
			gridCountX = gridCountX,
			gridCountY = gridCountY,
			paymentOnly = filter.isOnlyDirectPay(),
			object : ServiceCallback<String> {
				override fun onSuccess(responseCode: Int, response: String?) {
					parseResponse(response, callback, null)
				}

				override fun onError(e: BaseService.Error?) {
					callback.onResult(ChargingError.fromError(e), null)
				}
			})
		return RequestResult.OK
	}

	fun reportPrice(gasStation: Tankstelle, price: ReportPriceData): LiveData<PaymentResult> {
		val result = MutableLiveData<PaymentResult>()
		// Without a login no request is sent, and error -6 is set synchronously, which LiveData
		// only allows on the main thread.
		if (!authProvider.isLoggedIn) {
			result.value = PaymentResult(ChargingError.failure(-6, "", ""), null)
			return result
		}
		// The single price is wrapped in a list because the service takes several prices per
		// station.
		service.reportPrice(gasStation.id, listOf(price), ReportPriceCallback(result))
		return result
	}

	class ReportPriceCallback(private val result: MutableLiveData<PaymentResult>) : ServiceCallback<MeldePreiseResponse> {
		override fun onSuccess(responseCode: Int, response: MeldePreiseResponse?) {
			handleReportResponse(responseCode, response)
		}

		fun handleReportResponse(responseCode: Int, response: MeldePreiseResponse?) {
			if (response != null) {
				// The boolean is true only when stationCount is exactly 1. For example, 0 or 2
				// give false.
				result.value = PaymentResult(ChargingError.success(false), response.stationCount == 1)
			} else {
				// A success without a body is reported as error -7.
				result.value = PaymentResult(ChargingError.failure(-7, "", ""), null)
			}
		}

		override fun onError(e: BaseService.Error?) {
			// This callback builds the failure from the error's own code and message instead of
			// fromError, and e!! throws if the service passes null.
			result.value = PaymentResult(ChargingError.failure(e!!.code, e.message, ""), null)
		}
	}
}
