package de.lansavia.clevertanken.stations

import de.lansavia.clevertanken.composeRoot
import de.lansavia.clevertanken.idleFrames
import de.lansavia.clevertanken.findFragment
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.PicassoProvider
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.filter.ListOrder
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.viewmodel.CombustorListViewModel
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import fuelfavorites.FavoriteTankstellenListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The favourites tab of the main screen lists the saved stations with their current prices from the stand-in server, in the chosen
 * order; a station dragged to a new place in edit mode keeps it, on screen and in the stored favourites.
 */
@OptIn(ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FavoriteStationsListTest {

    @Test
    fun favouritesTabShowsSavedStationsWithCurrentPrices() {
        AppSettings::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        BackendCalls.server()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        BackendUtils.init(app)
        AppPreferences.setDsgvoAgreementAsked(app, true)
        val favorites = GasStationFavoritesProvider.getInstance(app)
        favorites.setFavorites(app, ArrayList())
        favorites.addFavorite(app, Tankstelle().apply { id = 1001 })
        favorites.addFavorite(app, Tankstelle().apply { id = 1002 })

        AppPreferences.saveSearchFilter(app, SearchFilter(fuelType = 3, radius = 5, searchMethod = SuchMethode.FESTGELEGTER_ORT,
            specifiedSearchLocation = "Berlin", showOutdated = 0, limit = 10).apply { loadTime = System.currentTimeMillis() })
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        idleFrames()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.favoritesTabItem
        idleFrames()
        val list = findFragment(activity.supportFragmentManager, FavoriteTankstellenListFragment::class.java)!!
        val viewModel = ViewModelProvider(list)[CombustorListViewModel::class.java]
        BackendCalls.waitFor { viewModel.getEntries().value.orEmpty().isNotEmpty() }
        idleFrames()
        assertEquals(listOf("Invalidenstr. 12", "Alexanderstr. 3"), streets(list))
        assertTrue(texts(list).contains("1.659"))

        viewModel.setListOrder(ListOrder.PREIS)
        idleFrames()
        assertEquals(listOf("Alexanderstr. 3", "Invalidenstr. 12"), streets(list))

        // in the saved order, edit mode: 1001 dragged by its handle below 1002 keeps its new place
        viewModel.setListOrder(ListOrder.MAGIC)
        idleFrames()
        val root = composeRoot(list.requireView())!!
        click(root, "listActionDescription")
        val row = node(root) { it.texts() == listOf("Invalidenstr. 12") }.boundsInRoot
        val next = node(root) { it.texts() == listOf("Alexanderstr. 3") }.boundsInRoot
        val handle = handles(root).map { it.boundsInRoot }.filter { it.center.y in row.top..next.top }.minBy { it.top }.center
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) = root.view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, handle.x, y, 0))
        touch(MotionEvent.ACTION_DOWN, handle.y)
        for (step in 1..10) {
            touch(MotionEvent.ACTION_MOVE, handle.y + (next.bottom - row.bottom) * step / 10)
            idleFrames()
        }
        touch(MotionEvent.ACTION_UP, handle.y + next.bottom - row.bottom)
        idleFrames()
        click(root, "listActionActiveDescription")
        assertEquals(listOf("Alexanderstr. 3", "Invalidenstr. 12"), streets(list))
        val stored = app.getSharedPreferences("Favoriten", 0).getString("key.favorites", "")!!
        assertEquals(listOf("1002", "1001"), Regex("\"id\":(\\d+)").findAll(stored).map { it.groupValues[1] }.toList())
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun nodes(root: ViewRootForTest) = root.apply { measureAndLayoutForTest() }.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)

    private fun node(root: ViewRootForTest, match: (SemanticsNode) -> Boolean) = nodes(root).first(match)

    /** Buttons without a label at the rows' right end: a row's drag handle, and below it the card's arrow. */
    private fun handles(root: ViewRootForTest) = nodes(root).filter {
        it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
            it.config.getOrNull(SemanticsProperties.ContentDescription) == null && it.boundsInRoot.right > root.view.width * 0.8f
    }

    /** Taps the button that holds the icon with this description. */
    private fun click(root: ViewRootForTest, description: String) {
        node(root) { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(description) }
            .let { generateSequence(it) { n -> n.parent }.first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idleFrames()
    }

    // measured as a drawn frame would (the host draws none), so the lazy list places its rows anew
    private fun texts(list: Fragment): List<String> = composeRoot(list.requireView())!!.apply { measureAndLayoutForTest() }.semanticsOwner
        .getAllSemanticsNodes(mergingEnabled = false).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    private fun streets(list: Fragment) = texts(list).filter { it == "Invalidenstr. 12" || it == "Alexanderstr. 3" }
}
