package tankstellen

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
 * The fuel stations near the search location (or the chosen place), as the list tab of the fuel
 * container.
 */
class TankstellenFragment : BaseListFragment(Drive.COMBUSTOR, Tankstelle::class.java, false) {

    override fun createFilterViewModel(): FavoritesViewModel? = null

    override fun createListViewModel(viewModel: MainViewModel, stations: FavoriteStationList): BaseListViewModel =
        ViewModelProvider(
            this,
            CombustorListViewModelFactory(requireActivity().application, { viewModel }, arguments?.takeIf { it.containsKey("EXTRA_DEAL_ID") }?.getInt("EXTRA_DEAL_ID"), false, stations, { prefs })
        )[CombustorListViewModel::class.java]

    override fun removeFavorite(favoriteRecord: FavoriteRecord) {
        GasStationFavoritesProvider.getInstance(requireContext()).removeFavorite(requireContext(), favoriteRecord)
    }
}
