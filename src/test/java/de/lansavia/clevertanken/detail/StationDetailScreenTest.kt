package de.lansavia.clevertanken.detail

import de.lansavia.clevertanken.composeRoot
import de.lansavia.clevertanken.findFragment
import de.lansavia.clevertanken.idleFrames
import de.lansavia.clevertanken.IdResources
import androidx.compose.ui.semantics.SemanticsActions
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.fragments.CampaignFragment
import tankstellen.TankstellenFragment
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.activities.StandardReportPricesActivity
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.fragments.StationDetailFragment
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.views.OpeningTimeView
import dialogs.SelectionListDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Station detail: a station tapped in the list opens, through the map, its detail with the stand-in
 * server's prices, opening hours, payment and services and its price graph; the toolbar's favourite star and
 * the "more" menu (report prices) act on it.
 */
@RunWith(RobolectricTestRunner::class)
class StationDetailScreenTest {

    @Test
    fun detailShowsPricesHoursServicesGraphAndMenu() {
        val server = BackendCalls.server()
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.setDsgvoAgreementAsked(app, true)
        GasStationFavoritesProvider.getInstance(app).removeFavorite(app, station())

        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        // what a tap on a list entry does
        activity.switchToMap(station(), true)
        BackendCalls.waitFor { find(activity.supportFragmentManager)?.view != null }
        val detail = find(activity.supportFragmentManager)!!
        val root = detail.requireView()
        BackendCalls.waitFor { root.findViewById<ViewGroup>(R.id.tagsLayout)!!.childCount > 0 }

        val priceList = root.findViewById<View>(R.id.summaryCompose)!!
        BackendCalls.waitFor { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); texts(priceList).contains("Diesel") }
        val hours = root.findViewById<ViewGroup>(R.id.tagsLayout)!!
        assertEquals(1, hours.childCount) // Mon-Sun 06:00-22:00 is one group
        assertTrue(hours.getChildAt(0) is OpeningTimeView)
        assertEquals(1, root.findViewById<ViewGroup>(R.id.paymentFlow)!!.childCount) // cash
        BackendCalls.waitFor { server.lastRequest("/api/station-details/graph/v2") != null }
        assertEquals("1002", server.lastRequest("/api/station-details/graph/v2")!!.param("id"))

        // the toolbar's favourite star
        activity.window.decorView.findViewWithTag<View>("favorite")!!.performClick()
        BackendCalls.waitFor { GasStationFavoritesProvider.getInstance(app).isFavorite(1002) }

        // "more" -> report prices opens the report screen for this station
        activity.window.decorView.findViewWithTag<View>("more")!!.performClick()
        BackendCalls.waitFor { activity.supportFragmentManager.findFragmentByTag("menu-tankstelle") != null }
        val menu = activity.supportFragmentManager.findFragmentByTag("menu-tankstelle") as SelectionListDialogFragment
        menu.onItemSelected!!.invoke(R.id.MENU_REPORT_PRICES)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(StandardReportPricesActivity::class.java.name, started.component!!.className)
        assertEquals(1002, started.getParcelableExtra<Tankstelle>("station")!!.id)
        GasStationFavoritesProvider.getInstance(app).removeFavorite(app, station())
    }

    /** A station with a deal, tapped in the list of a place search: its detail shows the deal's entry, which opens the deal's page. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun dealEntryOfAStationOpensTheDealsPage() {
        val server = BackendCalls.server()
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.setDsgvoAgreementAsked(app, true)
        AppPreferences.saveSearchFilter(app, SearchFilter(fuelType = 5, radius = 5, searchMethod = SuchMethode.FESTGELEGTER_ORT,
            specifiedSearchLocation = "Berlin", showOutdated = 0, limit = 10).apply { loadTime = System.currentTimeMillis() })
        val controller = Robolectric.buildActivity(CleverTankenActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.stationListTabItem
        idleFrames()
        val list = findFragment(activity.supportFragmentManager, TankstellenFragment::class.java)!!
        BackendCalls.waitFor { idleFrames(); click(list.requireView(), "Invalidenstr. 12") != null }
        click(list.requireView(), "Invalidenstr. 12")!!.invoke() // station 1001, whose deal is 101

        BackendCalls.waitFor { idleFrames(); find(activity.supportFragmentManager)?.view != null }
        val entry = find(activity.supportFragmentManager)!!.requireView().findViewById<View>(IdResources.tabsComposeView)!!
        BackendCalls.waitFor { idleFrames(); click(entry, "Wintercheck") != null }
        assertNull(server.lastRequest("/static/campaigns/deal-101.html"))
        click(entry, "Wintercheck")!!.invoke()
        BackendCalls.waitFor { idleFrames(); findFragment(activity.supportFragmentManager, CampaignFragment::class.java)?.view != null }
        BackendCalls.waitFor { idleFrames(); server.lastRequest("/static/campaigns/deal-101.html") != null }
        // closed, so that no frame of these screens is still due when the next test starts (Compose's UI dispatcher outlives a test)
        controller.pause().stop().destroy()
        idleFrames()
    }

    /** The click action of the node that merges a text, the way a tap reaches it. */
    private fun click(view: View, text: String): (() -> Unit)? = composeRoot(view)?.semanticsOwner
        ?.getAllSemanticsNodes(mergingEnabled = true)
        ?.firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && node.config.contains(SemanticsActions.OnClick) }
        ?.let { node -> { node.config[SemanticsActions.OnClick].action!!.invoke() } }

    private fun station() = Tankstelle(1002, "Station Alexanderplatz", "Suedkraft", "Alexanderstr. 3", "10178", "Berlin", "DE", 0, true,
        null, 52.5219f, 13.4132f, emptyList(), 0f, emptyList(), emptyList(), emptyList(), false)

    private fun find(fm: FragmentManager): StationDetailFragment? = fm.fragments.firstNotNullOfOrNull { f: Fragment ->
        f as? StationDetailFragment ?: find(f.childFragmentManager)
    }

    private fun texts(view: View): List<String> = composeRoot(view)!!.semanticsOwner
        .getAllSemanticsNodes(mergingEnabled = false).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
        .map { it.text }
}
