/*
 * Creates ElectricMapViewModel for ViewModelProvider from the application, the optional map detail
 * request and the two supplier lambdas. The view model's constructor takes the
 * CleverTankenViewModel supplier before mapState, so create passes the stored values in that order
 * rather than in the factory's own order.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.lansavia.clevertanken.base.tools.SearchProvider

/**
 * [ViewModelProvider.Factory] for the [ElectricMapViewModel].
 */
class ElectricMapViewModelFactory(
    private val application: Application,
    private val mapState: BaseMapViewModel.DetailRequest?,
    private val obtainCleverTankenViewModel: () -> CleverTankenViewModel,
    private val obtainPermissionCheck: () -> SearchProvider
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any supertype of ElectricMapViewModel passes this check as well; every other class leads
        // to the exception.
        if(modelClass.isAssignableFrom(ElectricMapViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ElectricMapViewModel(
                application,
                obtainCleverTankenViewModel,
                mapState,
                obtainPermissionCheck
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
