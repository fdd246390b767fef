/*
 * Shows the Tankstellen map inside the shared container for combustion drive, with a banner ad
 * slot, a sliding drawer and a campaign count.
 */
package de.lansavia.clevertanken.fragments

import androidx.fragment.app.Fragment
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.base.Drive

/**
 * Container fragment displaying the map of Tankstellen.
 */
class MapTankstellenContainerFragment :
    ContainerFragment(Drive.COMBUSTOR, Advertisement.AdPlacement.BANNER) {

    override fun hasSlidingDrawer(): Boolean {
        return true
    }

    override fun hasCampaignCount(): Boolean {
        return true
    }

    override fun createContentFragment(): Fragment {
        return TankstellenMapFragment().apply {
            // The map receives the container's own arguments unchanged.
            arguments = this@MapTankstellenContainerFragment.arguments
        }
    }

}
