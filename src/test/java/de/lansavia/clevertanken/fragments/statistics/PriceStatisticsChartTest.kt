package de.lansavia.clevertanken.fragments.statistics

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.charts.LineChart
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.model.statistics.HistorySet
import de.lansavia.clevertanken.viewmodel.StatisticsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Price statistics screen: the chart of the chosen fuel type over the period, one line per area. */
@RunWith(RobolectricTestRunner::class)
class PriceStatisticsChartTest {
    @Test
    fun chartShowsCountryStateAndCityLines() {
        BackendCalls.server()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the statistics tabs share the activity's view model; a city is chosen before the chart opens
        val viewModel = ViewModelProvider(activity)[StatisticsViewModel::class.java]
        var ready = false
        viewModel.loadCurrent(activity, { ready = true }, null, null)
        BackendCalls.waitFor { ready }
        viewModel.filter.setCity(activity, viewModel.cities.value!!.first { it.name == "Leipzig" })

        val fragment = PriceStatisticsFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val chart = view.findViewById<LineChart>(IdResources.lineChart)!!
        BackendCalls.waitFor { chart.data != null }
        assertEquals(View.VISIBLE, chart.visibility)
        // one legend row per named line: country, state, city
        assertEquals(3, view.findViewById<LinearLayout>(IdResources.chartContainer)!!.childCount)
        assertTrue(chart.data!!.dataSets.all { it.entryCount > 0 })
        // each dashed forecast line ends at its area's predicted price for tomorrow
        val history = viewModel.historyData.value as HistorySet
        val predictions = listOf(history.countries!!, history.states!!, history.cities!!).map { it[0].prediction!! }
        assertEquals(predictions, chart.data!!.dataSets.filter { it.isDashedLineEnabled }.map { it.entries.last().y })
    }
}
