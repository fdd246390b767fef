package fuelfavorites

import androidx.lifecycle.ViewModelProvider
import app.adapter.FavoriteStationList
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.fragments.BaseListFragment
import de.lansavia.clevertanken.viewmodel.BaseListViewModel
import de.lansavia.clevertanken.viewmodel.CombustorListViewModel
import de.lansavia.clevertanken.viewmodel.CombustorListViewModelFactory
import de.lansavia.clevertanken.viewmodel.FavoritesViewModel
import de.lansavia.clevertanken.viewmodel.MainViewModel

/**
 * The saved fuel stations with their groups and current prices, as the list tab of the fuel
 * favourites container; its filter view model carries the price alarm.
 */
class FavoriteTankstellenListFragment : BaseListFragment(Drive.COMBUSTOR, Tankstelle::class.java, true) {

    override fun createFilterViewModel(): FavoritesViewModel =
        ViewModelProvider(this)[FavoritesViewModel::class.java]

    override fun createListViewModel(viewModel: MainViewModel, stations: FavoriteStationList): BaseListViewModel =
        ViewModelProvider(
            this,
            CombustorListViewModelFactory(requireActivity().application, { viewModel }, null, true, stations, { prefs })
        )[CombustorListViewModel::class.java]

    override fun removeFavorite(favoriteRecord: FavoriteRecord) {
        GasStationFavoritesProvider.getInstance(requireContext()).removeFavorite(requireContext(), favoriteRecord)
    }
}
