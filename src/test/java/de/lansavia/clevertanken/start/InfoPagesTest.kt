package de.lansavia.clevertanken.start

import de.lansavia.clevertanken.composeRoot
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.activities.InfoActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * From the side menu's info entries: the licences page shows every bundled licence,
 * the privacy and imprint pages their own text (the asset, or the stand-in server's copy once cached).
 */
@RunWith(RobolectricTestRunner::class)
class InfoPagesTest {

    @Test
    fun infoEntriesShowLicencesPrivacyAndImprint() {
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        val drawer = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as DrawerLayout
        drawer.openDrawer(GravityCompat.START, false)
        ShadowLooper.idleMainLooper()
        click(activity, "side_menu_info")

        val licences = page(activity, drawer, "license_infos")
        assertTrue(licences, licences.contains("<h3>Picasso</h3><pre>Licensed under the Apache License"))
        assertFalse(licences, Regex("\\$[A-Z]").containsMatchIn(licences))
        val privacy = page(activity, drawer, "APP_DSE_Data_Protection")
        assertTrue(privacy, privacy.contains("<h3>privacy</h3>") || privacy.contains("<h3>datenschutz_mobil_ct</h3>"))
        val imprint = page(activity, drawer, "imprint")
        assertTrue(imprint, imprint.contains("<h3>imprint</h3>") || imprint.contains("<h3>impressum_mobil_ct</h3>"))
    }

    /** Taps the entry (which closes the menu), opens the info screen it starts and returns the page it shows. */
    private fun page(activity: CleverTankenActivity, drawer: DrawerLayout, label: String): String {
        drawer.openDrawer(GravityCompat.START, false)
        ShadowLooper.idleMainLooper()
        click(activity, label)
        val intent = shadowOf(activity).nextStartedActivity
        assertTrue(intent.component!!.className == InfoActivity::class.java.name)
        val info = Robolectric.buildActivity(InfoActivity::class.java, intent).setup().get()
        val webView = info.findViewById<WebView>(IdResources.webView)!!
        repeat(1500) {
            ShadowLooper.idleMainLooper()
            shadowOf(webView).lastLoadDataWithBaseURL?.let { return it.data }
            Thread.sleep(20)
        }
        throw AssertionError("$label: no page shown")
    }

    private fun click(activity: CleverTankenActivity, label: String) {
        fun find(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsActions.OnClick) != null &&
                n.config.getOrNull(SemanticsProperties.Text).toString().contains(label)) n
            else n.children.firstNotNullOfOrNull { find(it) }
        repeat(1500) {
            ShadowLooper.idleMainLooper()
            composeRoot(activity.findViewById(R.id.navigation_view)!!)?.semanticsOwner?.rootSemanticsNode?.let(::find)?.let {
                it.config[SemanticsActions.OnClick].action!!.invoke()
                ShadowLooper.idleMainLooper()
                return
            }
            Thread.sleep(20)
        }
        throw AssertionError("no side menu entry $label")
    }
}
