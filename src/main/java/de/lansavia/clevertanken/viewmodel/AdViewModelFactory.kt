/*
 * Lets a ViewModelProvider build an AdViewModel bound to a fixed application, drive and ad
 * placement, which the default factory cannot supply as constructor arguments.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.base.Drive

class AdViewModelFactory(
    private val application: Application,
    private val drive: Drive,
    private val adPlacement: Advertisement.AdPlacement,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AdViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AdViewModel(application, drive, adPlacement) as T
        }
        // Requests for AdViewModel or any of its supertypes succeed above; every other class ends
        // here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
