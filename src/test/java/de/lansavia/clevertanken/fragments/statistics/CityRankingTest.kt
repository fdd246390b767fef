package de.lansavia.clevertanken.fragments.statistics

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.viewmodel.StatisticsViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** City statistics screen: the ranking of the fuel type's prices over the period. */
@RunWith(RobolectricTestRunner::class)
class CityRankingTest {
    @Test
    fun rankingListsThePricesOfThePeriod() {
        BackendCalls.server()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[StatisticsViewModel::class.java]
        var ready = false
        viewModel.loadCurrent(activity, { ready = true }, null, null)
        BackendCalls.waitFor { ready }
        viewModel.filter.setCity(activity, viewModel.cities.value!!.first { it.name == "Leipzig" })

        val fragment = CityStatisticsFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(IdResources.recyclerView)!!
        BackendCalls.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue(list.adapter!!.itemCount > 1)
    }
}
