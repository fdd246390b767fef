package chargingfavorites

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
 * The saved charging stations with their groups, as the list tab of the charging favourites
 * container.
 */
class FavoriteChargingStationsListFragment : BaseListFragment(Drive.ELECTRIC, ChargingStation::class.java, true) {

    override fun createFilterViewModel(): FavoritesViewModel? = null

    override fun createListViewModel(viewModel: MainViewModel, stations: FavoriteStationList): BaseListViewModel =
        ViewModelProvider(
            this,
            ElectricListViewModelFactory(requireActivity().application, true, stations, { viewModel }, { prefs })
        )[ElectricListViewModel::class.java]

    override fun removeFavorite(favoriteRecord: FavoriteRecord) {
        ChargingStationFavoritesProvider.getInstance(requireContext()).removeFavorite(requireContext(), favoriteRecord as ChargingStation)
    }
}
