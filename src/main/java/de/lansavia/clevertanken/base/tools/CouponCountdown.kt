/*
 * Keeps a process-wide ConcurrentHashMap of campaign lists keyed by tag. Once started, it loops
 * every second on the IO dispatcher and removes stored coupons that are outdated and absent from
 * every registered list. Only the first start call launches the loop.
 */
package de.lansavia.clevertanken.base.tools

import android.content.Context
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

object CouponCountdown {

    /**
     * Nothing here sets this back to false, so once started the loop keeps running.
     */
    private var started = false
    private val campaignsByTag = ConcurrentHashMap<String, List<Campaign>>()

    private fun removeOutdatedCoupons(applicationContext: Context) {
        val storage = CouponStorage.getInstance(applicationContext)
        // Reloads storage on each pass, so coupons saved elsewhere since the last pass are checked
        // too.
        storage.load()
        val outdatedCoupons = storage.couponList.filter { it.isOutdated() }
        // Outdated coupons that are not part of any currently registered campaign list
        val notExpired = outdatedCoupons.filter { !campaignsByTag.values.flatten().contains(it) }
        if (notExpired.isNotEmpty()) {
            notExpired.forEach { coupon ->
                storage.removeIfPresent(coupon)
                storage.save()
            }
        }
    }

    fun setCampaigns(tag: String, campaigns: List<Campaign>) {
        // Stores a copy, so later changes to the caller's list do not affect the filter.
        campaignsByTag[tag] = campaigns.toList()
    }

    fun removeCampaigns(tag: String) {
        campaignsByTag.remove(tag)
    }

    fun start(applicationContext: Context) {
        if (!started) {
            started = true
            CoroutineScope(Dispatchers.IO).launch {
                while (started) {
                    removeOutdatedCoupons(applicationContext)
                    delay(1000L)
                }
            }
        }
    }
}
