package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.charging.service.ChargingStationRepository
import de.lansavia.clevertanken.backend.tanken.model.EVehicle

/**
 * The e-vehicles of the vehicle selection: loaded through the charging repository (stored list
 * first, the server on refresh) and narrowed by the search text.
 */
class EVehicleViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ChargingStationRepository.obtain(application)
    private var allVehicles: List<EVehicle>? = null
    private var searchText: String? = null
    private var loaded = false

    private val _vehicles = MutableLiveData<List<EVehicle>?>()
    @JvmField
    val vehicles: LiveData<List<EVehicle>?> = _vehicles

    fun isLoaded(): Boolean = loaded

    fun isSearching(): Boolean = !searchText.isNullOrEmpty()

    fun setSearchText(text: String?) {
        searchText = text
        publish()
    }

    /** Loads the vehicles; the returned LiveData says once whether a list could be had. */
    fun refresh(force: Boolean): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        repository.loadVehicles(getApplication(), force) { error, list ->
            @Suppress("UNCHECKED_CAST")
            val vehicles = list as? List<EVehicle>
            if (error.isSuccess && vehicles != null) {
                allVehicles = vehicles
                loaded = true
                publish()
                result.value = true
            } else {
                result.value = false
            }
        }
        return result
    }

    private fun publish() {
        val text = searchText?.lowercase()
        _vehicles.value = allVehicles?.filter { text == null || it.displayName.lowercase().contains(text) }
    }
}
