package de.lansavia.clevertanken.start

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import backendserver.BackendServer
import combustor.CombustorColorResolver
import electric.ElectricColorResolver
import theme.ColorResolver
import broadcast.BroadcastSender
import com.squareup.picasso.PicassoProvider
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils
import de.lansavia.clevertanken.base.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper

/**
 * Issue 3 job 3, from the main screen: the side menu's drive entry switches combustor -> electric; the
 * drive is kept and broadcast, and the restarted main screen has the electric graph, bottom menu and colours.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DriveSwitchTest {

    @Test
    fun sideMenuDriveSwitchSwapsGraphMenuAndColours() {
        // one AppSettings per process: drop the one an earlier test made on its own Application
        AppSettings::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        BackendUtils.init(app)
        val received = mutableListOf<String?>()
        BroadcastSender.getInstance(app).register(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent.getStringExtra("extra.drive")
            }
        }, IntentFilter("de.lansavia.clevertanken.base.applicationcontoller.drivechanged"))

        val combustor = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        assertScreen(combustor, R.id.navGraphCombustor, CombustorColorResolver.getInstance())
        assertNotNull(combustor.bottomMenu().findItem(R.id.combustorTabItem))

        (combustor.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as DrawerLayout).openDrawer(GravityCompat.START)
        ShadowLooper.idleMainLooper()
        click(combustor, "driveTitle")
        click(combustor, "driveElectric")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("ELECTRIC"), received)
        assertEquals("ELECTRIC", PreferenceManager.getDefaultSharedPreferences(app).getString("pref.drive", null))

        val next = shadowOf(combustor).nextStartedActivity
        val electric = Robolectric.buildActivity(CleverTankenActivity::class.java, next).setup().get()
        assertScreen(electric, R.id.navGraphElectric, ElectricColorResolver.getInstance())
        assertNull(electric.bottomMenu().findItem(R.id.combustorTabItem))
    }

    private fun CleverTankenActivity.bottomMenu() =
        findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation)!!.menu

    private fun assertScreen(activity: CleverTankenActivity, graph: Int, colours: ColorResolver) {
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        assertEquals(graph, host.navController.graph.id)
        val background = activity.findViewById<View>(R.id.bottom_navigation)!!.background as ColorDrawable
        assertEquals(colours.getPrimaryColor(activity), background.color)
    }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun click(activity: CleverTankenActivity, label: String) {
        val node = composeRoot(activity.findViewById(R.id.navigation_view)!!)!!.semanticsOwner.rootSemanticsNode
        fun find(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsActions.OnClick) != null &&
                n.config.getOrNull(SemanticsProperties.Text).toString().contains(label)) n
            else n.children.firstNotNullOfOrNull { find(it) }
        find(node)!!.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }
}
