/*
 * Builds ElectricListViewModel instances for ViewModelProvider, passing on the application, list
 * mode, adapter and the two supplier lambdas it was built with. The suppliers are stored without
 * being called, so the view model evaluates them later.
 */
package de.lansavia.clevertanken.viewmodel

import app.adapter.FavoriteStationList
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.lansavia.clevertanken.base.tools.SearchProvider

class ElectricListViewModelFactory(
    private val application: Application,
    private val listMode: Boolean,
    private val adapter: FavoriteStationList,
    private val obtainCleverTankenViewModel: () -> MainViewModel,
    private val obtainPermissionCheck: () -> SearchProvider
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for any supertype of ElectricListViewModel,
        // ViewModel included; any other class throws.
        if (modelClass.isAssignableFrom(ElectricListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ElectricListViewModel(application, listMode, adapter, obtainCleverTankenViewModel, obtainPermissionCheck) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
