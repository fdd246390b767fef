/*
 * Opens the complaint form for one station and fuel type. Both ids travel as int intent extras and
 * are passed into the fragment's arguments.
 */
package de.lansavia.clevertanken.activities

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.fragments.MTSKComplaintFragment

class MTSKReportPricesActivity : SimpleFragmentActivity() {

    companion object Launcher {
        fun createIntent(context: Context, stationId: Int, fuelTypeId: Int): Intent {
            val intent = Intent(context, MTSKReportPricesActivity::class.java)
            intent.putExtra("station.id", stationId)
            intent.putExtra("fuel.type.id", fuelTypeId)
            return intent
        }
    }

    override val backType: BackType
        get() = BackType.CLOSE
    override val titleText: String
        get() = getString(StringResourceIds.complaintTitle)

    override fun createFragment(): Fragment {
        return MTSKComplaintFragment().apply {
            // A missing extra reads as 0, so the fragment then gets 0 for that id instead of the
            // launch failing.
            this.arguments = MTSKComplaintFragment.createArguments(
                intent.getIntExtra("station.id", 0),
                intent.getIntExtra("fuel.type.id", 0)
            )
        }
    }
}
