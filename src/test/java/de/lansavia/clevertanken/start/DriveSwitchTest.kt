package de.lansavia.clevertanken.start

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.preference.PreferenceManager
import app.theme.CleverTankenTheme
import app.theme.ThemeColors
import broadcast.BroadcastSender
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import theme.AppTheme

/** Drive switch: the new drive is kept, broadcast to the screens, and the theme takes its colours. */
@RunWith(RobolectricTestRunner::class)
class DriveSwitchTest {

    @Test
    fun driveSwitchIsBroadcastKeptAndSwapsThemeColours() {
        val app = RuntimeEnvironment.getApplication()
        // one AppSettings per process: drop the one an earlier test made on its own Application
        AppSettings::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val settings = AppSettings.getInstance(app)
        val received = mutableListOf<String?>()
        BroadcastSender.getInstance(app).register(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent.getStringExtra("extra.drive")
            }
        }, IntentFilter("de.lansavia.clevertanken.base.applicationcontoller.drivechanged"))

        assertEquals(Drive.ELECTRIC, settings.toggleDrive())
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("ELECTRIC"), received)
        assertEquals("ELECTRIC", PreferenceManager.getDefaultSharedPreferences(app).getString("pref.drive", null))

        var primary: Color? = null
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            CleverTankenTheme(darkTheme = false, drive = settings.drive) { primary = AppTheme.colors.primary }
        }
        ShadowLooper.idleMainLooper()
        assertEquals(Color(ThemeColors.electricPrimary.toULong()), primary)
        assertEquals(Drive.COMBUSTOR, settings.toggleDrive())
    }
}
