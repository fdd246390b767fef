package de.lansavia.clevertanken.stations

import androidx.activity.ComponentActivity
import com.google.android.gms.maps.model.LatLng
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.base.ViewType
import de.lansavia.clevertanken.map.MapRouteController
import directionsserver.DirectionsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Search along a route: the route from the directions service, then the stations along it. */
@RunWith(RobolectricTestRunner::class)
class RouteSearchTest {

    private class Outcome : MapRouteController.RouteCallback {
        var started = false
        var result: MapRouteController.ProcessingResult? = null
        var message: String? = null
        override fun onStart() { started = true }
        override fun onResult(result: MapRouteController.ProcessingResult, msg: String?) { this.result = result; message = msg }
    }

    private lateinit var controller: MapRouteController

    @Before
    fun setUp() {
        BackendCalls.server()
        DirectionsServer.start()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        controller = MapRouteController(activity, ViewType.STANDARD, false)
    }

    private fun fetch(from: LatLng, to: LatLng): Outcome {
        val outcome = Outcome()
        assertTrue(controller.fetchRoute(arrayOf(from, to), outcome))
        BackendCalls.waitFor { outcome.result != null }
        return outcome
    }

    @Test
    fun stationsAlongTheRouteAreFound() {
        val from = LatLng(52.52, 13.40)
        val to = LatLng(52.40, 13.06)
        assertEquals(MapRouteController.ProcessingResult.SUCCESS, fetch(from, to).result)
        val route = controller.routePoints
        assertEquals(from.latitude, route.first().latitude, 1e-4)
        assertEquals(to.longitude, route.last().longitude, 1e-4)
        // thinned for the search, ends kept
        assertTrue(controller.smallRoute.size in 2 until route.size)
        assertEquals(route.last(), controller.smallRoute.last())

        val search = Outcome()
        controller.requestRoute(3, 10, to.latitude, to.longitude, false, true, search)
        BackendCalls.waitFor { search.result != null }
        assertTrue(search.started)
        val ids = controller.gasStations.map { it.id }
        // 1005 lies by the road near its end; 1004 is about 3 km off it, beyond the corridor
        assertTrue(ids.toString(), 1005 in ids)
        assertFalse(ids.toString(), 1004 in ids)
    }

    @Test
    fun aRouteTheServiceCannotFindIsAnError() {
        assertFalse(controller.fetchRoute(arrayOf(LatLng(52.5, 13.4), LatLng(52.5, 13.4)), Outcome()))
        val outcome = fetch(LatLng(52.5, 13.4), LatLng(52.5, 13.400001))
        assertEquals(MapRouteController.ProcessingResult.ERROR, outcome.result)
        assertEquals("NOT_FOUND", outcome.message)
        assertEquals(null, controller.routePoints)
    }
}
