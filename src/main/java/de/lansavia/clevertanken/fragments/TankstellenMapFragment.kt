/*
 * Shows gas stations on a map with a bottom sheet. It opens a StationDetailFragment for a chosen
 * station and builds the map view model from the fragment arguments. When the view model says to
 * center on stations, the title, toolbar action and back type all switch to a station-focused
 * variant; otherwise they come from the parent.
 */
package de.lansavia.clevertanken.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.resid.StringIds
import de.lansavia.clevertanken.DrawableResourceIds
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.base.tools.ToolBarAction
import de.lansavia.clevertanken.viewmodel.BaseMapViewModel
import de.lansavia.clevertanken.viewmodel.GasStationMapViewModel
import de.lansavia.clevertanken.viewmodel.MapViewModelFactory

class TankstellenMapFragment : MapPoiSheetFragment<Tankstelle, GasStationMapViewModel>() {
    override fun getTitleText(): String =
        if (mapViewModel.shouldCenterOnStations())
            getString(StringResourceIds.map_stations_title)
        else
            getString(StringIds.map_title)
    override fun getAnalyticsScreenId(): Int? =
        StringIds.screen_station_map


    /**
     * In station mode the only action is a location button, and its icon shows whether the map is
     * rotating.
     */
    override fun getClickIds(): List<ToolBarAction> {
            return if (mapViewModel.shouldCenterOnStations())
                    listOf(ToolBarAction("location", "Location",
                        if (!isRotating) DrawableResourceIds.ic_location else DrawableResourceIds.ic_location_rotating))
            else super.getClickIds()
        }

    override fun getBackType() =
        if (mapViewModel.shouldCenterOnStations()) BackType.CLOSE else super.getBackType()

    override val drive: Drive = Drive.COMBUSTOR

    override fun createDetailFragment(station: Tankstelle): Fragment {
        val fragment = StationDetailFragment()

        fragment.arguments = Bundle().apply {
            putParcelable("extra.station", station)
            // Falls back to 3 when the search filter or its fuel type is null.
            putInt("extra.fueltype", searchViewModel.searchFilter.value?.fuelType
                ?: 3)
        }
        return fragment
    }

    override fun createViewModel(): GasStationMapViewModel {
        // This is false only when the arguments carry "extra.go.to.detail" set to false. If there
        // are no arguments, the key is missing, or the key is set to true, it is true.
        val shouldRequestWithCurrentLocation = arguments?.let {
            if (it.containsKey("extra.go.to.detail")) it.getBoolean(
                "extra.go.to.detail",
                true
            ) else true
        } != false

        val zoomOnCurrentLocation = !shouldRequestWithCurrentLocation

        val dealId = arguments?.let {
            if (it.containsKey("EXTRA_DEAL_ID")) it.getInt("EXTRA_DEAL_ID") else null
        }

        val preselectedStation = arguments?.let {
            if (it.containsKey("extra.station")) it.getParcelable<Tankstelle>(
                "extra.station"
            ) else null
        }

        // The detail is marked pending only for a preselected station that will be requested with
        // the current location. For example, a station plus "extra.go.to.detail" set to false
        // skips this.
        if (arguments?.containsKey("extra.station") == true && !zoomOnCurrentLocation) {
            setDetailPending(true)
        }

        // Scoped to the activity, so fragments of that activity that use the same key share one
        // view model instance.
        val viewModelProvider = ViewModelProvider(
            requireActivity(),
            MapViewModelFactory(
                requireActivity().application,
                dealId,
                preselectedStation?.let {
                    BaseMapViewModel.DetailRequest(
                        it,
                        shouldRequestWithCurrentLocation
                    )
                },
                { searchViewModel },
                { prefs }
            )
        )

        // The key joins the deal id and station id, for example "null-null" when neither is given.
        // If a view model already exists under that key, the factory and its arguments are not
        // used again.
        return viewModelProvider.get("$dealId-${preselectedStation?.id}", GasStationMapViewModel::class.java)
    }
}
