package de.lansavia.clevertanken.stations

import de.lansavia.clevertanken.composeRoot
import android.os.Bundle
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId
import de.lansavia.clevertanken.dialogs.SelectStationDialog
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Map: tapping a cluster of stations at one spot opens the picker, which lists them by name and reports the one chosen. */
@RunWith(RobolectricTestRunner::class)
class StationPickerTest {

    class Host : FragmentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    private fun station(id: Int, brand: String) = Tankstelle(id, "$brand Station", brand, "Street $id", "10115", "Berlin", "DE", 0, true, null,
        52.5f, 13.4f, emptyList(), 0f, emptyList(), emptyList(), emptyList(), false)

    /** The dialog binds the settings singleton to this test's application; the next test gets its own. */
    @After
    fun forgetSettings() {
        AppSettings::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString()

    @Test
    fun pickerListsTheClusterByNameAndReportsTheChoice() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        var picked: HasId? = null
        val picker = SelectStationDialog.newInstance(listOf(station(2, "Shell"), station(1, "Aral")))
        picker.setListener { picked = it }
        picker.show(activity.supportFragmentManager, "picker")
        repeat(20) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }

        val root = composeRoot(picker.requireDialog().window!!.decorView)!!
        val rows = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter { text(it) != null }
        assertEquals(listOf("Aral", "Shell"), rows.map { text(it) })

        rows.first { text(it) == "Shell" }.config[SemanticsActions.OnClick].action!!.invoke()
        repeat(5) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        assertEquals(2, picked!!.id)
        assertFalse(picker.isAdded)
    }
}
