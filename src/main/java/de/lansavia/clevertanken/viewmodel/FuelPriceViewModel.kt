/*
 * Holds a station's fuel prices and the fuel type limit groups as LiveData for a price-reporting
 * screen. It loads them through the deal repository and sends price reports through the station
 * repository. loadPrices fetches a station detail and adds an empty entry for each fuel type that
 * has no price yet. It then publishes that list to prices and signals the outcome on its own
 * returned LiveData. updatePrice rewrites entries in that list by fuel type id, and loadLimits
 * fills fuelTypeGroups in the same one-shot way.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import charging.ChargingCallbacks.PaymentResult
import repository.DealRepository
import de.lansavia.clevertanken.backend.tanken.backend.ReportPriceData
import de.lansavia.clevertanken.backend.tanken.backend.responses.FuelTypeLimitsResponse
import de.lansavia.clevertanken.backend.tanken.model.FuelPrice
import de.lansavia.clevertanken.backend.tanken.model.FuelType
import de.lansavia.clevertanken.backend.tanken.model.FuelTypeGroup
import de.lansavia.clevertanken.backend.tanken.model.StationDetail
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.repository.StationRepository
import app.log.DebugLog
import client.ApiClient
import org.joda.time.DateTime
import app.settings.FusedLocationProvider

private val TAG: String = FuelPriceViewModel::class.java.simpleName.toString()

class FuelPriceViewModel(application: Application) : AndroidViewModel(application) {
    private val dealRepository = DealRepository.getInstance(
        application,
        FusedLocationProvider.getInstance(application.getApplicationContext()), ApiClient()
    )
    private val stationRepository: StationRepository = StationRepository.getInstance(application)
    private val prices: MutableLiveData<List<FuelPrice>> = MutableLiveData<List<FuelPrice>>()
    private val fuelTypeGroups: MutableLiveData<List<FuelTypeGroup>> = MutableLiveData<List<FuelTypeGroup>>()

    // Returns a new LiveData on each call that receives exactly one Boolean: true on a successful
    // status, false otherwise. observeForever has no lifecycle owner to detach it, so the observer
    // removes itself once it has handled that value.
    fun loadPrices(dealId: Int): LiveData<Boolean> {
        val resultLiveData = MutableLiveData<Boolean>()
        val liveData = dealRepository.getStationDetail(
            dealId,
            7
        )
        liveData.observeForever(object : Observer<PaymentResult> {
            override fun onChanged(value: PaymentResult) {
                addMissingFuelPrices(resultLiveData, value)
                // observe only the first result
                liveData.removeObserver(this)
            }
        }
        )
        return resultLiveData
    }

    fun getPrices(): LiveData<List<FuelPrice>> {
        return prices
    }

    fun setPrices(prices: List<FuelPrice>) {
        this.prices.value = prices
    }

    private fun addMissingFuelPrices(
        resultLiveData: MutableLiveData<Boolean>,
        result: PaymentResult
    ) {
        // Both checks guard the casts below. A failed status or null data leaves prices untouched,
        // yet resultLiveData still receives a value further down.
        if (result.getData() != null && result.getStatus().isSuccessful()) {
            // the station's own price list is extended in place
            val fuelPrices: MutableList<FuelPrice> =
                (result.getData() as StationDetail).prices
            val fuelTypes: List<FuelType> =
                (result.getData() as StationDetail).fuelTypes

            val missingFuelTypes = ArrayList<FuelType>()
            // Collects fuel types that the station offers but has no price for. For example, types
            // with ids 1, 2 and 3 and prices for ids 1 and 3 yield only type 2. A type listed
            // twice without a price gets two placeholders.
            for (fuelType in fuelTypes) {
                if (!(result.getData() as StationDetail)
                        .prices.map { it.fuelType.id }.contains(fuelType.id)
                ) {
                    missingFuelTypes.add(fuelType)
                }
            }

            // Placeholders are appended after the existing prices, so existing entries keep their
            // order. Both timestamps are set to the current time.
            fuelPrices.addAll(
                missingFuelTypes
                    .map { fuelType: FuelType
                        ->
                        FuelPrice(
                            null, DateTime.now(),
                            DateTime.now(), false,
                            fuelType, null
                        )
                    }
            )

            // Publishes the very list the StationDetail holds, so the detail and the LiveData
            // share one list object.
            setPrices(fuelPrices)
        }
        // Set for every result. A successful status with null data reports true even though prices
        // was not changed.
        resultLiveData.value = result.getStatus().isSuccessful()
    }

    fun reportPrice(station: Tankstelle, price: ReportPriceData): LiveData<PaymentResult> {
        return stationRepository.reportPrice(station, price)
    }

    // Builds a new list in which each entry whose fuel type id matches is replaced by a data class
    // copy holding newPrice; all other entries stay the same objects. With nothing loaded, an
    // empty list is published. setValue must run on the main thread.
    fun updatePrice(fuelTypeId: Int, newPrice: String) {
        val currentPrices = prices.value ?: emptyList<FuelPrice>()
        prices.setValue(currentPrices.map { fuelPrice: FuelPrice ->
            if (fuelPrice.fuelType.id == fuelTypeId) fuelPrice.copy(price = newPrice) else fuelPrice
        }
        )
    }

    fun getFuelTypeGroups(): LiveData<List<FuelTypeGroup>> {
        return fuelTypeGroups
    }

    // Uses the same one-shot pattern as loadPrices. fuelTypeGroups changes only when the status is
    // successful and the response carries a non-null group list; otherwise the caller gets false
    // and the groups keep their last value.
    fun loadLimits(): LiveData<Boolean> {
        DebugLog.debug(TAG, "loadLimits()")
        val limitsLd = MutableLiveData<Boolean>()
        val ld = dealRepository.getFuelTypeLimits(getApplication<Application>())
        ld.observeForever(object : Observer<PaymentResult> {
            override fun onChanged(value: PaymentResult) {
                DebugLog.debug(TAG, "loadLimits() -> onChanged")
                DebugLog.debug(TAG, "result: " + value.getData())
                var fuelTypes: List<FuelTypeGroup>? = null

                if (value.getData() != null) {
                    fuelTypes = (value.getData() as FuelTypeLimitsResponse).fuelTypeGroups
                }
                if (value.getStatus().isSuccessful() && fuelTypes != null) {
                    fuelTypeGroups.value = fuelTypes
                    limitsLd.value = true
                } else {
                    limitsLd.value = false
                }
                // observe only the first result
                ld.removeObserver(this)
            }
        })
        return limitsLd
    }
}
