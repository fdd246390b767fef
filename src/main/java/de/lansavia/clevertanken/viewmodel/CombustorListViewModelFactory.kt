/*
 * Creates CombustorListViewModel instances for the lifecycle ViewModelProvider, passing through
 * the constructor arguments it holds unchanged. Each create call builds a new view model from the
 * same arguments.
 */
package de.lansavia.clevertanken.viewmodel

import app.adapter.FavoriteStationList
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.lansavia.clevertanken.base.tools.SearchProvider

class CombustorListViewModelFactory(
    private val application: Application,
    private val obtainCleverTankenViewModel: () -> MainViewModel,
    private val selectedId: Int?,
    private val withLocation: Boolean,
    private val adapter: FavoriteStationList,
    private val obtainPermissionCheck: () -> SearchProvider,
) : ViewModelProvider.Factory {
    /**
     * isAssignableFrom accepts CombustorListViewModel or any of its supertypes, and the cast to T
     * is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(CombustorListViewModel::class.java)) {
            CombustorListViewModel(
                application,
                obtainCleverTankenViewModel,
                selectedId,
                withLocation,
                adapter,
                obtainPermissionCheck
            ) as T
        } else {
            // Requests for any other class fail immediately.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
}
