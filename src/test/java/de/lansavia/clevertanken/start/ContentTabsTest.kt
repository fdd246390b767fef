package de.lansavia.clevertanken.start

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.campaign.model.StandardCampaign
import de.lansavia.clevertanken.base.tools.CouponStorage
import de.lansavia.clevertanken.base.views.coupon.CouponView
import de.lansavia.clevertanken.fragments.CampaignFragment
import de.lansavia.clevertanken.fragments.StatisticsFragment
import de.lansavia.clevertanken.fragments.news.NewsDetailFragment
import de.lansavia.clevertanken.fragments.statistics.CityStatisticsFragment
import de.lansavia.clevertanken.tools.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * From the main screen against the stand-in server: the news tab and a news item's detail, the
 * statistics tab's city ranking, and the saved coupons' campaign page opened from the list tab's banner.
 */
@OptIn(ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class ContentTabsTest {
    private lateinit var activity: CleverTankenActivity
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    private val current get() = host.childFragmentManager.primaryNavigationFragment!!

    @Before
    fun consentAsked() {
        AppPreferences.setDsgvoAgreementAsked(RuntimeEnvironment.getApplication(), true)
    }

    private fun openTab(item: Int) {
        activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = item
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun newsListOpensTheDetailOfAnItem() {
        openTab(R.id.commonTabItem)
        assertEquals(R.id.commonDestination, host.navController.currentDestination!!.id)
        click("Preise sinken")
        BackendCalls.waitFor { current is NewsDetailFragment }
        assertEquals(R.id.newsDetail, host.navController.currentDestination!!.id)
        assertTrue(shows("Preise sinken", clickable = false))
    }

    @Test
    fun statisticsTabShowsTheCityRanking() {
        openTab(R.id.combustorTabItem)
        val statistics = current as StatisticsFragment
        click("statistics_tab_city")
        BackendCalls.waitFor { statistics.childFragmentManager.fragments.any { it is CityStatisticsFragment && it.isResumed } }
        val city = statistics.childFragmentManager.fragments.first { it is CityStatisticsFragment }
        val list = city.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        BackendCalls.waitFor { (list.adapter?.itemCount ?: 0) > 1 }
    }

    @Test
    fun savedCouponsOpenTheCampaignPage() {
        val coupon = Gson().fromJson("{\"campaign_id\": \"coupon-1\", \"type\": \"standard_campaign\"," +
            " \"campaignType\": \"standard_campaign\", \"htmlUrl\": \"/coupons/coupon.html\", \"textHeaderColor\": \"1565C0\"," +
            " \"validUntil\": \"2099-12-31T00:00:00Z\"}",
            StandardCampaign::class.java)
        val storage = CouponStorage.getInstance(RuntimeEnvironment.getApplication())
        storage.load() // read on the IO dispatcher
        BackendCalls.waitFor { CouponStorage::class.java.getDeclaredField("loaded").apply { isAccessible = true }.getBoolean(storage) }
        assertTrue(storage.addCoupon(coupon))
        openTab(R.id.stationListTabItem) // the tab chosen last is kept in the preferences
        click("campaign_count_banner")
        BackendCalls.waitFor { current is CampaignFragment }
        assertEquals(R.id.campaignDestination, host.navController.currentDestination!!.id)
        assertTrue(until { coupons(current.requireView()).any { it.campaign?.campaignId == "coupon-1" } })
        storage.removeCoupon(coupon) // the storage outlives the test
    }

    private fun until(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 60000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS) // lets frames (recomposition) run
            roots(current.requireView()).forEach { it.measureAndLayoutForTest() } // a lazy list composes its items when measured
            Thread.sleep(5)
        }
        return done()
    }

    private fun shows(text: String, clickable: Boolean = true) = until { node(current.requireView(), text, clickable) != null }

    private fun click(text: String) {
        val found = shows(text)
        assertTrue("$text not in " + roots(current.requireView()).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text) } + " of $current, composed: " +
            composeViews(current.requireView()).map { it.hasComposition }, found)
        node(current.requireView(), text)!!.config[SemanticsActions.OnClick].action!!()
    }

    private fun coupons(view: View): List<CouponView> = when (view) {
        is CouponView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { coupons(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun composeViews(view: View): List<androidx.compose.ui.platform.AbstractComposeView> = when (view) {
        is androidx.compose.ui.platform.AbstractComposeView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The node that shows [text] or, if [clickable], its nearest clickable ancestor. */
    private fun node(view: View, text: String, clickable: Boolean = true): SemanticsNode? = roots(view)
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
        .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text in it.text } }
        ?.let { n -> if (clickable) generateSequence(n) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } else n }
}
