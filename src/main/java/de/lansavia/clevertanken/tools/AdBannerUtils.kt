/*
 * Publishes the banner and list ads for one drive into AdManager once a backend response arrives,
 * using the favorites placements or the regular ones. It also sets the drive's global campaign on
 * CampaignTracker, but only for the regular screens. Either fake ads or the response's campaigns
 * are used, and both paths download the response's station logos into POIMarkerBitmapCache. The
 * two ad checks at the end differ only in whether a telvador consent setup also turns ads off.
 */
package de.lansavia.clevertanken.tools

import app.ads.AdManager
import android.app.Application
import android.content.Context
import campaign.CampaignTracker
import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.backend.ads.model.Advertisement.AdPlacement
import de.lansavia.clevertanken.backend.images.ImageService
import de.lansavia.clevertanken.backend.tanken.model.BaseResponse
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.POIMarkerBitmapCache

object AdBannerUtils {

fun showBannerAds(
    context: Context,
    drive: Drive,
    response: BaseResponse<*>?,
    trackDrive: Boolean = true,
    isFavot: Boolean = false,
) {
    // Clearing happens before the null check, so a tracked drive loses its old campaigns even when
    // no response arrived.
    if (trackDrive) {
        CampaignTracker.getInstance().clearCampaigns(drive)
    }

    if (response != null) {
        val adManager = AdManager.obtain(context, false)
        val campaignTracker = CampaignTracker.getInstance()

        val bannerPosition = if (isFavot) AdPlacement.FAVORITES_BANNER else AdPlacement.BANNER
        val listPosition = if (isFavot) AdPlacement.FAVORITES_LIST else AdPlacement.LIST

        // With fake ads on, the response's campaigns are never read, but the global campaign and
        // the logo prefetch still run before the early return.
        if (FakeAds.isFakeAdsEnabled(context)) {
            adManager.putAd(bannerPosition, drive, FakeAds.fakeAdFor(context, bannerPosition))
            adManager.putAd(listPosition, drive, FakeAds.fakeAdFor(context, listPosition))

            if (!isFavot) {
                campaignTracker.setGlobalCampaign(drive, response.getGlobalCampaign())
            }
            prefetchLogos(context, response)
            return
        }

        // Each placement has its own try block, so a failure reading the banner campaign still
        // lets the list campaign be set. A missing or failing campaign removes any ad left from an
        // earlier response.
        try {
            val bannerAd = response.getBannerCampaign()
            if (bannerAd != null) {
                adManager.putAd(bannerPosition, drive, bannerAd)
            } else {
                adManager.removeAd(bannerPosition, drive)
            }
        } catch (e: Exception) {
            adManager.removeAd(bannerPosition, drive)
        }

        try {
            val listAd = response.getListCampaign()
            if (listAd != null) {
                adManager.putAd(listPosition, drive, listAd)
            } else {
                adManager.removeAd(listPosition, drive)
            }
        } catch (e: Exception) {
            adManager.removeAd(listPosition, drive)
        }

        if (!isFavot) {
            campaignTracker.setGlobalCampaign(drive, response.getGlobalCampaign())
        }
        prefetchLogos(context, response)
    }
}

private fun prefetchLogos(context: Context, response: BaseResponse<*>) {
    // Lazy, so no ImageService is built when the response has no logos.
    val imageService by lazy {
        ImageService(context, AuthRepository.getInstance(context))
    }

    // Both logo fields of every POI go into one list and duplicates are dropped. A POI whose two
    // fields hold the same URL triggers one download, and a null POI list triggers none.
    val logoUrls = listOfNotNull(
        response.getPOIs()?.map { it.logoMap },
        response.getPOIs()?.map { it.logoMapDetail }
    ).flatten().distinct()
    for (logo in logoUrls) {
        imageService.downloadImage(logo) { bitmap ->
            POIMarkerBitmapCache.getInstance()[logo] = bitmap
        }
    }
}

/**
 * Stricter than isAdsEnabled: a telvador user gets no ads even without an ad-free purchase.
 */
fun shouldShowAds(application: Application): Boolean {
    val isCp = ConsentExtension.isUsingTelvador(application)
    if (isCp) {
        return false
    }

    // The cast throws ClassCastException for any other Application type.
    val app = application as CleverTankenApplication
    return !app.getPurchaseManager().hasAdFree()
}

fun isAdsEnabled(application: Application): Boolean {
    val app = application as CleverTankenApplication
    return !app.getPurchaseManager().hasAdFree()
}
}
