/*
 * Builds the gas-station map view model for ViewModelProvider, passing the values held by the
 * factory unchanged into its constructor.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.lansavia.clevertanken.base.tools.SearchProvider

class MapViewModelFactory(
    private val application: Application,
    private val stationId: Int?,
    private val mapSettings: BaseMapViewModel.DetailRequest?,
    private val obtainCleverTankenViewModel: () -> MainViewModel,
    private val obtainPermissionCheck: () -> SearchProvider
): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts GasStationMapViewModel or any supertype of it; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(GasStationMapViewModel::class.java)) {
            // mapSettings fills the constructor's detailRequest slot, which comes before
            // obtainPermissionCheck. The order differs from the factory's own fields.
            @Suppress("UNCHECKED_CAST")
            return GasStationMapViewModel(
                application, stationId, obtainCleverTankenViewModel, mapSettings,
                obtainPermissionCheck) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
