/*
 * Shows one campaign deal, passed in as a serialized argument, inside a detail card layout.
 * newInstance stores the campaign under "arg_clever_deal", onCreateView inflates the binding, and
 * onViewCreated reads the campaign back and fills the card. It loads the background and teaser
 * images through Picasso from the logo URL base, then applies the name, description and menu
 * color. It also wires two click targets that both open CleverDealsActivity scrolled to this
 * campaign's id.
 */
package de.lansavia.clevertanken.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.squareup.picasso.Picasso
import app.ui.binding.ChargingDetailBinding
import de.lansavia.clevertanken.activities.CleverDealsActivity
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.backend.campaign.model.CleverDealCampaign
import de.lansavia.clevertanken.backend.images.ImageService

class CampaignDealFragment : BaseFragment() {

    /**
     * Set in onCreateView, so getContentView and onViewCreated work only after the view has been
     * inflated.
     */
    private lateinit var binding: ChargingDetailBinding

    override fun getScreenId(): Int? = 0

    companion object {
        @JvmStatic
        fun newInstance(campaign: Campaign): CampaignDealFragment {
            val fragment = CampaignDealFragment()
            val args = Bundle()
            // The key must match the one onViewCreated checks; with any other key the card stays
            // unfilled.
            args.putSerializable("arg_clever_deal", campaign)
            fragment.arguments = args
            return fragment
        }
    }

    private fun openDealFromActivity(campaign: CleverDealCampaign?, view: View) {
        requireActivity().startActivity(
            CleverDealsActivity.createIntentScrollingTo(
                context,
                campaign!!.campaignId
            )
        )
    }

    private fun openDealFromContext(campaign: CleverDealCampaign, view: View) {
        requireContext().startActivity(
            CleverDealsActivity.createIntentScrollingTo(
                context,
                campaign.campaignId
            )
        )
    }

    fun getContentView(): View = binding.root

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChargingDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments
        // Without the argument the inflated layout is left as is, with no listeners, images or
        // texts set.
        if (args != null && args.containsKey("arg_clever_deal")) {
            val campaignContainer = args.getSerializable("arg_clever_deal") as CleverDealCampaign?

            binding.detailsPanel.setOnClickListener {
                openDealFromActivity(campaignContainer, it)
            }

            val picasso = Picasso.get()
            campaignContainer!!.background?.let {
                // The image address is the logo base, a slash and the background value, so a
                // background of x.png is fetched from the base followed by /x.png.
                picasso.load("${ImageService.getLogoUrl()}/$it")
                    .into(binding.statusIcon)
            }
            // The teaser icon is shown only for a non-null teaser; otherwise it is set to GONE so
            // it takes no space in the layout.
            campaignContainer.teaser?.let {
                binding.actionIcon.visibility = View.VISIBLE
                picasso.load("${ImageService.getLogoUrl()}/$it")
                    .into(binding.actionIcon)
            } ?: run {
                binding.actionIcon.visibility = View.GONE
            }
            binding.priceUnit.text = campaignContainer.name
            campaignContainer.menuColor?.let {
                // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException otherwise; one color tints the name, the divider and
                // the background behind the status image.
                val color = Color.parseColor(it)
                binding.priceUnit.setTextColor(color)
                binding.divider.setBackgroundColor(color)
                binding.statusIcon.setBackgroundColor(color)
            }

            binding.description.text = campaignContainer.description
            binding.description.setExpandEnabled(false)

            binding.priceValue.setOnClickListener {
                openDealFromContext(campaignContainer, it)
            }

            // The footer is hidden for every campaign shown here.
            binding.footer.visibility = View.GONE

        }
    }

}
