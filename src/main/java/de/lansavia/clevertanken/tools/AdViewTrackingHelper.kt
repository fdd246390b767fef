/*
 * Records ad and campaign impressions for one ad placement, at most once per tracked key until
 * that key is reset. The view layer calls onVisible when an entry appears, and resetVisibility or
 * resetTracking so that it can be counted again. runSuppressed runs a block during which
 * resetVisibility has no effect. A plain advertisement may call its own tracking URL after its
 * placeholders are filled, and is reported to AnalyticsManager. A campaign shown for a station is
 * only reported to AnalyticsManager. All state lives in trackedKeys, a plain mutable set with no
 * synchronization of its own.
 */
package de.lansavia.clevertanken.tools

import android.content.Context
import android.util.Log
import de.lansavia.clevertanken.backend.ads.TrackUrlService
import de.lansavia.clevertanken.backend.ads.adTrackingLog
import de.lansavia.clevertanken.backend.ads.model.Advertisement.AdPlacement
import de.lansavia.clevertanken.backend.ads.model.GeneralAdvertisement
import de.lansavia.clevertanken.backend.tanken.model.marker.HasCampaign
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager.AdPosition
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation

class AdViewTrackingHelper(
    private val applicationContext: Context,
    private val adPlacement: AdPlacement,
    private val getLocation: () -> DisplayableStation?,
) {
    /**
     * Ads use a null stationId, while campaigns carry the station's id, so the same campaign
     * tracking id counts once per station. For example, tracking id 7 shown for stations 1 and 2
     * gives two keys and two reports.
     */
    private data class TrackedKey(
        val stationId: Int?,
        val trackingId: Int,
    )

    private val trackUrlService: TrackUrlService by lazy {
        TrackUrlService()
    }

    /**
     * Holds the keys already reported. When add returns false, a second report is skipped.
     */
    private val trackedKeys = mutableSetOf<TrackedKey>()
    /**
     * True only inside runSuppressed. While it is set, resetVisibility does nothing.
     */
    private var suspended = false

    // --- Analytics Mapping ---

    private fun toAnalyticsPosition(): AdPosition =
        when (adPlacement) {
            AdPlacement.LIST -> AdPosition.LIST
            AdPlacement.FAVORITES_LIST -> AdPosition.FAVORITES_LIST
            AdPlacement.FAVORITES_BANNER -> AdPosition.FAVORITES_BANNER
            AdPlacement.BANNER -> AdPosition.BANNER
            AdPlacement.NEWS_LIST -> AdPosition.NEWS_LIST
            AdPlacement.NEWS_BANNER -> AdPosition.NEWS_BANNER
        }

    // --- Private helpers ---

    private fun extractId(entry: Any): Int? {
        // An entry that is not HasId gives null, which then becomes the stationId of its campaign
        // keys.
        val item = entry as? HasId
        return item?.getId()
    }

    private fun trackAdImpression(advertisement: GeneralAdvertisement) {
        val trackingId = advertisement.trackingId
        if (trackingId == null) {
            adTrackingLog(
                "SKIP_UNTRACKABLE [$adPlacement] " +
                    "entry=${advertisement.javaClass.simpleName} " +
                    "campaignId=${advertisement.campaignId}"
            )
            return
        }

        // The key is marked before any network or analytics call, so if a later step throws, the
        // next onVisible does not retry.
        if (!trackedKeys.add(TrackedKey(null, trackingId))) return

        adTrackingLog(
            "IMPRESSION_AD [$adPlacement] " +
                "trackingId=$trackingId " +
                "hasTrackingUrl=${!advertisement.trackingUrl.isNullOrEmpty()} " +
                "obj=${System.identityHashCode(advertisement)}"
        )
        Log.d(TAG, "Tracking advertisement: $advertisement")

        // A tracking URL that is empty, or is the literal text null after trimming, counts as
        // absent. The analytics report below runs either way.
        val hasTrackingUrl = !advertisement.trackingUrl.isNullOrEmpty() &&
            advertisement.trackingUrl?.trim() != "null"
        adTrackingLog(
            "TRACKING_URL_RAW [$adPlacement] " +
                "trackingId=$trackingId " +
                "rawUrl='${advertisement.trackingUrl}' " +
                "hasTrackingUrl=$hasTrackingUrl"
        )
        if (hasTrackingUrl) {
            // Placeholders are filled with whatever station getLocation returns at this moment,
            // and that may be null.
            val populated =
                AdUrlBuilder.getInstance(applicationContext).fillPlaceholders(
                    advertisement.trackingUrl,
                    adPlacement,
                    getLocation.invoke(),
                )
            adTrackingLog(
                "TRACKING_URL_POPULATED [$adPlacement] " +
                    "trackingId=$trackingId " +
                    "populated='$populated'"
            )
            trackUrlService.trackUrl(populated, null)
            adTrackingLog("EXTERNAL_URL [$adPlacement] trackingId=$trackingId url=$populated")
            Log.d(TAG, "Static banner ($populated) custom tracking url called ($populated)")
        }
        AnalyticsManager.trackAdClick(applicationContext, trackingId, toAnalyticsPosition(), advertisement.adTyp)
        adTrackingLog(
            "FIREBASE_AD [$adPlacement] " +
                "trackingId=$trackingId " +
                "position=${toAnalyticsPosition()}"
        )
    }

    private fun trackCampaignImpressions(
        campaign: HasCampaign,
        stationId: Int?,
    ) {
        // The display list and its start threshold must match those used in resetVisibility, or
        // the keys removed there will not be the ones added here.
        campaign
            .getCampaignDisplayList(AppSettings.getStartThreshold())
            .forEach { displayed ->
                val trackingId = displayed.trackingId
                if (trackingId == null) {
                    adTrackingLog(
                        "SKIP_UNTRACKABLE [$adPlacement] " +
                            "campaignId=${displayed.campaignId}"
                    )
                    return@forEach
                }

                if (!trackedKeys.add(TrackedKey(stationId, trackingId))) {
                    return@forEach
                }

                val campaignId = displayed.campaignId
                adTrackingLog(
                    "IMPRESSION_CAMPAIGN [$adPlacement] " +
                        "campaignId=$campaignId " +
                        "trackingId=$trackingId stationId=$stationId"
                )
                Log.d(TAG, "Tracking Campaign: $campaignId")
                AnalyticsManager.trackAdClick(applicationContext, trackingId, toAnalyticsPosition(), null)
                adTrackingLog(
                    "FIREBASE_CAMPAIGN [$adPlacement] " +
                        "campaignId=$campaignId " +
                        "trackingId=$trackingId " +
                        "position=${toAnalyticsPosition()}"
                )
            }
    }

    /**
     * Resets tracking state.
     */
    fun resetTracking() {
        // Logs and clears only when something was tracked, so repeated resets stay silent.
        if (trackedKeys.isNotEmpty()) {
            adTrackingLog("RESET_ALL [$adPlacement] keys=$trackedKeys")
            trackedKeys.clear()
        }
    }

    fun resetVisibility(entry: Any) {
        if (suspended) return

        // Rebuilds the keys that onVisible would have added, using the tracking ids of the
        // campaign display list at the current start threshold. An entry that is both HasCampaign
        // and GeneralAdvertisement is handled as a campaign, as in onVisible. Entries of any other
        // type are ignored.
        val keys: List<TrackedKey> =
            when (entry) {
                is HasCampaign -> {
                    val stationId = extractId(entry)
                    entry
                        .getCampaignDisplayListTrackingIds(AppSettings.getStartThreshold())
                        .filterNotNull()
                        .map { TrackedKey(stationId, it.toInt()) }
                }

                is GeneralAdvertisement -> {
                    val trackingId = entry.trackingId
                    if (trackingId == null) emptyList() else listOf(TrackedKey(null, trackingId.toInt()))
                }

                else -> return
            }

        // Only keys that were actually present get logged, so resetting an untracked entry is
        // silent.
        keys.forEach { key ->
            if (trackedKeys.remove(key)) {
                adTrackingLog(
                    "RESET_VISIBILITY [$adPlacement] " +
                        "stationId=${key.stationId} trackingId=${key.trackingId}"
                )
            }
        }
    }

    fun onVisible(entry: Any) {
        adTrackingLog("VISIBLE [$adPlacement] entry=${entry.javaClass.simpleName} obj=${System.identityHashCode(entry)}")
        // Entries of any other type are only logged.
        when (entry) {
            is HasCampaign -> trackCampaignImpressions(entry, extractId(entry))
            is GeneralAdvertisement -> trackAdImpression(entry)
        }
    }

    fun runSuppressed(block: () -> Unit) {
        suspended = true
        // The finally clears the flag even if the block throws, so later resets are not left
        // blocked.
        try {
            block()
        } finally {
            suspended = false
        }
    }

    companion object {
        private const val TAG = "AdViewTrackingHelper"
    }
}
