/*
 * Draws the deal badge of a station list entry inside a fixed-size box, showing either a campaign
 * logo or one or two price tags. Campaigns are first turned into PriceTagDeal values.
 * ListEntryDealComposable then uses AppSettings.getStartThreshold() and the number of deals to
 * decide how many deals to draw. Each deal draws either an image or a tilted price tag.
 */
package de.lansavia.clevertanken.composables.list.station

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.squareup.picasso.Picasso

import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.backend.campaign.model.StandardCampaign
import de.lansavia.clevertanken.backend.images.ImageService
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.composables.PriceTagComposable
import de.lansavia.clevertanken.composables.base.RemoteImageComposable

@Composable
fun ListEntryDealLegacyComposable(firstPrice: Float?, secondPrice: Float?, campaigns: List<Campaign>, modifier: Modifier = Modifier,
                        width: Dp=40.dp, height: Dp=100.dp) {
    ListEntryDealComposable(firstPrice, secondPrice, campaigns.map { it.toPriceTagDeal() }, modifier, width, height)
}

/**
 * Only a StandardCampaign becomes an image deal with logos; any other campaign gets null logos and
 * is drawn as a price tag.
 */
fun Campaign.toPriceTagDeal(): PriceTagDeal {
    return PriceTagDeal(this is StandardCampaign, menuIcon, (this as? StandardCampaign)?.logoList, (this as? StandardCampaign)?.logoListDark)
}

@Composable
fun ListEntryDealComposable(firstPrice: Float?, secondPrice: Float?, campaigns: List<PriceTagDeal>, modifier: Modifier = Modifier,
                  width: Dp=40.dp, height: Dp=100.dp) {
    // Nothing is drawn when there are no deals or when the threshold is zero or below.
    if (campaigns.isNotEmpty() && AppSettings.getStartThreshold() > 0) {
        Box(modifier = modifier.size(width, height)) {
            when {
                // With a threshold of 1 and two or more deals, no branch matches and the box stays
                // empty.
                AppSettings.getStartThreshold() >= 1 && campaigns.size == 1 -> campaigns.single().ApplyDeal(firstPrice, modifier = Modifier.align(Alignment.Center))
                AppSettings.getStartThreshold() >= 2 && campaigns.size > 1 -> {
                    // The second deal is drawn first so the first lies on top; index 1 rotates by
                    // 10 degrees and -1 by -10. Deals after the second are ignored.
                    campaigns[1].ApplyDeal(secondPrice, Modifier.align(Alignment.Center), 1)
                    campaigns[0].ApplyDeal(firstPrice, Modifier.align(Alignment.Center), -1)
                }
                else -> {
                }
            }
        }
    }
}

@Composable
private fun PriceTagDeal.ApplyDeal(price: Float?, modifier: Modifier = Modifier, index: Int = -1) {
    // The dark-theme logo is chosen while the system is in dark mode.
    if (imageDeal) ImageDeal(this.getLogo(isSystemInDarkTheme()), this.menuIcon, modifier)
    else PriceDeal(price, index, modifier)
}

@Composable
private fun PriceDeal(price: Float?, index: Int = -1, modifier: Modifier = Modifier) {
    // stacked price tags are tilted by their index
    price?.let { PriceTagComposable(it, modifier = modifier.padding(4.dp).rotate((index * 10).toFloat()), 16.sp) }
}

@Composable
private fun ImageDeal(imageUrl: String, menuIcon: String?, modifier: Modifier = Modifier) {
    if(menuIcon != null) {
        // Keyed on menuIcon, so the prefetch reruns only when the icon name changes. fetch() loads
        // the image into Picasso's cache without showing it.
        LaunchedEffect(menuIcon) {
            Picasso.get().load("${ImageService.getLogoUrl()}/$menuIcon").fetch()
        }
    }
    RemoteImageComposable(imageUrl, modifier = modifier.fillMaxWidth().size(42.dp))
}
