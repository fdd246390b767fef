package de.lansavia.clevertanken.start

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.fragments.StandardTankstellenContainerFragment
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.viewmodel.mainViewModel
import de.lansavia.clevertanken.views.advertisment.AdContainer
import de.lansavia.clevertanken.views.advertisment.StaticAdViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import tankstellen.TankstellenFragment

/**
 * From the app's start: the main screen opens on the combustor graph's list tab, whose container shows the
 * search summary header over the station list and, once a search's answer from the stand-in server
 * arrives, its banner campaign in the bottom ad slot.
 */
@RunWith(RobolectricTestRunner::class)
class ListTabTest {

    @Test
    fun mainScreenOpensOnListTabWithSearchHeaderAndBanner() {
        AppPreferences.setDsgvoAgreementAsked(RuntimeEnvironment.getApplication(), true)

        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        assertEquals(R.id.combustorStationList, host.navController.currentDestination!!.id)
        val container = host.childFragmentManager.primaryNavigationFragment as StandardTankstellenContainerFragment
        assertTrue(container.childFragmentManager.findFragmentByTag("CONTENT") is TankstellenFragment)

        val header = texts(container.requireView().findViewById<View>(R.id.composeHeader)!!)
        assertTrue(header.toString(), header.contains("summary_fuel_type:") && header.contains("Radius:"))

        // a place search (the stand-in has no location fix): its answer carries the banner campaign
        activity.mainViewModel().setSearchFilter(SearchFilter(fuelType = 3, radius = 10,
            searchMethod = SuchMethode.FESTGELEGTER_ORT, specifiedSearchLocation = "Muenchen", showOutdated = 0, limit = 10))
        val banner = container.requireView().findViewById<AdContainer>(R.id.bottomAdContainer)!!
        BackendCalls.waitFor { banner.visibility == View.VISIBLE }
        assertTrue(banner.viewHolder is StaticAdViewHolder)
        assertEquals("station-banner-1", banner.viewHolder.ad.campaignId)
    }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun texts(view: View): List<String> = composeRoot(view)!!.semanticsOwner
        .getAllSemanticsNodes(mergingEnabled = false).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
        .flatMap { it.text.split(" ") }
}
