/*
 * Shows the charging station map inside the shared container for electric drive, with a banner ad
 * slot and a sliding drawer.
 */
package de.lansavia.clevertanken.fragments

import androidx.fragment.app.Fragment
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.base.Drive

/**
 * Container fragment displaying the map of charging stations.
 */
class MapChargingStationsContainerFragment :
    ContainerFragment(Drive.ELECTRIC, Advertisement.AdPlacement.BANNER) {

    override fun hasSlidingDrawer(): Boolean {
        return true
    }

    override fun createContentFragment(): Fragment {
        return ChargingStationMapFragment().apply {
            // The map receives the container's own arguments unchanged.
            arguments = this@MapChargingStationsContainerFragment.arguments
        }
    }

}
