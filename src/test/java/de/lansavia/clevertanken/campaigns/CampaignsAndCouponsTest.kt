package de.lansavia.clevertanken.campaigns

import android.Manifest
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.SlidingDrawer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.AppSettings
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

    private fun couponIn(view: View): CouponView? = when (view) {
        is CouponView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { couponIn(view.getChildAt(it)) }
        else -> null
    }
}
