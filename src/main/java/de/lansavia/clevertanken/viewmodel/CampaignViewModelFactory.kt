/*
 * Builds CampaignViewModel with its tag and optional campaign for ViewModelProvider; any other
 * requested class throws IllegalArgumentException. A null campaign makes the view model take its
 * coupons from storage.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import de.lansavia.clevertanken.backend.campaign.model.Campaign

class CampaignViewModelFactory(
    private val application: Application,
    private val tag: String,
    private val campaign: Campaign?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CampaignViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CampaignViewModel(application, tag, campaign) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
