package de.lansavia.clevertanken.stations

import androidx.lifecycle.LiveData
import charging.ChargingCallbacks.PaymentResult
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.backend.auth.login.NativeLogin
import de.lansavia.clevertanken.backend.tanken.backend.ReportPriceData
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.viewmodel.FuelPriceViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The report-prices screen's view model: the station's prices, then a report that reaches the server. */
@RunWith(RobolectricTestRunner::class)
class PriceReportTest {

    private fun <T> LiveData<T>.await(): T {
        observeForever { }
        BackendCalls.waitFor { value != null }
        return value!!
    }

    @Test
    fun reportPriceWhenLoggedIn() {
        val server = BackendCalls.server()
        val context = RuntimeEnvironment.getApplication()
        val station = Tankstelle().apply { id = 1002 }
        val viewModel = FuelPriceViewModel(context)

        // Without an account nothing is sent.
        val refused = viewModel.reportPrice(station, ReportPriceData(3, "1.659")).await() as PaymentResult
        assertEquals(-6, refused.status.errorCode)

        assertTrue(viewModel.loadPrices(1002).await())
        val diesel = viewModel.getPrices().value!!.first { it.fuelType.id == 3 }
        viewModel.updatePrice(3, "1.659")
        assertEquals("1.659", viewModel.getPrices().value!!.first { it.fuelType.id == 3 }.price)

        val auth = AuthRepository.getInstance(context)
        auth.addLoginProvider(context, AuthProvider.LoginType.NATIVE, NativeLogin())
        var loggedIn: Boolean? = null
        auth.login(context, null, "demo", "demo-password", object : AuthRepository.LoginCallback {
            override fun onFinished(type: AuthProvider.LoginType, success: Boolean, errorCode: Int, error: String?) {
                loggedIn = success
            }

            override fun onLoadingUser() {}
        })
        BackendCalls.waitFor { loggedIn != null }
        try {
            val sent = viewModel.reportPrice(station, ReportPriceData(diesel.fuelType.id, "1.659")).await() as PaymentResult
            assertTrue(sent.status.isSuccessful)
            assertEquals(true, sent.data)
            val body = server.lastRequest("/api/preise-melden/v1")!!.json().toString()
            assertTrue(body, body.contains("\"preis\":\"1.659\""))
            // A price the server cannot accept is reported as failed.
            val wrong = viewModel.reportPrice(station, ReportPriceData(3, "9.999")).await() as PaymentResult
            assertFalse(wrong.status.isSuccessful)
        } finally {
            auth.logout(context)
        }
    }
}
