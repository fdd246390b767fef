/*
 * Electric-drive map sheet that fixes the drive to ELECTRIC, supplies title and analytics ids, and
 * builds a ChargingStationDetailFragment for a chosen station. createViewModel reads an optional
 * start station and a go-to-detail flag from the arguments. It marks a detail as pending when both
 * call for one, and stores the view model under the station's id.
 */
package de.lansavia.clevertanken.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.viewmodel.BaseMapViewModel
import de.lansavia.clevertanken.viewmodel.ElectricMapViewModel
import de.lansavia.clevertanken.viewmodel.ElectricMapViewModelFactory
import app.resid.StringIds

class ChargingStationMapFragment : MapPoiSheetFragment<ChargingStation, ElectricMapViewModel>() {
    override val drive: Drive = Drive.ELECTRIC

    override fun getTitleText(): String? = getString(StringIds.electricMapTitle)
    override fun getAnalyticsScreenId(): Int? = StringIds.electricMapScreenName
    override fun createDetailFragment(station: ChargingStation): Fragment =
        ChargingStationDetailFragment.newInstance(station, mapViewModel)

    override fun createViewModel(): ElectricMapViewModel {
        // A missing flag counts as going to the detail
        val goToDetail = if (arguments?.containsKey("extra.go.to.detail") == true) {
            arguments?.getBoolean("extra.go.to.detail", true)
        } else {
            true
        }
        // Only an explicit false skips the detail; a true flag or a missing flag both give
        // showDetail true.
        val skipDetail = goToDetail == false
        val showDetail = !skipDetail
        val station = arguments?.takeIf { it.containsKey("extra.station") }?.getParcelable<ChargingStation>(
            "extra.station")

        // Both a start station and showDetail are needed, so a station passed with the flag false
        // sets nothing pending.
        if (arguments?.containsKey("extra.station") == true && showDetail) {
            setDetailPending(true)
        }

        // The instance is stored under the station id, or "all" without a station; a later request
        // with the same key returns the stored instance and does not run the factory again.
        return ViewModelProvider(
            this,
            ElectricMapViewModelFactory(
                requireActivity().application,
                station?.run {
                    // Only built when a station was passed; otherwise the factory receives null as
                    // its detail request.
                    BaseMapViewModel.DetailRequest(
                        this,
                        showDetail,
                    )
                },
                { searchViewModel },
                { prefs },
            )
        ).get((station?.id ?: "all").toString(), ElectricMapViewModel::class.java)
    }
}
