package de.lansavia.clevertanken.electric

import de.lansavia.clevertanken.idleFrames
import de.lansavia.clevertanken.composeRoot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import de.lansavia.clevertanken.findFragment
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.location.ElectroFilterManager
import app.menu.ChargingStationMenuHelper
import chargingfavorites.FavoriteChargingStationsListFragment
import chargingstations.ChargingStationsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider
import de.lansavia.clevertanken.fragments.ChargingStationDetailFragment
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.viewmodel.ElectricListViewModel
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
import org.robolectric.shadows.ShadowLooper

/**
 * From the main screen in electric drive: the list tab lists the charging stations of a
 * place from the stand-in server, the station menu's "open details" shows the station's detail, and the
 * favourites tab lists the saved stations; a place and plugs changed in one visit to the side menu both reach
 * the list's search.
 */
@OptIn(ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class ChargingTabsTest {

    private lateinit var activity: CleverTankenActivity

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.setDsgvoAgreementAsked(app, true)
        AppSettings.getInstance(app).setDrive(Drive.ELECTRIC)
        // the side menu's plug filter: an electric search needs at least one plug
        ElectroFilterManager.getInstance(app).setPlugIds(listOf(1, 2), true)
        activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        allowLocation()
    }

    /** At its first start the app asks for the location: the user taps its dialog's button and allows it. */
    private fun allowLocation() {
        idleFrames()
        (activity.supportFragmentManager.findFragmentByTag("location-permission-dialog") as DialogFragment).dismiss()
        idleFrames()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idleFrames()
    }

    @Test
    fun chargingListOfAPlace() {
        assertEquals(R.id.electricStationList, navHost().navController.currentDestination!!.id)
        val list = search()
        BackendCalls.waitFor { idleFrames(); texts(list).count { it in HAMBURG } == 2 } // frames: the list takes its new rows
        // nearest to the place's centre first
        assertEquals(listOf("Ladepunkt Altona", "Hafen Ladestation"), texts(list).filter { it in HAMBURG })
    }

    @Test
    fun chargingStationDetailFromTheStationMenu() {
        val list = search()
        ChargingStationMenuHelper.showMenu(activity, entries(list).first { it.id == 9102 }, navHost().navController)
        idleFrames()
        val menu = activity.supportFragmentManager.findFragmentByTag("menu-charging") as SelectionListDialogFragment
        menu.onItemSelected!!(R.id.openDetailsItem)
        idleFrames()
        assertEquals(R.id.chargingStationDetail, navHost().navController.currentDestination!!.id)
        val detail = navHost().childFragmentManager.primaryNavigationFragment as ChargingStationDetailFragment
        BackendCalls.waitFor { ShadowLooper.idleMainLooper(); texts(detail).contains("opening_hours_title") }
        val shown = texts(detail)
        // reloaded from the server: name, opening hours, the spots with their plugs, the price
        assertTrue(shown.toString(), shown.containsAll(listOf("Ladepunkt Altona", "charging_spot_title 1")))
        assertTrue(shown.toString(), shown.any { it == "0.39" || it == "0,39" })
    }

    @Test
    fun chargingFavoritesTab() {
        val list = search()
        ChargingStationFavoritesProvider.getInstance(activity).addFavorite(activity, entries(list).first { it.id == 9101 })
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.favoritesTabItem
        idleFrames()
        assertEquals(R.id.electricFavorites, navHost().navController.currentDestination!!.id)
        val favorites = findFragment(activity.supportFragmentManager, FavoriteChargingStationsListFragment::class.java)!!
        BackendCalls.waitFor { idleFrames(); texts(favorites).any { it in HAMBURG } }
        assertEquals(listOf("Hafen Ladestation"), texts(favorites).filter { it in HAMBURG })
    }

    @Test
    fun placeAndPlugsChangedInOneVisitToTheSideMenu() {
        val list = search("München")
        val drawer = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as DrawerLayout
        drawer.openDrawer(GravityCompat.START, false)
        idleFrames()
        menuNode { it.text().contains("locationFilterTitle") }.config[SemanticsActions.OnClick].action!!.invoke()
        menuNode { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Hamburg"))
        menuNode { it.text().contains("plugFilterTitle") }.config[SemanticsActions.OnClick].action!!.invoke()
        // plugs {Typ 2, CCS} become {CCS}
        menuNode { it.text() == "[Typ 2]" }.config[SemanticsActions.OnClick].action!!.invoke()
        drawer.closeDrawer(GravityCompat.START, false)
        // one visit: the place and the plugs both reach the list's search
        BackendCalls.waitFor { idleFrames(); texts(list).filter { it in HAMBURG } == listOf("Hafen Ladestation") }
        assertEquals(listOf("2"), plugsSearched())
    }

    private fun plugsSearched() = BackendCalls.server().requests().lastOrNull { it.path.endsWith("v3/charging_stations") }?.query?.get("steckertyp")

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).toString()

    /** The first clickable or editable node of the side menu that matches (the plugs come from the stand-in server). */
    private fun menuNode(match: (SemanticsNode) -> Boolean): SemanticsNode {
        fun find(n: SemanticsNode): SemanticsNode? =
            if ((n.config.getOrNull(SemanticsActions.OnClick) != null || n.config.getOrNull(SemanticsActions.SetText) != null) && match(n)) n
            else n.children.firstNotNullOfOrNull { find(it) }
        var found: SemanticsNode? = null
        BackendCalls.waitFor { idleFrames(); found = composeRoot(activity.findViewById(R.id.navigation_view)!!)?.semanticsOwner?.rootSemanticsNode?.let(::find); found != null }
        return found!!
    }

    private fun search(place: String = "Hamburg"): ChargingStationsFragment {
        val list = findFragment(activity.supportFragmentManager, ChargingStationsFragment::class.java)!!
        val model = ViewModelProvider(list)[ElectricListViewModel::class.java]
        val before = model.getEntries().value
        activity.mainViewModel().setSearchFilter(SearchFilter(radius = 10, searchMethod = SuchMethode.FESTGELEGTER_ORT,
            specifiedSearchLocation = place, limit = 10))
        BackendCalls.waitFor { ShadowLooper.idleMainLooper(); model.getEntries().value !== before }
        idleFrames()
        return list
    }

    private fun entries(list: Fragment) =
        ViewModelProvider(list)[ElectricListViewModel::class.java].getEntries().value!!.filterIsInstance<ChargingStation>()

    private fun navHost() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts shown, measured first as a frame would: a lazy list composes its items when measured. */
    private fun texts(fragment: Fragment): List<String> = composeRoots(fragment.requireView()).onEach { it.measureAndLayoutForTest() }.flatMap { it.semanticsOwner
        .getAllSemanticsNodes(mergingEnabled = false) }.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    private companion object {
        val HAMBURG = setOf("Ladepunkt Altona", "Hafen Ladestation")
    }
}
