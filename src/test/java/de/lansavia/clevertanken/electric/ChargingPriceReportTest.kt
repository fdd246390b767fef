package de.lansavia.clevertanken.electric

import de.lansavia.clevertanken.composeRoot
import android.os.Bundle
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import backendserver.ChargingHandler
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.auth.login.NativeLogin
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.dialogs.ChargingPriceReportDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Charging price report: the report dialog of a charging station sends the price to the server. */
@RunWith(RobolectricTestRunner::class)
class ChargingPriceReportTest {

    class Host : FragmentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    private fun texts(dialog: ChargingPriceReportDialog): List<SemanticsNode> =
        composeRoot(dialog.requireDialog().window!!.decorView)!!.semanticsOwner
            .getAllSemanticsNodes(mergingEnabled = true).filter { it.config.getOrNull(SemanticsProperties.Text) != null }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)!!.joinToString()

    private fun show(activity: FragmentActivity): ChargingPriceReportDialog {
        val dialog = ChargingPriceReportDialog.newInstance(9102, 0.379f)
        dialog.show(activity.supportFragmentManager, "report")
        repeat(20) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        return dialog
    }

    @After
    fun forgetSettings() {
        AppSettings::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun reportedPriceReachesTheServer() {
        BackendCalls.server()
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        // without an account the dialog only says that a login is needed
        val refused = show(activity)
        assertTrue(texts(refused).any { it.text() == "str_login_required_title" })
        refused.dismiss()

        val auth = AuthRepository.getInstance(activity)
        auth.addLoginProvider(activity, AuthProvider.LoginType.NATIVE, NativeLogin())
        var loggedIn: Boolean? = null
        auth.login(activity, null, "demo", "demo-password", object : AuthRepository.LoginCallback {
            override fun onFinished(type: AuthProvider.LoginType, success: Boolean, errorCode: Int, error: String?) {
                loggedIn = success
            }

            override fun onLoadingUser() {}
        })
        BackendCalls.waitFor { loggedIn != null }
        try {
            val dialog = show(activity)
            val before = ChargingHandler.api().reportedPrices[9102]?.size ?: 0
            texts(dialog).first { it.text() == "str_report_price_button" && it.config.contains(SemanticsActions.OnClick) }
                .config[SemanticsActions.OnClick].action!!.invoke()
            BackendCalls.waitFor { !dialog.isAdded }
            val prices = ChargingHandler.api().reportedPrices[9102]!!
            assertEquals(before + 1, prices.size)
            assertEquals(0.38f, prices.last(), 0.001f)
            assertFalse(dialog.isAdded)
            prices.removeAt(prices.size - 1) // the stand-in server lives for the whole test run
        } finally {
            auth.logout(activity)
        }
    }
}
