package de.lansavia.clevertanken.stations

import de.lansavia.clevertanken.idleFrames
import de.lansavia.clevertanken.findFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.FragmentHostBinding
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.standin.MapRendererStandIn
import com.google.android.gms.maps.standin.MapStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.fragments.ChargingStationMapFragment
import de.lansavia.clevertanken.sharedui.gms.map.ChargingStationMarkerContent
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerContent
import de.lansavia.clevertanken.viewmodel.ElectricMapViewModel
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.fragments.StationDetailFragment
import de.lansavia.clevertanken.fragments.TankstellenMapFragment
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.viewmodel.GasStationMapViewModel
import de.lansavia.clevertanken.viewmodel.mainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import android.Manifest
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * From the main screen's map tab: the stations of a place search become markers on the map, and
 * tapping one opens its detail in the sheet under the map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StationMapTest.MapFragmentStandIn::class],
    instrumentedPackages = ["com.google.android.gms.maps"])
class StationMapTest {

    /** The map fragment's stand-in answers getMapAsync with the map stand-in (the renderer can't load here). */
    @Implements(SupportMapFragment::class)
    class MapFragmentStandIn {
        @Implementation
        protected fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = FrameLayout(inflater.context)

        @Implementation
        protected fun getMapAsync(callback: OnMapReadyCallback) {
            Handler(Looper.getMainLooper()).post { callback.onMapReady(map.map) }
        }

        companion object {
            lateinit var map: MapStandIn
        }
    }

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.setDsgvoAgreementAsked(app, true)
        ConsentExtension.savePref(app, "pref.was.consent.given.google.maps", true, true)
        MapRendererStandIn.install()
        MapFragmentStandIn.map = MapStandIn.create(1080, 1920)
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @Test
    fun placeSearchShowsMarkersAndTappedStationOpensInSheet() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("clevertanken://map"))
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java, link).setup().get()
        activity.mainViewModel().setSearchFilter(SearchFilter(fuelType = 3, radius = 5, searchMethod = SuchMethode.FESTGELEGTER_ORT,
            specifiedSearchLocation = "Berlin", showOutdated = 1, limit = 10))
        val map = MapFragmentStandIn.map
        BackendCalls.waitFor { idleFrames(); map.getMarkers().isNotEmpty() }
        idleFrames()

        val fragment = findFragment(activity.supportFragmentManager, TankstellenMapFragment::class.java)!!
        val stations = ViewModelProvider(activity)["null-null", GasStationMapViewModel::class.java].getDataSet().value!!.items
        assertEquals(3, stations.size)
        assertTrue(map.getMarkers().all { it.position.latitude in 52.4..52.6 && it.position.longitude in 13.3..13.5 })

        // a station's own marker (the renderer leaves every marker's title empty)
        val marker = map.getMarkers().first()
        val tapped = stations.map { it as TankstelleMarkerContent }.first {
            Math.abs(it.latitude - marker.position.latitude) < 1e-5 && Math.abs(it.longitude - marker.position.longitude) < 1e-5 }
        assertTrue(map.clickMarker(marker))
        idleFrames()
        val detail = fragment.childFragmentManager.findFragmentById(IdResources.detailContainer) as StationDetailFragment
        assertEquals(tapped.id, detail.requireArguments().getParcelable<Tankstelle>("extra.station")!!.id)
        val sheet = BottomSheetBehavior.from(FragmentHostBinding.bind(fragment.requireView()).linearLayout)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
    }

    /** The charging map of the electric drive: the charging stations of a place search become markers too. */
    @Test
    fun chargingMapShowsMarkersOfAPlace() {
        val app = RuntimeEnvironment.getApplication()
        AppSettings.getInstance(app).setDrive(Drive.ELECTRIC) // the drive the user chose before
        val activity = Robolectric.buildActivity(CleverTankenActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.mapTabItem
        idleFrames()
        activity.mainViewModel().setSearchFilter(SearchFilter(radius = 10, searchMethod = SuchMethode.FESTGELEGTER_ORT,
            specifiedSearchLocation = "Hamburg", limit = 10))
        val map = MapFragmentStandIn.map
        BackendCalls.waitFor { idleFrames(); map.getMarkers().isNotEmpty() }

        val fragment = findFragment(activity.supportFragmentManager, ChargingStationMapFragment::class.java)!!
        val stations = ViewModelProvider(fragment)["all", ElectricMapViewModel::class.java].getDataSet().value!!.items
        assertEquals(setOf(9101, 9102), stations.map { (it as ChargingStationMarkerContent).id }.toSet())
        assertTrue(map.getMarkers().all { it.position.latitude in 53.5..53.6 && it.position.longitude in 9.9..10.0 })
    }

}
