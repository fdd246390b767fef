package coupons

import android.app.Activity
import androidx.navigation.NavController
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.fragments.CampaignFragment

object CouponNavigator {

    /**
     * A station with several campaigns opens the campaign page without a preselected campaign, so
     * the user picks one there.
     */
    fun openCouponSelection(activity: Activity?, station: Tankstelle, navController: NavController) {
        if (activity == null || station.getCampaignDisplayList(Int.MAX_VALUE).isEmpty()) {
            return
        }
        navController.navigate(IdResources.campaignDestination, CampaignFragment.createArguments(null))
    }
}
