/*
 * Builds a ChargingStationDetailViewModel for one ChargingStation when ViewModelProvider requests
 * it.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import de.lansavia.clevertanken.backend.laden.model.ChargingStation

/**
 * Both suppliers are passed on without being called, so the view model obtains the main and parent
 * view models only when it invokes them. The parent supplier may return null.
 */
class StationViewModelFactory(
    private val application: Application,
    private val station: ChargingStation,
    private val obtainCleverTankenViewModel: () -> MainViewModel,
    private val obtainParentViewModel: () -> BaseMapViewModel?,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts ChargingStationDetailViewModel or any supertype of it; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(ChargingStationDetailViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChargingStationDetailViewModel(
                application,
                station,
                obtainCleverTankenViewModel,
                obtainParentViewModel
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
