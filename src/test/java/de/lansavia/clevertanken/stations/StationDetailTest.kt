package de.lansavia.clevertanken.stations

import androidx.lifecycle.LiveData
import charging.ChargingCallbacks.PaymentResult
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.tanken.model.StationDetail
import de.lansavia.clevertanken.backend.tanken.model.enums.BeschwerdeTyp
import de.lansavia.clevertanken.viewmodel.StationDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The detail screen's view model: the station's detail and the MTS-K complaint, from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StationDetailTest {

    private fun <T> LiveData<T>.await(): T {
        observeForever { }
        BackendCalls.waitFor { value != null }
        return value!!
    }

    @Test
    fun detailWithPricesAndComplaintReachTheServer() {
        val server = BackendCalls.server()
        val viewModel = StationDetailViewModel(RuntimeEnvironment.getApplication())
        viewModel.selectStation(1002, 3, null)
        val detail = (viewModel.detail.await() as PaymentResult).data as StationDetail
        assertEquals("Station Alexanderplatz", detail.name)
        assertEquals(4, detail.prices.size)

        val sent = viewModel.submitComplaint(1002, BeschwerdeTyp.wrongPriceDiesel, "1,659").await() as PaymentResult
        assertTrue(sent.status.isSuccessful)
        val request = server.lastRequest("/api/mts-k-beschwerde/v1")!!
        assertEquals("wrongPriceDiesel", request.param("errorCode"))

        // An unknown station is refused by the server and reported as failed.
        val refused = viewModel.submitComplaint(999999, BeschwerdeTyp.wrongStatusOpen, "").await() as PaymentResult
        assertFalse(refused.status.isSuccessful)
    }
}
