package de.lansavia.clevertanken.tools

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.firebase.analytics.FirebaseAnalytics
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Install tracking: a recommended app followed from the side menu and installed within ten minutes is tracked. */
@RunWith(RobolectricTestRunner::class)
class InstallTrackingTest {

    @After
    fun stopTracking() {
        AnalyticsManager.setTracker(null)
    }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun node(root: ViewRootForTest, label: String): SemanticsNode? = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        .firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == label && SemanticsActions.OnClick in it.config }

    private fun click(root: ViewRootForTest, label: String) {
        for (i in 0 until 200) {
            if (node(root, label) != null) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        }
        node(root, label)!!.config[SemanticsActions.OnClick].action!!.invoke()
        repeat(10) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
    }

    @Test
    fun installAfterTheRecommendedAppsLinkIsTracked() {
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        activity.consentExtension.setVendorConsent(activity, ConsentExtension.ConsentVendor.FIREBASE)
        (activity.application as CleverTankenApplication).initFirebaseIfConsented()
        val analytics = FirebaseAnalytics.getInstance(activity)
        analytics.resetAnalyticsData()

        val menu = composeRoot(activity.findViewById<View>(R.id.navigation_view)!!)!!
        click(menu, "side_menu_recommended_apps")
        click(menu, "Ladekarte")
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=de.example.ladekarte"), store.data)

        activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:de.example.ladekarte")))
        ShadowLooper.idleMainLooper()
        val events = analytics.loggedEvents.filter { it.first.startsWith("eventFeaturedApp") }
        assertEquals(listOf("eventFeaturedAppLinkFollowed", "eventFeaturedAppInstalled"), events.map { it.first })
        assertEquals("de.example.ladekarte", events[1].second.getString("paramPackageName"))
    }
}
