package de.lansavia.clevertanken.campaigns

import android.Manifest
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.SlidingDrawer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.ui.binding.DealItemBinding
import com.google.firebase.analytics.FirebaseAnalytics
import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.base.views.coupon.CouponView
import de.lansavia.clevertanken.fragments.CampaignFragment
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.viewmodel.CombustorListViewModel
import app.settings.FusedLocationProvider
import de.lansavia.clevertanken.views.SlidingCampaignLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Campaigns and coupons from the list tab (a location fix in Munich): the search answer's global campaign slides in as the list's
 * drawer with its page from the backend's host; a listed station's campaign, opened as its menu opens it,
 * shows in the campaign pager as a coupon whose HTML comes from the host.
 */
@RunWith(RobolectricTestRunner::class)
class CampaignsAndCouponsTest {

    @Test
    fun listDrawerThenAStationsCouponInThePager() {
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.setDsgvoAgreementAsked(app, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        FusedLocationProvider.getInstance(app).updateLocation(Location("gps").apply {
            latitude = 48.16; longitude = 11.586; time = System.currentTimeMillis()
        })
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        val container = host.childFragmentManager.primaryNavigationFragment!!

        val drawer = container.requireView().findViewById<SlidingCampaignLayout>(R.id.slidingCampaignLayout)!!
        val drawerPage = drawer.findViewById<WebView>(R.id.web_view)!!
        BackendCalls.waitFor { "global-1" == drawerPage.getTag(R.id.campaign_id) }
        assertTrue(shadowOf(drawerPage).lastLoadDataWithBaseURL.data.contains("banner"))
        (drawer.findViewById<View>(R.id.header_layout)!!.parent as SlidingDrawer).open()
        assertTrue(drawer.getDrawerOpened())

        val list = ViewModelProvider(container.childFragmentManager.findFragmentByTag("CONTENT")!!)[CombustorListViewModel::class.java]
        var station: Tankstelle? = null
        BackendCalls.waitFor {
            station = list.getEntries().value.orEmpty().filterIsInstance<Tankstelle>().firstOrNull { it.getCampaignDisplayList(1).isNotEmpty() }
            station != null
        }
        // what the station menu's first campaign entry does
        host.navController.navigate(R.id.campaignDetail,
            CampaignFragment.createArguments(station!!.getCampaignDisplayList(AppSettings.getStartThreshold())[0]))
        var coupon: CouponView? = null
        BackendCalls.waitFor {
            ShadowLooper.idleMainLooper()
            coupon = host.childFragmentManager.primaryNavigationFragment?.view?.let { couponIn(it) }
            coupon?.isLoaded() == true
        }
        assertEquals("101", coupon!!.campaign!!.campaignId)
        assertTrue(shadowOf(coupon!!.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("<h1>Wintercheck</h1>"))
    }

    @Test
    fun dealImageOnScreenTracksItsCampaignImpressionOnce() {
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        activity.consentExtension.setVendorConsent(activity, ConsentExtension.ConsentVendor.FIREBASE)
        (activity.application as CleverTankenApplication).initFirebaseIfConsented()
        val analytics = FirebaseAnalytics.getInstance(activity)
        analytics.resetAnalyticsData()
        try {
            // a station's deal picture in the list, bound with its campaigns' tracking ids
            val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
            val deal = DealItemBinding.bind(activity.layoutInflater.inflate(R.layout.deal_item, content, false))
            deal.dealImage.layoutParams.height = 100
            content.addView(deal.root)
            deal.dealImage.setTrackingIds(listOf(601), AnalyticsManager.AdPosition.LIST)
            // the activity looks at its trackable views once a second
            repeat(3) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
            val events = analytics.loggedEvents.filter { it.second.getString(activity.getString(R.string.details)) == "601" }
            assertEquals(listOf(activity.getString(R.string.category_ad_impression) to activity.getString(R.string.ad_position_list)),
                events.map { it.first to it.second.getString(activity.getString(R.string.ad_position)) })
        } finally {
            AnalyticsManager.setTracker(null)
        }
    }

    private fun couponIn(view: View): CouponView? = when (view) {
        is CouponView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { couponIn(view.getChildAt(it)) }
        else -> null
    }
}
