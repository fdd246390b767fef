/*
 * Creates a SideMenuViewModel with the stored application and consent extension whenever the
 * requested class is assignable from it, and throws IllegalArgumentException for any other class.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.lansavia.clevertanken.base.tools.ConsentExtension

class SideMenuViewModelFactory constructor(
    private val application: Application,
    private val consentExtension: ConsentExtension
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(SideMenuViewModel::class.java)) {
            SideMenuViewModel(application, consentExtension) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
