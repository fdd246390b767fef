package de.lansavia.clevertanken.stations

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.squareup.picasso.PicassoProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.backend.tanken.model.filter.ListOrder
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.viewmodel.CombustorListViewModel
import de.lansavia.clevertanken.viewmodel.mainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import tankstellen.TankstellenFragment
import java.util.concurrent.TimeUnit

/**
 * Issue 5 job 1, from the main screen's list tab: a place search by fuel type and radius lists the stations from
 * the stand-in server with price and open state, re-sorted on request; a search without hits shows the empty text.
 */
@RunWith(RobolectricTestRunner::class)
class StationListTest {

    @Before
    fun start() {
        // one AppSettings per process: drop the one an earlier test made on its own Application
        AppSettings::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        BackendCalls.server()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        BackendUtils.init(app)
        AppPreferences.setDsgvoAgreementAsked(app, true)
    }

    @Test
    fun placeSearchListsStationsWithPriceAndOpenStateSorted() {
        // The search chosen in the side menu is kept; the list tab searches with it when it opens.
        AppPreferences.saveSearchFilter(RuntimeEnvironment.getApplication(), filter("Muenchen", 10))
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.stationListTabItem
        idle()
        val list = listFragment(activity.supportFragmentManager) ?: error(tree(activity.supportFragmentManager, ""))
        val viewModel = ViewModelProvider(list)[CombustorListViewModel::class.java]
        try { BackendCalls.waitFor { viewModel.getEntries().value.orEmpty().isNotEmpty() } } catch (e: AssertionError) {
            error("DEBUG progress=${viewModel.getProgress().value} err=${viewModel.getLoadError().value} resp=${viewModel.getResponseError().value} texts=${texts(list)}")
        }
        idle()
        // Station Sendling (1.669, open 06-23) before Tankstelle Leopoldstrasse (1.689, open all day).
        assertEquals(listOf("Plinganserstr. 10", "Leopoldstr. 40"), streets(list))
        assertTrue(texts(list).any { it.startsWith("1.66") || it.startsWith("1,66") })

        viewModel.setListOrder(ListOrder.ALPHABET)
        idle()
        assertEquals(listOf("Leopoldstr. 40", "Plinganserstr. 10"), streets(list))

        search(activity, "Leipzig", 1)
        assertEquals(emptyList<String>(), streets(list))
        assertTrue(texts(list).contains("list_error_empty"))
    }

    private fun search(activity: CleverTankenActivity, place: String, radius: Int) {
        val list = ViewModelProvider(listFragment(activity.supportFragmentManager)!!)[CombustorListViewModel::class.java]
        val before = list.getEntries().value
        activity.mainViewModel().setSearchFilter(filter(place, radius))
        BackendCalls.waitFor { ShadowLooper.idleMainLooper(); list.getEntries().value !== before }
        idle()
    }

    private fun filter(place: String, radius: Int) = SearchFilter(fuelType = 3, radius = radius,
        searchMethod = SuchMethode.FESTGELEGTER_ORT, specifiedSearchLocation = place, showOutdated = 0, limit = 10)
        .apply { loadTime = System.currentTimeMillis() }

    private fun idle() = repeat(20) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }

    private fun listFragment(fm: FragmentManager): Fragment? =
        fm.fragments.firstOrNull { it is TankstellenFragment } ?: fm.fragments.firstNotNullOfOrNull { listFragment(it.childFragmentManager) }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun texts(list: Fragment): List<String> = composeRoot(list.requireView())!!.semanticsOwner
        .getAllSemanticsNodes(mergingEnabled = false).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    private fun streets(list: Fragment) = texts(list).filter { it.endsWith("str. 10") || it.endsWith("str. 40") }

    private fun tree(fm: FragmentManager, indent: String): String =
        fm.fragments.joinToString("") { "$indent${it.javaClass.simpleName} resumed=${it.isResumed}\n" + tree(it.childFragmentManager, "$indent  ") }
}
