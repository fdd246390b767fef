package de.lansavia.clevertanken.stations

import de.lansavia.clevertanken.composeRoot
import de.lansavia.clevertanken.idleFrames
import de.lansavia.clevertanken.findFragment
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.menu.TankstelleContextMenuHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.backend.tanken.model.filter.ListOrder
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.SelectionListener
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.viewmodel.CombustorListViewModel
import de.lansavia.clevertanken.viewmodel.mainViewModel
import dialogs.SelectionListDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import tankstellen.TankstellenFragment
import java.time.LocalTime

/**
 * From the main screen's list tab: a place search by fuel type and radius lists the stations from
 * the stand-in server with price and open state, re-sorted on request; a search without hits shows the empty text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StationListTest {

    @Before
    fun start() {
        AppPreferences.setDsgvoAgreementAsked(RuntimeEnvironment.getApplication(), true)
    }

    @Test
    fun placeSearchListsStationsWithPriceAndOpenStateSorted() {
        // The search chosen in the side menu is kept; the list tab searches with it when it opens.
        AppPreferences.saveSearchFilter(RuntimeEnvironment.getApplication(), filter("Berlin", 5))
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.stationListTabItem
        idleFrames()
        val list = findFragment(activity.supportFragmentManager, TankstellenFragment::class.java)!!
        val viewModel = ViewModelProvider(list)[CombustorListViewModel::class.java]
        BackendCalls.waitFor { viewModel.getEntries().value.orEmpty().isNotEmpty() }
        idleFrames()
        // The server's order, by price: Autohof Kreuzberg 1.619 (open all day), Station Alexanderplatz 1.639
        // (open 06-22; the stand-in answers by the clock), Tankstelle Invalidenstrasse 1.659; Charlottenburg is 8 km off.
        assertEquals(listOf("Gneisenaustr. 60", "Alexanderstr. 3", "Invalidenstr. 12"), streets(list))
        assertTrue(texts(list).contains("1.619"))
        val now = LocalTime.now()
        assertEquals(now < LocalTime.of(6, 0) || now >= LocalTime.of(22, 0), texts(list).contains("closed"))

        // alphabetical by brand: Freie Tankstelle, Nordwind, Suedkraft
        viewModel.setListOrder(ListOrder.ALPHABET)
        idleFrames()
        assertEquals(listOf("Gneisenaustr. 60", "Invalidenstr. 12", "Alexanderstr. 3"), streets(list))

        search(activity, "Leipzig", 1)
        assertEquals(emptyList<String>(), streets(list))
        assertTrue(texts(list).contains("list_error_empty"))
    }

    @Test
    fun shareAddressEntrySharesTheStationsAddress() {
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        val station = Tankstelle(1002, "Station Alexanderplatz", "Suedkraft", "Alexanderstr. 3", "10178", "Berlin", "DE", 0, true,
            null, 52.5219f, 13.4132f, emptyList(), 0f, emptyList(), emptyList(), emptyList(), false)
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment).navController
        TankstelleContextMenuHelper.showContextMenu(activity, station, 3, object : SelectionListener {
            override fun onToggled(selected: Boolean) {}
            override fun onIndexSelected(selectedIndex: Int) {}
        }, navController)
        idleFrames()
        val menu = activity.supportFragmentManager.findFragmentByTag("menu-tankstelle") as SelectionListDialogFragment
        menu.onItemSelected!!(R.id.MENU_SHARE_ADDRESS)
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        val text = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Alexanderstr. 3") && text.contains("Berlin"))
    }

    @Test
    fun searchFilterComesBackFromAParcel() {
        val filter = filter("Hamburg", 10).apply { fuelType = 5; currentFuelType = Spritsorte.Super_E10; isOnlyFavoritesMap = true }
        // as the in-car settings screen's arguments hold it, written out while the app is in the background
        val parcel = Parcel.obtain()
        Bundle().apply { putParcelable("extra.search.filter", filter) }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val arguments = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = SearchFilter::class.java.classLoader }
        parcel.recycle()
        assertEquals(filter, arguments.getParcelable<SearchFilter>("extra.search.filter"))
    }

    private fun search(activity: CleverTankenActivity, place: String, radius: Int) {
        val list = ViewModelProvider(findFragment(activity.supportFragmentManager, TankstellenFragment::class.java)!!)[CombustorListViewModel::class.java]
        val before = list.getEntries().value
        activity.mainViewModel().setSearchFilter(filter(place, radius))
        BackendCalls.waitFor { ShadowLooper.idleMainLooper(); list.getEntries().value !== before }
        idleFrames()
    }

    private fun filter(place: String, radius: Int) = SearchFilter(fuelType = 3, radius = radius,
        searchMethod = SuchMethode.FESTGELEGTER_ORT, specifiedSearchLocation = place, showOutdated = 0, limit = 10)
        .apply { loadTime = System.currentTimeMillis() }

    /** The list's texts from top to bottom of the screen. */
    private fun texts(list: Fragment): List<String> = composeRoot(list.requireView())!!.semanticsOwner
        .getAllSemanticsNodes(mergingEnabled = false).sortedBy { it.boundsInRoot.top }
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    private fun streets(list: Fragment) = texts(list).filter { it.matches(Regex(".*(str\\.|Str\\.) \\d+")) }
}
