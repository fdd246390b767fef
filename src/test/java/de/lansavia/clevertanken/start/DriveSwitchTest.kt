package de.lansavia.clevertanken.start

import de.lansavia.clevertanken.composeRoot
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import app.theme.CleverTankenTheme
import app.theme.ThemeColors
import combustor.CombustorColorResolver
import electric.ElectricColorResolver
import theme.AppTheme
import theme.ColorResolver
import broadcast.BroadcastSender
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * From the main screen: the side menu's drive entry switches combustor -> electric and back;
 * each drive is kept and broadcast, and the restarted main screen has that drive's graph, bottom menu and
 * colours (views and Compose theme).
 */
@RunWith(RobolectricTestRunner::class)
class DriveSwitchTest {

    @Test
    fun driveSwitchSwapsGraphBottomMenuAndColours() {
        val app = RuntimeEnvironment.getApplication()
        val received = mutableListOf<String?>()
        BroadcastSender.getInstance(app).register(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent.getStringExtra("extra.drive")
            }
        }, IntentFilter("de.lansavia.clevertanken.base.applicationcontoller.drivechanged"))

        val combustor = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        assertScreen(combustor, R.id.navGraphCombustor, CombustorColorResolver.getInstance())
        assertNotNull(combustor.bottomMenu().findItem(R.id.combustorTabItem))

        val electric = switchDrive(combustor, "driveElectric")
        assertEquals(listOf("ELECTRIC"), received)
        assertEquals("ELECTRIC", PreferenceManager.getDefaultSharedPreferences(app).getString("pref.drive", null))
        assertScreen(electric, R.id.navGraphElectric, ElectricColorResolver.getInstance())
        assertNull(electric.bottomMenu().findItem(R.id.combustorTabItem))
        var primary: Color? = null
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            CleverTankenTheme(darkTheme = false, drive = AppSettings.getInstance(app).drive) { primary = AppTheme.colors.primary }
        }
        ShadowLooper.idleMainLooper()
        assertEquals(Color(ThemeColors.electricPrimary.toULong()), primary)

        val back = switchDrive(electric, "driveCombustor")
        assertEquals(listOf("ELECTRIC", "COMBUSTOR"), received)
        assertEquals(Drive.COMBUSTOR, AppSettings.getInstance(app).drive)
        assertScreen(back, R.id.navGraphCombustor, CombustorColorResolver.getInstance())
    }

    /** Picks the drive in the side menu; returns the main screen that the switch restarts. */
    private fun switchDrive(activity: CleverTankenActivity, drive: String): CleverTankenActivity {
        (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as DrawerLayout).openDrawer(GravityCompat.START)
        ShadowLooper.idleMainLooper()
        click(activity, "driveTitle")
        click(activity, drive)
        ShadowLooper.idleMainLooper()
        return Robolectric.buildActivity(CleverTankenActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
    }

    private fun CleverTankenActivity.bottomMenu() =
        findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation)!!.menu

    private fun assertScreen(activity: CleverTankenActivity, graph: Int, colours: ColorResolver) {
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        assertEquals(graph, host.navController.graph.id)
        val background = activity.findViewById<View>(R.id.bottom_navigation)!!.background as ColorDrawable
        assertEquals(colours.getPrimaryColor(activity), background.color)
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
