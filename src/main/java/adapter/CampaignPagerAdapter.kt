package adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.backend.campaign.model.CleverDealCampaign
import de.lansavia.clevertanken.base.views.coupon.CouponView
import de.lansavia.clevertanken.fragments.CampaignDealFragment

/** The campaigns of a station as pages of a ViewPager2, each page the campaign's coupon view. */
class CampaignPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private var campaigns: List<Campaign> = emptyList()

    fun setCampaigns(campaigns: List<Campaign>) {
        this.campaigns = campaigns.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = campaigns.size

    // A station's details list clever deals: each gets its deal page; any other campaign shows its coupon.
    override fun createFragment(position: Int): Fragment = (campaigns[position] as? CleverDealCampaign)?.let { CampaignDealFragment.newInstance(it) }
        ?: CampaignPageFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_CAMPAIGN, campaigns[position]) }
        }

    // Pages are keyed by campaign, so a new list does not reuse the page of another campaign.
    override fun getItemId(position: Int): Long = campaigns[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = campaigns.any { it.hashCode().toLong() == itemId }

    class CampaignPageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            CouponView.create(requireContext(), container, requireArguments().getParcelable<Campaign>(ARG_CAMPAIGN)!!)
    }

    private companion object {
        const val ARG_CAMPAIGN = "campaign"
    }
}
