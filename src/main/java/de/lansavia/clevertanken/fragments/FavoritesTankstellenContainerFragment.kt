/*
 * Combustion favorites screen: a ContainerFragment with the favorites banner placement and two
 * fuel tab titles. It turns ads on, answers true to hasCampaignCount, and uses
 * FavoriteTankstellenListFragment as its content.
 */
package de.lansavia.clevertanken.fragments

import androidx.fragment.app.Fragment
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.base.Drive
import fuelfavorites.FavoriteTankstellenListFragment
import app.resid.StringIds

class FavoritesTankstellenContainerFragment : ContainerFragment(
    Drive.COMBUSTOR,
    Advertisement.AdPlacement.FAVORITES_BANNER,
    listOf(
        StringIds.favoritesFuelFirstTab,
        StringIds.favoritesFuelSecondTab,
    )
) {

    override fun showsAds() = true

    override fun hasCampaignCount() = true

    override fun createContentFragment(): Fragment = FavoriteTankstellenListFragment()
}
