package de.lansavia.clevertanken.viewmodel

import androidx.activity.ComponentActivity
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.model.statistics.HistorySet
import de.lansavia.clevertanken.backend.tanken.model.statistics.PriceData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Price statistics from the stand-in server: a city's price history for a period, and the city ranking of current prices. */
@RunWith(RobolectricTestRunner::class)
class PriceStatisticsTest {
    private fun awaitTrue(flag: () -> Boolean) {
        for (i in 0 until 1200) {
            if (flag()) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
    }

    @Test
    fun historyOfACityAndRanking() {
        BackendCalls.server()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val viewModel = StatisticsViewModel(activity.application)

        var ranked = false
        viewModel.loadCurrent(activity, { ranked = true }, null, null)
        awaitTrue { ranked }
        @Suppress("UNCHECKED_CAST")
        val ranking = viewModel.currentData.value as List<PriceData>
        assertTrue(ranking.isNotEmpty())

        val leipzig = viewModel.cities.value!!.first { it.name == "Leipzig" }
        viewModel.filter.setCity(activity, leipzig)
        viewModel.filter.setTimeFrame(activity, StatisticsViewModel.TimeFrame.LAST_WEEK)
        var charted = false
        viewModel.loadHistory(activity, { charted = true }, null, null)
        awaitTrue { charted }
        val history = viewModel.historyData.value as HistorySet
        assertEquals("Leipzig", history.cities!![0].name)
        assertEquals(7, history.cities!![0].prices!!.size)
        assertTrue(history.countries!![0].prices!!.isNotEmpty())
    }
}
