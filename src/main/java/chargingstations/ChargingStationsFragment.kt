package chargingstations

import androidx.lifecycle.ViewModelProvider
import app.adapter.FavoriteStationList
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider
import de.lansavia.clevertanken.fragments.BaseListFragment
import de.lansavia.clevertanken.viewmodel.BaseListViewModel
import de.lansavia.clevertanken.viewmodel.ElectricListViewModel
import de.lansavia.clevertanken.viewmodel.ElectricListViewModelFactory
import de.lansavia.clevertanken.viewmodel.FavoritesViewModel
import de.lansavia.clevertanken.viewmodel.MainViewModel

/**
 * The charging stations near the search location (or the chosen place) with the side menu's plug
 * and capacity filters, as the list tab of the charging container.
 */
class ChargingStationsFragment : BaseListFragment(Drive.ELECTRIC, ChargingStation::class.java, false) {

    override fun createFilterViewModel(): FavoritesViewModel? = null

    override fun createListViewModel(viewModel: MainViewModel, stations: FavoriteStationList): BaseListViewModel =
        ViewModelProvider(
            this,
            ElectricListViewModelFactory(requireActivity().application, false, stations, { viewModel }, { prefs })
        )[ElectricListViewModel::class.java]

    override fun removeFavorite(favoriteRecord: FavoriteRecord) {
        ChargingStationFavoritesProvider.getInstance(requireContext()).removeFavorite(requireContext(), favoriteRecord as ChargingStation)
    }
}
