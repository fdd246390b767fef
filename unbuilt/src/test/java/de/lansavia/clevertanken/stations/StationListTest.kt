package de.lansavia.clevertanken.stations

import app.adapter.FavoriteStationList
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.backend.tanken.model.filter.ListOrder
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.FavoritesProvider2
import de.lansavia.clevertanken.base.tools.SearchProvider
import de.lansavia.clevertanken.tools.AppPreferences
import de.lansavia.clevertanken.viewmodel.CombustorListViewModel
import de.lansavia.clevertanken.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The list tab's view model: a place search and the favourites list with current prices, from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StationListTest {

    /** The activity's permission check with the location granted. */
    private val permissionGranted = object : SearchProvider {
        override fun searchCleverLaden(drive: Drive, searchfilter: SearchFilter, cleverladenfilter: CleverLadenSearchFilter) = RequestResult.OK
        override suspend fun search(filter: SearchFilter, ignoreMaxAge: Boolean) = RequestResult.OK
    }

    private fun load(viewModel: CombustorListViewModel): RequestResult {
        var result: RequestResult? = null
        viewModel.load(true) { result = it }
        BackendCalls.waitFor { result != null }
        return result!!
    }

    @Test
    fun placeSearchSortedAndFavourites() {
        BackendCalls.server()
        val context = RuntimeEnvironment.getApplication()
        AppPreferences.setDsgvoAgreementAsked(context, true)
        val main = MainViewModel(context)
        main.setSearchFilter(SearchFilter(fuelType = 3, radius = 10, searchMethod = SuchMethode.FESTGELEGTER_ORT, specifiedSearchLocation = "Muenchen", showOutdated = 0, limit = 10))

        val list = CombustorListViewModel(context, { main }, null, false, FavoriteStationList(Tankstelle::class.java, false)) { permissionGranted }
        assertEquals(RequestResult.OK_FULL_REFRESH, load(list))
        assertEquals(listOf(2002, 2001), list.getEntries().value!!.map { (it as Tankstelle).id })

        // The favourites tab lists the favourites with their current prices, in the chosen order.
        val favorites = FavoritesProvider2.getInstance(context)
        favorites.setFavorites(context, ArrayList())
        favorites.addFavorite(context, Tankstelle().apply { id = 1001 })
        favorites.addFavorite(context, Tankstelle().apply { id = 1002 })
        val favList = CombustorListViewModel(context, { main }, null, true, FavoriteStationList(Tankstelle::class.java, true)) { permissionGranted }
        load(favList)
        fun shown() = favList.getEntries().value!!.filterIsInstance<Tankstelle>()
        assertEquals(listOf(1001, 1002), shown().map { it.id })
        assertEquals(1.639f, shown()[1].aktuellerPreis.preis, 0.0001f)
        favList.setListOrder(ListOrder.PREIS)
        assertEquals(listOf(1002, 1001), shown().map { it.id })
    }
}
