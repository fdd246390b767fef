package de.lansavia.clevertanken.composables

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.gson.Gson
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.backend.campaign.model.StandardCampaign
import de.lansavia.clevertanken.base.tools.CouponStorage
import de.lansavia.clevertanken.base.views.coupon.CouponView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The campaign pager: each campaign's coupon on a page, its page loaded from the backend's host. */
@RunWith(RobolectricTestRunner::class)
class CampaignPagerTest {

    private fun coupons(view: View): List<CouponView> = when (view) {
        is CouponView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { coupons(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun campaign(id: String, page: String) = Gson().fromJson("{\"campaign_id\": \"$id\", \"type\": \"standard_campaign\"," +
        " \"campaignType\": \"standard_campaign\", \"htmlUrl\": \"/coupons/$page.html\", \"textHeaderColor\": \"1565C0\"}",
        StandardCampaign::class.java)

    @Test
    fun pagerShowsTheCouponOfTheFirstCampaign() {
        BackendCalls.server()
        CouponStorage.htmlCache.clear()
        val first = campaign("coupon-1", "coupon")
        val loaded = mutableListOf<Campaign>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            campaignList(listOf(CampaignWithState(first, false), CampaignWithState(campaign("coupon-2", "banner"), true)),
                onLoaded = { loaded.add(it) })
        }
        BackendCalls.waitFor { loaded.any { it.campaignId == "coupon-1" } }
        assertEquals(first, coupons(activity.window.decorView)[0].campaign)
    }
}
