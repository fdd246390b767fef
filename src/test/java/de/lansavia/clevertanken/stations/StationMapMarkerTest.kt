package de.lansavia.clevertanken.stations

import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.standin.MapRendererStandIn
import de.lansavia.clevertanken.map.CSComposeMarkerController
import de.lansavia.clevertanken.map.TSComposeMarkerController
import de.lansavia.clevertanken.sharedui.gms.map.ChargingStationMarkerContent
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import model.StationList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/** Map: station and cluster markers are Compose content drawn into marker bitmaps. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StationMapMarkerTest {

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> await(result: Deferred<T>): T {
        var frames = 0
        while (!result.isCompleted && frames++ < 500) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        return result.getCompleted()
    }

    private fun station(id: Int, price: Float?, open: Boolean) =
        TankstelleMarkerContent(id, "Station $id", price, false, false, false, open, latitude = 52.5 + id / 100.0, longitude = 13.4)

    @Test
    fun stationAndClusterMarkersAreDrawnAndCached() {
        MapRendererStandIn.install()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity))
        val density = activity.resources.displayMetrics.density
        val controller = TSComposeMarkerController(activity)
        val open = station(1, 1.799f, true)

        val marker: MarkerOptions = await(CoroutineScope(Dispatchers.Main).async { controller.createMarkerAsync(open, false) })
        val pin = MapRendererStandIn.bitmapOf(marker.icon!!)
        assertNotNull(pin)
        assertEquals((106 * density).roundToInt(), pin!!.width)
        assertEquals((121 * density).roundToInt(), pin.height)
        assertEquals("Station 1", marker.title)
        assertEquals(52.51, marker.position.latitude, 1e-9)
        // the drawn pin is kept: the next request for the same station and state gets it at once
        assertSame(marker, controller.createMarkerOptions(open, false))

        val cluster = await(CoroutineScope(Dispatchers.Main).async {
            controller.buildMarkers(StationList(listOf(open, station(2, 1.699f, false), station(3, null, true))))
        })
        assertEquals((80 * density).roundToInt(), MapRendererStandIn.bitmapOf(cluster.icon!!)!!.width)
    }

    /** Charging map: charging stations and their clusters get Compose marker bitmaps too. */
    @Test
    fun chargingMarkersAreDrawn() {
        MapRendererStandIn.install()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity))
        val density = activity.resources.displayMetrics.density
        val controller = CSComposeMarkerController(activity)
        val spot = ChargingStationMarkerContent(7, null, "Ladepunkt 7", 0.39f, false, 52.5, 13.4, null, false)

        val marker = await(CoroutineScope(Dispatchers.Main).async { controller.createMarkerAsync(spot, true) })
        assertEquals((106 * density).roundToInt(), MapRendererStandIn.bitmapOf(marker!!.icon!!)!!.width)
        assertEquals("Ladepunkt 7", marker.title)
        assertSame(marker, controller.createMarkerOptions(spot, true))
        val cluster = await(CoroutineScope(Dispatchers.Main).async {
            controller.buildMarkers(StationList(listOf(spot, ChargingStationMarkerContent(8, null, "8", null, true, 52.51, 13.4, null, false))))
        })
        assertEquals((80 * density).roundToInt(), MapRendererStandIn.bitmapOf(cluster!!.icon!!)!!.width)
    }
}
