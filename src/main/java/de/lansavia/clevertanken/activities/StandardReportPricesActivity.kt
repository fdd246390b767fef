/*
 * Opens the price report form for a station. The station and its optional price list are carried
 * as parcelable intent extras into the fragment's arguments.
 */
package de.lansavia.clevertanken.activities

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.FuelPrice
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.fragments.ReportPricesFragment

class StandardReportPricesActivity : SimpleFragmentActivity() {

    companion object Launcher {
        fun createIntent(context: Context, station: Tankstelle, prices: List<FuelPrice>?): Intent {
            val intent = Intent(context, StandardReportPricesActivity::class.java)

            intent.putExtra("station", station)
            // The prices extra is only written for a non-null list, so its absence later means
            // null. An empty list still arrives as an empty list, and a null one as null.
            prices?.let { intent.putExtra("prices", it.toTypedArray()) }

            return intent
        }


    }

    override val backType: BackType
        get() = BackType.BACK
    override val titleText: String
        get() = getString(StringResourceIds.stationPricesTitle)

    override fun createFragment(): Fragment {
        return ReportPricesFragment().apply {
            // The station extra must be present, because the !! throws otherwise. Array elements
            // are cast back to FuelPrice one by one.
            arguments = ReportPricesFragment.createArguments(intent.getParcelableExtra<Tankstelle>("station")!!,
                    if (intent.hasExtra("prices")) intent.getParcelableArrayExtra("prices")?.map { it as FuelPrice }?.toList()
                    else null)
        }
    }
}
