/*
 * Holds the station shown in a detail screen: its data comes through DealRepository and complaints
 * go through ComplaintRepository. selectStation must run first, since it records the station, fuel
 * type and tapped price and creates detail.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import client.ApiClient
import de.lansavia.clevertanken.backend.tanken.model.FuelPrice
import de.lansavia.clevertanken.backend.tanken.model.enums.BeschwerdeTyp
import de.lansavia.clevertanken.repository.ComplaintRepository
import app.settings.FusedLocationProvider
import repository.DealRepository

class StationDetailViewModel(application: Application) :
    AndroidViewModel(application) {

    private val stationService: DealRepository =
        DealRepository.getInstance(
            application.applicationContext,
            FusedLocationProvider.getInstance(application.applicationContext),
            ApiClient()
        )
    private val repository = ComplaintRepository(application)
    /**
     * Both stay -1 until selectStation runs, so a loadStation call made earlier passes -1 for
     * each.
     */
    private var stationId: Int = -1
    private var fuelTypeId: Int = -1
    /**
     * Reading detail before the first selectStation throws UninitializedPropertyAccessException.
     */
    lateinit var detail: LiveData<*>
        private set
    private var _selectedPrice: FuelPrice? = null
    val selectedPrice: FuelPrice? get() = _selectedPrice
    val stationId_: Int get() = stationId

    fun selectStation(id: Int, fuelTypeId: Int, price: FuelPrice?) {
        stationId = id
        this.fuelTypeId = fuelTypeId
        _selectedPrice = price
        // Each call replaces detail with a new LiveData, so observers of the previous one must
        // observe again.
        detail = stationService.getStationDetail(id, fuelTypeId)
    }

    fun loadStation(): LiveData<*> = stationService.loadStationById(stationId, fuelTypeId)

    /**
     * Uses its own stationId argument, not the selected station.
     */
    fun submitComplaint(stationId: Int, errorType: BeschwerdeTyp, comment: String): LiveData<*> {
        return repository.submitComplaint(stationId, errorType, comment)
    }
}
