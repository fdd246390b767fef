/*
 * Electric-drive favorites screen: a ContainerFragment with the favorites banner placement and two
 * charging tab titles. It turns ads on and uses FavoriteChargingStationsListFragment as its
 * content.
 */
package de.lansavia.clevertanken.fragments

import androidx.fragment.app.Fragment
import chargingfavorites.FavoriteChargingStationsListFragment
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.base.Drive
import app.resid.StringIds

class FavoritesChargingStationsContainerFragment : ContainerFragment(
    Drive.ELECTRIC,
    Advertisement.AdPlacement.FAVORITES_BANNER,
    listOf(
        StringIds.favoritesChargingFirstTab,
        StringIds.favoritesChargingSecondTab,
    )
) {

    override fun showsAds() = true

    override fun createContentFragment(): Fragment = FavoriteChargingStationsListFragment()
}
