/*
 * Exposes three LiveData streams for one drive and ad placement: the coupon count, the current ad
 * and the current campaign. Each stream is seeded at construction from the coupon storage, the map
 * provider and the campaign tracker. Listeners then keep the streams current; init registers them
 * with those same sources and onCleared removes them. Ad and campaign events for other drives are
 * dropped, while coupon events update the count whatever their origin.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.resid.AdPlacementCallback
import app.resid.CampaignCallback
import campaign.CampaignTracker
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.campaign.model.GlobalCampaign
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.tools.CouponCountdown
import de.lansavia.clevertanken.base.tools.CouponStorage

class AdViewModel(
    application: Application,
    private val drive: Drive,
    private val adPlacement: Advertisement.AdPlacement,
) : BaseViewModel(application) {

    /**
     * The constructor parameter is only visible in initializers, so it is kept as a property for
     * use inside the listener's method body and in createCouponStorage.
     */
    private val application2: Application = application
    private val couponStorage: CouponStorage by lazy {
        createCouponStorage()
    }
    private val campaignStore: CampaignTracker by lazy {
        createCampaignStore()
    }
    /**
     * Property initializers run top to bottom, so reading couponStorage here is what triggers its
     * lazy creation and load() during construction.
     */
    private val _stationCount = MutableLiveData(couponStorage.couponList.size)
    private val _adLiveData: MutableLiveData<Advertisement?> =
        MutableLiveData(
            getMapProvider().getAd(
                application,
                adPlacement,
                drive
            )
        )
    private val _campaignLiveData: MutableLiveData<GlobalCampaign?> =
        MutableLiveData(campaignStore.getCampaign(drive))
    private val couponListener = { coupons: List<*> ->
        _stationCount.value = coupons.size
    }
    private val adListener = object : AdPlacementCallback {
        override fun onAdPlacement(
            placement: Advertisement.AdPlacement,
            drive: Drive,
            advertisement: Advertisement?,
        ) {
            // Any placement event for this drive refreshes this placement's ad
            if (adPlacement == adPlacement && drive == this@AdViewModel.drive) {
                // The ad is fetched again from the map provider rather than taken from the
                // advertisement argument of the callback.
                setValueIfChanged(
                    _adLiveData,
                    getMapProvider().getAd(
                        application2,
                        adPlacement,
                        drive
                    )
                )
            }
        }
    }
    private val campaignListener = object : CampaignCallback {
        override fun onCampaign(drive: Drive, campaign: GlobalCampaign?) {
            if (drive == this@AdViewModel.drive) {
                _campaignLiveData.value = campaign
            }
        }
    }

    val stationCountLiveData: LiveData<Int> get() = _stationCount

    val adLiveData: LiveData<Advertisement?> get() = _adLiveData

    val campaignLiveData: LiveData<GlobalCampaign?> get() = _campaignLiveData

    /**
     * init runs after every property above is initialized, so the listeners registered here
     * already exist.
     */
    init {
        CouponCountdown.start(application)
        couponStorage.registerListener(couponListener)
        getMapProvider().registerListener(adListener)
        campaignStore.registerListener(campaignListener)
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the exact instances registered in init; otherwise the stores would keep holding
        // them, and through them this ViewModel, after it is cleared.
        couponStorage.unregisterListener(couponListener)
        getMapProvider().unregisterListener(adListener)
        campaignStore.unregisterListener(campaignListener)
    }

    private fun createCouponStorage(): CouponStorage {
        return CouponStorage.getInstance(application2).also {
            it.load()
        }
    }

    private fun createCampaignStore(): CampaignTracker {
        return CampaignTracker.getInstance()
    }
}
