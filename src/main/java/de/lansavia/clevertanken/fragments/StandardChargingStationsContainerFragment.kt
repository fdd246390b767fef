/*
 * Configures a ContainerFragment for electric drive with banner ad placement and two charging
 * string ids. It turns on ads and the sliding drawer and uses ChargingStationsFragment as the
 * content page.
 */
package de.lansavia.clevertanken.fragments

import androidx.fragment.app.Fragment
import chargingstations.ChargingStationsFragment
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.base.Drive
import app.resid.StringIds

class StandardChargingStationsContainerFragment : ContainerFragment(
    Drive.ELECTRIC,
    Advertisement.AdPlacement.BANNER,
    listOf(
        StringIds.charging_container_first,
        StringIds.charging_container_second,
    ),
) {
  override fun showsAds(): Boolean = true

  override fun hasSlidingDrawer(): Boolean = true

  override fun createContentFragment(): Fragment = ChargingStationsFragment()
}
