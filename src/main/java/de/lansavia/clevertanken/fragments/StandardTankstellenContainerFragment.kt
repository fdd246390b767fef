/*
 * Configures a ContainerFragment for combustion drive with banner ad placement and two fuel string
 * ids. It turns on ads, the sliding drawer and the campaign count, and uses TankstellenFragment as
 * the content page.
 */
package de.lansavia.clevertanken.fragments

import androidx.fragment.app.Fragment
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.base.Drive
import app.resid.StringIds
import tankstellen.TankstellenFragment

class StandardTankstellenContainerFragment : ContainerFragment(
  Drive.COMBUSTOR,
  Advertisement.AdPlacement.BANNER,
  listOf(
    StringIds.fuel_container_first,
    StringIds.fuel_container_second,
  ),
) {
  override fun showsAds(): Boolean = true

  override fun hasSlidingDrawer(): Boolean = true

  override fun hasCampaignCount(): Boolean = true

  override fun createContentFragment(): Fragment = TankstellenFragment()
}
