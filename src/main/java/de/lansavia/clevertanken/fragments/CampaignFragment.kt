/*
 * Shows campaigns in a Compose list, fed by a CampaignViewModel taken from the activity under a
 * key derived from the fragment's "campaign" argument. Save, delete, load and visibility events
 * from the list go back to the view model or to analytics. Save and delete return LiveData
 * results, observed against the view lifecycle, and each outcome becomes either a toast or a
 * navigateUp. While resumed, the fragment observes campaigns and forces the window to full
 * brightness, and it undoes both on pause. The companion object passes a Campaign into the
 * fragment through a numeric key in the arguments bundle, and that key can be consumed only once.
 */
package de.lansavia.clevertanken.fragments

import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import de.lansavia.clevertanken.StringResourceIds
import app.resid.StringIds
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.composables.CampaignWithState
import de.lansavia.clevertanken.composables.campaignList
import de.lansavia.clevertanken.viewmodel.CampaignViewModel
import de.lansavia.clevertanken.viewmodel.CampaignViewModelFactory

class CampaignFragment : ComposeBindingFragment() {

    /**
     * Brightness captured by raiseBrightness so that restoreBrightness can put it back; while it
     * is still null, restoreBrightness does nothing.
     */
    private var savedBrightness: Float? = null
    /**
     * Lazy because createViewModel needs the arguments and the activity, which are read only on
     * first use.
     */
    private val viewModel by lazy { createViewModel() }

    @Composable
    override fun Content() {
        // The state stays null until the LiveData first emits, so nothing is drawn before then; an
        // emitted null list is drawn as an empty list.
        val campaignsState by viewModel.getCampaigns().observeAsState()
        campaignsState?.let { campaigns ->
            val campaignsWithState = campaigns?.map {
                // isSaved is read again on every recomposition, so each campaign carries its
                // current saved flag.
                CampaignWithState(
                    campaign = it,
                    isSaved = viewModel.isSaved(it)
                )
            } ?: emptyList()
            campaignList(
                campaigns = campaignsWithState,
                modifier = Modifier.fillMaxWidth(),
                onSave = { saveCoupon(it) },
                onDelete = { deleteCoupon(it) },
                onLoaded = { viewModel.addLoadedCampaign(it) },
                onVisible = { trackAdClick(it) }
            )
        }
    }

    override fun getScreenId(): Int? = null
    override fun getBackType(): BackType = BackType.BACK
    /**
     * A single-campaign title is used when the view model holds one campaign; otherwise the
     * general campaigns title is shown.
     */
    override fun getTitleText(): String
        = getString(
            if (viewModel.hasCampaign()) StringIds.campaignTitle
            else StringResourceIds.campaignsTitle
        )

    override fun onPause() {
        super.onPause()
        // Paired with observeCampaigns in onResume, so campaigns are observed only while the
        // fragment is resumed.
        viewModel.stopObserving(viewLifecycleOwner)
        restoreBrightness()
    }

    override fun onResume() {
        super.onResume()
        viewModel.observeCampaigns(viewLifecycleOwner)
        raiseBrightness()
    }

    override fun onStart() {
        super.onStart()
        // The ad host is toggled off between onStart and onStop.
        adHost.onToggled(false)
    }

    override fun onStop() {
        super.onStop()
        adHost.onToggled(true)
    }

    private fun restoreBrightness() {
        savedBrightness?.let { brightness ->
            val window = (context as Activity).window
            val layoutParams = window.attributes
            layoutParams.screenBrightness = brightness
            window.attributes = layoutParams
        }
    }

    private fun raiseBrightness() {
        val window = (context as Activity).window
        val layoutParams = window.attributes
        // The current value is saved before it is overwritten; 1.0f is the maximum for
        // WindowManager.LayoutParams.screenBrightness.
        savedBrightness = layoutParams.screenBrightness
        layoutParams.screenBrightness = 1.0f
        window.attributes = layoutParams
    }

    private fun deleteCoupon(campaign: Campaign) {
        // The size is read before deleting. If exactly one campaign was listed, a successful
        // delete empties the list, so the screen navigates up.
        val campaignsListSize = viewModel.getCampaigns().value?.size ?: 0
        viewModel.deleteCoupon(campaign).observe(viewLifecycleOwner, FunctionObserver { deleteResult ->
            when (deleteResult) {
                // Null emissions are ignored, here and in saveCoupon.
                null -> {}
                CampaignViewModel.CouponDeleteResult.OK -> if (campaignsListSize == 1) {
                    this.findNavController().navigateUp()
                }
                CampaignViewModel.CouponDeleteResult.ERROR -> getAlertDisplay().showToastFromResource(
                    "MAX-${campaign.campaignId}",
                    StringResourceIds.couponDeleteError
                )
            }
        })
    }

    private fun trackAdClick(campaign: Campaign) {
        AnalyticsManager.trackAdImpression(
            activity,
            campaign.trackingId,
            AnalyticsManager.AdPosition.LIST,
            null
        )
    }

    private fun saveCoupon(campaign: Campaign) {
        viewModel.saveCoupon(campaign).observe(
            viewLifecycleOwner,
            FunctionObserver { saveResult ->
                when (saveResult) {
                    null -> {}
                    CampaignViewModel.CouponSaveResult.NOT_LOADED -> getAlertDisplay().showToastFromResource(
                        "LOADING-${campaign.campaignId}",
                        StringResourceIds.couponNotLoaded
                    )
                    CampaignViewModel.CouponSaveResult.MAX_REACHED -> getAlertDisplay().showToastFromResource(
                        "MAX-${campaign.campaignId}",
                        StringIds.couponMaxReached
                    )
                    // An already-saved coupon counts as success, and both outcomes leave the
                    // screen.
                    CampaignViewModel.CouponSaveResult.ALREADY_SAVED,
                    CampaignViewModel.CouponSaveResult.OK -> findNavController().navigateUp()
                }
            }
        )
    }

    private fun createViewModel(): CampaignViewModel {
        // When there are no arguments, campaignRef is null and the view model key becomes "all";
        // for example, ref 3 gives the key "3".
        val campaignRef = arguments?.getLong("campaign")
        val campaignName = (campaignRef ?: "all").toString()
        val application = requireActivity().application
        val factory = CampaignViewModelFactory(
            application = application,
            tag = campaignName,
            campaign = campaignRef?.takeCampaign()
        )
        // The view model is scoped to the activity and keyed by campaignName, so fragments with
        // the same key share one view model, and the factory is used only when none exists yet.
        return ViewModelProvider(requireActivity(), factory)[campaignName, CampaignViewModel::class.java]
    }

    companion object {
        // Campaigns handed over through the "campaign" argument, keyed by the number put into the bundle.
        private val campaignStore = mutableMapOf<Long, Campaign?>()

        fun createArguments(campaign: Campaign?): Bundle? = campaign?.let {
            Bundle().apply {
                putLong("campaign", it.storeCampaign())
            }
        }

        fun Long?.takeCampaign(): Campaign? {
            return this?.let {
                val campaign = campaignStore[it]
                // The entry is set to null rather than removed, so the key stays in the map and
                // storeCampaign keeps counting upward.
                campaignStore[it] = null
                campaign
            }
        }

        fun Campaign.storeCampaign(): Long {
            // For example, an empty store gives key 1. After that campaign is taken, entry 1
            // remains as null, so the next store gets key 2.
            val nextKey = (campaignStore.keys.maxOrNull() ?: 0L) + 1L
            campaignStore[nextKey] = this
            return nextKey
        }
    }
}
