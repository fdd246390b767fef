package de.lansavia.clevertanken.detail

import android.os.Bundle
import android.os.Parcel
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.activities.MTSKReportPricesActivity
import de.lansavia.clevertanken.activities.StandardReportPricesActivity
import de.lansavia.clevertanken.backend.BackendCalls
import de.lansavia.clevertanken.backend.auth.login.NativeLogin
import de.lansavia.clevertanken.backend.tanken.model.FuelPrice
import de.lansavia.clevertanken.backend.tanken.model.FuelType
import de.lansavia.clevertanken.backend.tanken.model.Spritsorte
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.dialogs.ReportPriceDialog
import de.lansavia.clevertanken.fragments.ReportPricesFragment
import de.lansavia.clevertanken.viewmodel.FuelPriceViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.joda.time.DateTime
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Report prices / MTS-K complaint: the detail's report screen lists the station's prices; a price set in
 * the report dialog reaches the server, and tapping an MTS-K price opens the complaint form, whose complaint
 * reaches the server and closes the form.
 */
@RunWith(RobolectricTestRunner::class)
class ReportPricesScreenTest {

    @Test
    fun reportedPriceAndComplaintReachTheServer() {
        val server = BackendCalls.server()
        val context = RuntimeEnvironment.getApplication()
        val station = Tankstelle(1002, "Station Alexanderplatz", "Suedkraft", "Alexanderstr. 3", "10178", "Berlin", "DE", 0, true,
            null, 52.5219f, 13.4132f, emptyList(), 0f, emptyList(), emptyList(), emptyList(), false)
        val report = Robolectric.buildActivity(StandardReportPricesActivity::class.java,
            StandardReportPricesActivity.createIntent(context, station, null)).setup().get()
        val list = report.findViewById<RecyclerView>(R.id.recyclerView)!!
        BackendCalls.waitFor { (list.adapter?.itemCount ?: 0) == 4 }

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
            // what the report dialog hands back once a price is set
            val fragment = report.supportFragmentManager.fragments.first { it is ReportPricesFragment }
            val diesel = ViewModelProvider(fragment)[FuelPriceViewModel::class.java].getPrices().value!!.first { it.fuelType.id == 3 }
            fragment.parentFragmentManager.setFragmentResult("price_result",
                Bundle().apply { putString("price", "1.659"); putParcelable("fuel_type", diesel.fuelType) })
            BackendCalls.waitFor { server.lastRequest("/api/preise-melden/v1") != null }
            assertTrue(server.lastRequest("/api/preise-melden/v1")!!.json().toString().contains("\"preis\":\"1.659\""))
        } finally {
            auth.logout(context)
        }

        // the stand-in's prices are MTS-K prices: a tap opens the complaint form for that fuel
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val complaintIntent = shadowOf(report).nextStartedActivity
        assertEquals(MTSKReportPricesActivity::class.java.name, complaintIntent.component!!.className)
        val complaint = Robolectric.buildActivity(MTSKReportPricesActivity::class.java, complaintIntent).setup().get()
        val value = complaint.findViewById<android.widget.EditText>(R.id.formEditText)!!
        complaint.findViewById<Spinner>(R.id.formSpinner)!!.setSelection(4) // wrong Diesel price
        // once the station's detail is loaded, choosing the Diesel entry fills in its current price
        BackendCalls.waitFor { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); value.text.toString() == "1.639" }
        value.setText("1,659")
        complaint.findViewById<android.view.View>(R.id.formButton)!!.performClick()
        BackendCalls.waitFor { complaint.isFinishing }
        val sent = server.lastRequest("/api/mts-k-beschwerde/v1")!!
        assertEquals("wrongPriceDiesel", sent.param("errorCode"))
        assertEquals("1002", sent.param("id"))
        assertEquals("1.659", sent.param("newValue"))
    }

    /** A price that is not an MTS-K price opens the report dialog within the limits of its fuel type's group. */
    @Test
    fun reportDialogTakesTheLimitsOfTheFuelTypesGroup() {
        BackendCalls.server()
        val context = RuntimeEnvironment.getApplication()
        // Premium Diesel (12) belongs to the Diesel group (3), whose limits are 1.2 to 2.4
        val station = Tankstelle(1002, "Station Alexanderplatz", "Suedkraft", "Alexanderstr. 3", "10178", "Berlin", "DE", 0, true,
            null, 52.5219f, 13.4132f, emptyList(), 0f, listOf(Spritsorte(12, "Premium Diesel", 3, "Diesel")), emptyList(), emptyList(), false)
        val report = Robolectric.buildActivity(StandardReportPricesActivity::class.java,
            StandardReportPricesActivity.createIntent(context, station, null)).setup().get()
        val fragment = report.supportFragmentManager.fragments.first { it is ReportPricesFragment }
        val viewModel = ViewModelProvider(fragment)[FuelPriceViewModel::class.java]
        BackendCalls.waitFor { viewModel.getFuelTypeGroups().value != null && viewModel.getPrices().value != null }
        val premium = Parcel.obtain().run {
            writeInt(12); writeString("Premium Diesel"); setDataPosition(0); FuelType.CREATOR.createFromParcel(this)
        }
        viewModel.setPrices(listOf(FuelPrice(null, DateTime.now(), DateTime.now(), false, premium, "1.799")))
        val list = report.findViewById<RecyclerView>(R.id.recyclerView)!!
        BackendCalls.waitFor {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.widget.TextView>(R.id.summaryTitle)?.text?.toString() == "Premium Diesel"
        }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = fragment.parentFragmentManager.findFragmentByTag("SET-PRICE-Premium Diesel") as ReportPriceDialog
        assertEquals(1.2f, dialog.requireArguments().getFloat("min"), 0.001f)
        assertEquals(2.4f, dialog.requireArguments().getFloat("max"), 0.001f)
    }
}
