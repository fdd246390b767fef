/*
 * Exposes campaigns to a screen and keeps the coupon countdown in step with them under this view
 * model's tag. With a campaign passed in, the list is just that one; otherwise it comes from
 * coupon storage and follows the storage listener until onCleared. observeCampaigns forwards each
 * list change to the countdown for a view lifecycle, and stopObserving detaches that observer and
 * removes the tag's campaigns from the countdown. Saving a coupon needs addLoadedCampaign to have
 * been called for that campaign first, and save and delete each report their outcome through a new
 * LiveData.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.base.tools.CouponCountdown
import de.lansavia.clevertanken.base.tools.CouponStorage
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager

class CampaignViewModel(
    application: Application,
    private val tag: String,
    private val campaign: Campaign?
) : AndroidViewModel(application) {

    private val couponStorage by lazy { createCouponStorage(getApplication()) }
    /**
     * The countdown keeps campaigns per tag, via setCampaigns and removeCampaigns.
     */
    private val couponCountdown by lazy { CouponCountdown }
    /**
     * Campaigns the screen reported through addLoadedCampaign; saveCoupon answers NOT_LOADED for
     * any other.
     */
    private val loadedCampaigns = mutableSetOf<Campaign>()
    private val campaigns = MutableLiveData<List<Campaign>?>(null)
    /**
     * Held in a field so the same function instance can be unregistered in onCleared.
     */
    private val storageListener: (List<Campaign>) -> Unit = { publishCampaigns(it) }

    private fun createCouponStorage(application: Application) =
        CouponStorage.getInstance(application)

    /**
     * Stops a second observer from being added to the same LiveData.
     */
    private var observing = false

    init {
        couponCountdown.start(getApplication())
        if (campaign != null) {
            campaigns.value = listOf(campaign)
        } else {
            couponStorage.registerListener(storageListener)
            couponStorage.load()
            // Initial list read right after load; later changes arrive through storageListener.
            campaigns.value = couponStorage.couponList
        }
    }

    fun hasCampaign() = campaign != null

    private fun publishCampaigns(list: List<Campaign>) {
        campaigns.value = list
    }

    private fun syncCouponCountdown(list: List<Campaign>?) {
        // A null list is passed as an empty list, clearing the tag's campaigns in the countdown.
        couponCountdown.setCampaigns(tag, list ?: listOf())
    }

    override fun onCleared() {
        super.onCleared()
        couponStorage.unregisterListener(storageListener)
    }

    /**
     * Observation stops by itself when the lifecycle is destroyed, but the flag stays set until
     * stopObserving runs.
     */
    fun observeCampaigns(viewLifecycleOwner: LifecycleOwner) {
        if (!observing) {
            getCampaigns().observe(viewLifecycleOwner, Observer { syncCouponCountdown(it) })
            observing = true
        }
    }

    fun stopObserving(viewLifecycleOwner: LifecycleOwner) {
        if (observing) {
            getCampaigns().removeObservers(viewLifecycleOwner)
            couponCountdown.removeCampaigns(tag)
            observing = false
        }
    }

    fun isSaved(campaign: Campaign) =
        couponStorage.containsCoupon(campaign)

    fun getCampaigns(): LiveData<List<Campaign>?> {
        return campaigns
    }

    fun saveCoupon(campaign: Campaign): LiveData<CouponSaveResult> {
        val result = MutableLiveData<CouponSaveResult>()

        // Checks run in order: not loaded, then already saved, then addCoupon, whose false result
        // is reported as MAX_REACHED.
        if (!loadedCampaigns.contains(campaign)) {
            result.value = CouponSaveResult.NOT_LOADED
            return result
        }

        if (couponStorage.containsCoupon(campaign)) {
            result.value = CouponSaveResult.ALREADY_SAVED
            return result
        }

        if (couponStorage.addCoupon(campaign)) {
            result.value = CouponSaveResult.OK
            // Tracked only after the coupon was actually added.
            AnalyticsManager.trackFavoriteAdded(getApplication(), campaign.trackingId)
        } else {
            result.value = CouponSaveResult.MAX_REACHED
        }

        return result
    }

    fun deleteCoupon(campaign: Campaign): LiveData<CouponDeleteResult> {
        val result = MutableLiveData<CouponDeleteResult>()

        if (couponStorage.removeCoupon(campaign)) {
            result.value = CouponDeleteResult.OK
            AnalyticsManager.trackCustomEvent(getApplication(), campaign.trackingId)
            // Publishing storage's list after a removal lets observers and the countdown drop the
            // coupon.
            campaigns.value = couponStorage.couponList
        } else {
            result.value = CouponDeleteResult.ERROR
        }

        return result
    }

    fun addLoadedCampaign(campaign: Campaign) {
        loadedCampaigns.add(campaign)
    }

    enum class CouponSaveResult {
        OK,
        NOT_LOADED,
        MAX_REACHED,
        ALREADY_SAVED
    }

    enum class CouponDeleteResult {
        OK,
        ERROR
    }

}
