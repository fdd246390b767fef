/*
 * Shows the details of one charging station in a toolbar-backed Compose screen. newInstance stores
 * the station in the fragment arguments and caches the caller's map view model weakly by station
 * id. On first use the fragment reads that cache back and builds a fragment-scoped detail view
 * model from the same station. The toolbar actions and the composable both read that detail view
 * model's LiveData, and favorite changes re-register the toolbar actions.
 */
package de.lansavia.clevertanken.fragments

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.chargingstation.detail.ChargingStationDetailComposable
import de.lansavia.clevertanken.DrawableResourceIds
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.base.tools.ToolBarAction
import de.lansavia.clevertanken.dialogs.ChargingPriceReportDialog
import de.lansavia.clevertanken.viewmodel.BaseMapViewModel
import de.lansavia.clevertanken.viewmodel.ChargingStationDetailViewModel
import de.lansavia.clevertanken.viewmodel.MainViewModel
import de.lansavia.clevertanken.viewmodel.StationViewModelFactory
import de.lansavia.clevertanken.viewmodel.obtainMainViewModel
import app.menu.ChargingStationExtendedMenuHelper
import app.resid.StringIds
import java.lang.ref.WeakReference

class ChargingStationDetailFragment : ComposeScrollBaseFragment() {

    /**
     * Supplied to the detail view model factory through a deferred provider, so it is read only
     * when the factory asks for it.
     */
    private val cleverTankenViewModel by obtainMainViewModel()

    /**
     * Null when newInstance was not used for this station id or when the cached map view model has
     * already been garbage-collected.
     */
    private val mapViewModel by lazy {
        findCachedViewModel(this)
    }

    /**
     * Lazy, so arguments and activity are touched only after the fragment is attached.
     */
    private val detailViewModel: ChargingStationDetailViewModel by lazy { createDetailViewModel(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getClickIds picks its icon from the favorite value, so registerClickListener is called
        // again on every favorite change.
        detailViewModel.favorite.observe(viewLifecycleOwner) { registerClickListener() }
    }

    override fun getTitleResId(): Int { return StringIds.charging_station_detail }

    override fun getTitleText(): String {
        return getString(StringResourceIds.title_charging_station)
    }

    override fun getBackType(): BackType { return BackType.BACK }

    override fun getClickIds(): List<ToolBarAction> {
        // A null value, before the favorite state is known, counts as not favorite.
        val isFavorite = detailViewModel.favorite.value == true
        return listOf(
            ToolBarAction("favorite", getString(StringResourceIds.favorite),
                if (isFavorite) DrawableResourceIds.ic_favorite_active else DrawableResourceIds.ic_favorite_inactive),
            ToolBarAction("more", getString(StringResourceIds.more),
                DrawableResourceIds.ic_more))
    }

    /**
     * The ids compared here must match the ids given to ToolBarAction in getClickIds; any other id
     * is passed to the base class.
     */
    override fun onItemClick(id: String, anchor: View) {
        if ("more" == id) showMoreMenu(anchor)
        else if ("favorite" == id) toggleFavorite()
        else super.onItemClick(id, anchor)
    }

    @Composable
    override fun Content() {
        val state = detailViewModel.selectedStation.observeAsState()
        val favorite = detailViewModel.favorite.observeAsState()
        val location = detailViewModel.distance.observeAsState()
        ChargingStationDetailComposable(
            state.value,
            favorite.value,
            location.value,
            openMap = { detailViewModel.toggleFavorite() },
            openSettings = { showReportPriceDialog() },
            onCariqaLogoClicked = { openCariqaConnectLink() }
        )
    }

    private fun toggleFavorite() {
        if (detailViewModel.favorite.value == true) {
            detailViewModel.removeFavorite()
        } else {
            detailViewModel.addFavorite()
        }
    }

    private fun showReportPriceDialog() {
        val id = detailViewModel.stationId
        // Falls back to 0.0f when no station is loaded yet.
        val price: Float = detailViewModel.selectedStation.value?.price ?: 0.0f
        ChargingPriceReportDialog.newInstance(id, price).apply {
            // Reloads the station after the dialog closes, so a newly reported price can be shown.
            setDismissListener { detailViewModel.loadStation() }
            show(this@ChargingStationDetailFragment.childFragmentManager, "report-price")
        }
    }

    /**
     * Does nothing when no station is loaded or the station has no link.
     */
    private fun openCariqaConnectLink() {
        detailViewModel.selectedStation.value?.let { station ->
            station.cariqaConnectLink?.let { url ->
                NavigationHelper.openUrl(requireContext(), url)
            }
        }
    }

    private fun showMoreMenu(anchor: View) {
        ChargingStationExtendedMenuHelper
            .showMenu(requireActivity(), IdResources.station_menu, detailViewModel.selectedStation.value!!,
                findNavController())
    }

    companion object {
        // Map view models passed to newInstance, keyed by station id and held weakly
        private val stationViewModelCache = LinkedHashMap<Any?, WeakReference<BaseMapViewModel>>()

        private fun provideCleverTankenViewModel(fragment: ChargingStationDetailFragment): MainViewModel {
            return fragment.cleverTankenViewModel
        }

        private fun provideMapViewModel(fragment: ChargingStationDetailFragment): BaseMapViewModel? {
            return fragment.mapViewModel
        }

        /**
         * The arguments must hold the station under "extra.station", which newInstance puts there.
         */
        private fun findCachedViewModel(fragment: ChargingStationDetailFragment): BaseMapViewModel? {
            val station = fragment.requireArguments().getParcelable<ChargingStation>("extra.station")!!
            return stationViewModelCache[station.id]?.let { it.get() }
        }

        private fun createDetailViewModel(fragment: ChargingStationDetailFragment): ChargingStationDetailViewModel {
            val station = fragment.requireArguments().getParcelable<ChargingStation>("extra.station")!!
            val application = fragment.requireActivity().application
            // The two lambdas defer access to the main and map view models until the factory
            // invokes them.
            val factory = StationViewModelFactory(application, station,
                { provideCleverTankenViewModel(fragment) },
                { provideMapViewModel(fragment) })
            // Scoped to the fragment, so the factory creates the view model only when none exists
            // yet for this fragment.
            return ViewModelProvider(fragment, factory).get(ChargingStationDetailViewModel::class.java)
        }

        fun newInstance(station: ChargingStation, mapViewModel: BaseMapViewModel): ChargingStationDetailFragment {
            // Must run before the new fragment first reads mapViewModel. A later call with the
            // same station id replaces the entry, and the weak reference does not keep the map
            // view model alive.
            stationViewModelCache[station.id] = WeakReference(mapViewModel)
            return ChargingStationDetailFragment().apply {
                arguments = Bundle().apply { putParcelable("extra.station", station) }
            }
        }
    }
}
