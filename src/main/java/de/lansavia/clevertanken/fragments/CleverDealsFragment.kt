/*
 * Deals screen with a Compose header above a ViewPager2 that cannot be swiped. The header observes
 * the search filter, charging filter and station count from the main view model. It shows a
 * settings summary, a campaign count banner when the count is above zero, and a list/map segmented
 * control. The chosen option decides the pager page, so the control is the only way to switch
 * pages. The pager's DealPagerAdapter takes the campaign id of the host activity, which must be a
 * CleverTankenDealsActivity. onResume disposes the header composition.
 */
package de.lansavia.clevertanken.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController
import app.ui.binding.ComposePagerBinding
import de.lansavia.clevertanken.CleverTankenDealsActivity
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.composables.CampaignCountBanner
import de.lansavia.clevertanken.composables.SettingsSummary
import de.lansavia.clevertanken.composables.base.Option
import de.lansavia.clevertanken.composables.base.SegmentedControl
import de.lansavia.clevertanken.composables.setCTContent
import de.lansavia.clevertanken.viewmodel.obtainMainViewModel

class CleverDealsFragment : ViewBindingFragment<ComposePagerBinding>() {

    override fun getScreenId(): Int? = null

    private val viewModel by obtainMainViewModel()

    /**
     * Called with no campaign from the count banner; CampaignFragment.createArguments builds the
     * bundle for the campaign destination either way.
     */
    private fun openCampaign(campaign: Campaign? = null) {
        val bundle = CampaignFragment.createArguments(campaign)
        findNavController().navigate(IdResources.campaignDestination, bundle)
    }

    override fun bindView(view: View) = ComposePagerBinding.bind(view)

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ComposePagerBinding = ComposePagerBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()
        // Drops the header composition so it is built anew
        binding.composeView.disposeComposition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.composeView.setCTContent(drive) {
            val search by viewModel.searchFilter.observeAsState()
            val filter by viewModel.chargingFilter.observeAsState()
            val stationCount by viewModel.stationCount.observeAsState()
            Column {
                SettingsSummary(drive, search, filter)
                // The banner appears only for a positive count; tapping it opens the campaign
                // destination without a specific campaign.
                if (stationCount!! > 0) {
                    CampaignCountBanner(stationCount!!) {
                        openCampaign()
                    }
                }
                // Each option's position in this list is the page index handed to the pager, so
                // "list" maps to page 0 and "map" to page 1.
                val options = listOf(
                    Option(
                        "list",
                        getString(StringResourceIds.dealsListOption)
                    ),
                    Option(
                        "map",
                        getString(StringResourceIds.dealsMapOption)
                    )
                )
                // The chosen id survives recreation, such as rotation, and starts as the pager's
                // current page, or "list" if that page matches no option.
                val selectedOption = rememberSaveable {
                    mutableStateOf((options.getOrNull(binding.viewPager.currentItem) ?: options[0]).id)
                }
                val selectedOptionItem = options.find { it.id == selectedOption.value }
                val optionIds = options.map { it.id }
                Box(modifier = Modifier.padding(10.dp)) {
                    SegmentedControl(
                        options,
                        selectedOptionItem,
                        { opt ->
                            selectedOption.value = opt.id
                            // This call leaves smooth scrolling on, so a tap on the control
                            // animates the page change.
                            binding.viewPager.setCurrentItem(
                                optionIds.indexOf(opt.id),
                            )
                        },
                    )
                }
                // Runs on every recomposition and jumps without animation, keeping the pager on
                // the saved option; with "map" restored after recreation the pager goes straight
                // to page 1.
                binding.viewPager.setCurrentItem(
                    optionIds.indexOf(selectedOption.value),
                    false,
                )
            }
        }
        val adapter = DealPagerAdapter(
            requireActivity(),
            (requireActivity() as CleverTankenDealsActivity).campaignId
        )
        binding.viewPager.let {
            it.adapter = adapter
            // Swiping is turned off, so pages change only through the segmented control above.
            it.isUserInputEnabled = false
        }
    }

}
