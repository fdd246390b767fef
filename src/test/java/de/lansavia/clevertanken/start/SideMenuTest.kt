package de.lansavia.clevertanken.start

import de.lansavia.clevertanken.composeRoot
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.activities.InAppActivity
import de.lansavia.clevertanken.activities.InfoActivity
import de.lansavia.clevertanken.activities.user.RegisterActivity
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.viewmodel.mainViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * From the main screen's side menu: the fuel type and search method entries change the
 * search that MainViewModel gives the list once the drawer closes; the ad-free, account, recommended apps
 * (from the stand-in server) and info entries open their screens.
 */
@RunWith(RobolectricTestRunner::class)
class SideMenuTest {

    @Test
    fun filtersChangeTheSearchAndEntriesOpenTheirScreens() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        val drawer = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as DrawerLayout

        drawer.openDrawer(GravityCompat.START, false)
        ShadowLooper.idleMainLooper()
        click(activity, "fuelTypeTitle")
        click(activity, "superE10")
        click(activity, "locationFilterTitle")
        click(activity, "useSpecificLocation")
        node(activity) { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Hamburg"))
        ShadowLooper.idleMainLooper()
        // the edits reach the list's search only when the drawer closes
        assertEquals(Spritsorte.Diesel, activity.mainViewModel().searchFilter.value!!.currentFuelType)
        drawer.closeDrawer(GravityCompat.START, false)
        ShadowLooper.idleMainLooper()
        val search = activity.mainViewModel().searchFilter.value!!
        assertEquals(Spritsorte.Super_E10, search.currentFuelType)
        assertEquals(SuchMethode.FESTGELEGTER_ORT, search.searchMethod)
        assertEquals("Hamburg", search.specifiedSearchLocation)
        val stored = AppPreferences.loadSearchFilter(app)
        assertEquals(listOf(Spritsorte.Super_E10, SuchMethode.FESTGELEGTER_ORT, "Hamburg"),
            listOf(stored.currentFuelType, stored.searchMethod, stored.specifiedSearchLocation))

        drawer.openDrawer(GravityCompat.START, false)
        ShadowLooper.idleMainLooper()
        click(activity, "side_menu_ad_free_buy")
        assertEquals(InAppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        click(activity, "side_menu_account")
        click(activity, "registerQuestion")
        assertEquals(RegisterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        click(activity, "side_menu_recommended_apps")
        click(activity, "Ladekarte")
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=de.example.ladekarte", store.dataString)
        // last: the info pages close the drawer
        click(activity, "side_menu_info")
        click(activity, "imprint")
        val info = shadowOf(activity).nextStartedActivity
        assertEquals(InfoActivity::class.java.name, info.component!!.className)
        assertEquals("IMPRINT", info.getStringExtra("key.page"))
    }

    /** The first node of the side menu that matches, waiting (bounded) for data from the server. */
    private fun node(activity: CleverTankenActivity, match: (SemanticsNode) -> Boolean): SemanticsNode {
        fun find(n: SemanticsNode): SemanticsNode? = if (match(n)) n else n.children.firstNotNullOfOrNull { find(it) }
        repeat(600) {
            ShadowLooper.idleMainLooper()
            composeRoot(activity.findViewById<View>(R.id.navigation_view)!!)?.semanticsOwner?.rootSemanticsNode?.let(::find)?.let { return it }
            Thread.sleep(50)
        }
        val shown = mutableListOf<String>()
        fun texts(n: SemanticsNode) { n.config.getOrNull(SemanticsProperties.Text)?.let { shown += it.joinToString() }; n.children.forEach(::texts) }
        composeRoot(activity.findViewById<View>(R.id.navigation_view)!!)?.semanticsOwner?.rootSemanticsNode?.let(::texts)
        throw AssertionError("no side menu node matches; shown: $shown")
    }

    private fun click(activity: CleverTankenActivity, label: String) {
        node(activity) {
            it.config.getOrNull(SemanticsActions.OnClick) != null &&
                it.config.getOrNull(SemanticsProperties.Text).toString().contains(label)
        }.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }
}
