package de.lansavia.clevertanken.tools

import android.content.Intent
import android.net.Uri
import com.google.firebase.analytics.FirebaseAnalytics
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Install tracking: a recommended app whose link was followed, installed within ten minutes, is tracked. */
@RunWith(RobolectricTestRunner::class)
class InstallTrackingTest {

    @After
    fun stopTracking() {
        AnalyticsManager.setTracker(null)
    }

    @Test
    fun installAfterTheRecommendedAppsLinkIsTracked() {
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        activity.consentExtension.setVendorConsent(activity, ConsentExtension.ConsentVendor.FIREBASE)
        val app = activity.application as CleverTankenApplication
        app.initFirebaseIfConsented()
        val analytics = FirebaseAnalytics.getInstance(activity)
        analytics.resetAnalyticsData()

        // the side menu's recommended apps, loaded from the backend; its link followed as the side menu does
        BackendCalls.waitFor { (AppPreferences.getFeaturedApps(app).second as List<*>?).orEmpty().isNotEmpty() }
        val recommended = (AppPreferences.getFeaturedApps(app).second as List<*>)[0] as FeaturedApp
        AppInstallTracker.getInstance(app).followAppLink(recommended)

        activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:de.example.ladekarte")))
        ShadowLooper.idleMainLooper()
        val events = analytics.loggedEvents.filter { it.first.startsWith("eventFeaturedApp") }
        assertEquals(listOf("eventFeaturedAppLinkFollowed", "eventFeaturedAppInstalled"), events.map { it.first })
        assertEquals("de.example.ladekarte", events[1].second.getString("paramPackageName"))
    }
}
