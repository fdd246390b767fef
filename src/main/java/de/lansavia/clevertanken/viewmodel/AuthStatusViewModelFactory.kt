/*
 * Builds AuthStatusViewModel with its category id and radius for ViewModelProvider; any other
 * requested class throws IllegalArgumentException.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AuthStatusViewModelFactory(
    private val application: Application,
    private val categoryId: Int,
    private val radius: Float
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of AuthStatusViewModel.
        if (modelClass.isAssignableFrom(AuthStatusViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AuthStatusViewModel(application, categoryId, radius) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
