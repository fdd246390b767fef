/*
 * Adds impression and click tracking to ad holders. An impression counts once the ad is loaded and
 * has stayed visible to the user for 500 ms: onAdVisible schedules a check on the root view, and
 * onAdHidden cancels it and clears the tracked flag, so each new showing can count again.
 * Impressions and clicks go to the ad's own tracking or click URL, expanded by AdUrlBuilder with
 * the placement and the current location, and to AnalyticsManager. Each step is written to the ad
 * tracking log.
 */
package de.lansavia.clevertanken.views.advertisment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import de.lansavia.clevertanken.backend.ads.TrackUrlService;
import de.lansavia.clevertanken.backend.ads.TrackUrlServiceKt;
import de.lansavia.clevertanken.backend.ads.model.GeneralAdvertisement;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.tools.AdUrlBuilder;
import app.settings.FusedLocationProvider;
import app.log.DebugLog;

import kotlin.Unit;

public abstract class TrackingAdViewHolder extends BaseAdViewHolder {

    /**
     * Becomes true once the current showing has been counted; it blocks rescheduling until
     * onAdHidden clears it.
     */
    private boolean visibilityTracked = false;

    protected Context context2;

    TrackingAdViewHolder(View itemView, Context context, boolean trackingDisabled) {
        super(itemView, context, trackingDisabled);
        this.context2 = context;
    }

    private static final String TAG = "c";

    /**
     * Kept as a single Runnable instance so removeCallbacks can cancel exactly the pending check.
     */
    private final Runnable visibilityCheck = this::trackVisibility;

    private void trackVisibility() {
        // Both conditions are checked again after the delay, so an ad that was hidden or scrolled
        // away in the meantime is not counted.
        if (isLoaded() && isVisibleToUser()) {
            this.visibilityTracked = true;
            Log.d(TAG, "General Advertisment gets visible");
            TrackUrlServiceKt.adTrackingLog("BECAME_VISIBLE [" + this.getPlacement() + "] trackingId=" + this.getGeneralAd().getTrackingId());
            this.trackImpression();
        }
    }

    /**
     * Callbacks for TrackUrlService; they ignore the result and return null in place of Kotlin
     * Unit.
     */
    private static Unit onClickTracked(Boolean given) {
        return null;
    }

    private static Unit onImpressionTracked(Boolean given) {
        return null;
    }


    @Override
    protected void onAdHidden() {
        this.rootView.removeCallbacks(visibilityCheck);
        if (this.visibilityTracked) {
            TrackUrlServiceKt.adTrackingLog("RESET_VISIBILITY [" + this.getPlacement() + "] trackingId=" + (this.getGeneralAd() != null ? this.getGeneralAd().getTrackingId() : null));
        }
        this.visibilityTracked = false;
    }

    @Override
    protected void onAdVisible() {
        if (isLoaded() && this.isVisibleToUser() && !visibilityTracked) {

// need to remove callbacks, even the ones that are scheduled but did not run yet.
            this.rootView.removeCallbacks(visibilityCheck);

            // trackVisibility runs after 500 ms; until then onAdHidden can still cancel it.
            this.rootView.postDelayed(visibilityCheck, 500);

        }
    }

    /**
     * NEWS_LIST, NEWS_BANNER, BANNER and any other placement without a case are reported as
     * BANNER; a null placement throws NullPointerException.
     */
    protected AnalyticsManager.AdPosition getAdPosition() {
        switch (getPlacement()) {
            case LIST:
                return AnalyticsManager.AdPosition.LIST;
            case FAVORITES_LIST:
                return AnalyticsManager.AdPosition.FAVORITES_LIST;
            case FAVORITES_BANNER:
                return AnalyticsManager.AdPosition.FAVORITES_BANNER;
            default:
                return AnalyticsManager.AdPosition.BANNER;
        }
    }

    public GeneralAdvertisement getGeneralAd() {
        // The bound ad must be a GeneralAdvertisement, or this cast throws ClassCastException; the
        // result is null before setAdData.
        return (GeneralAdvertisement) super.getAd();
    }

    protected void handleClick() {
        String clickUrl = this.getGeneralAd().getClickUrl();
        // The external click URL is skipped when it is null, empty or the text "null" after
        // trimming. For example, " null " is skipped, but a whitespace-only URL is not empty and
        // is passed on. The analytics click below is recorded in every case.
        if (!TextUtils.isEmpty(clickUrl) && !"null".equals(clickUrl != null ? clickUrl.trim() : null)) {
            String customClickUrl = AdUrlBuilder.getInstance(getContext()).buildUrl(clickUrl, this.getPlacement(), new ContextLocationProvider(this.context2));
            Log.d(TAG, "Static banner custom tracking url called (" + customClickUrl + ")");
            (new TrackUrlService()).trackUrl(customClickUrl, TrackingAdViewHolder::onClickTracked);
            TrackUrlServiceKt.adTrackingLog("EXTERNAL_CLICK_URL_BANNER [" + this.getPlacement() + "] trackingId=" + this.getGeneralAd().getTrackingId() + " url=" + customClickUrl);
        }
        AnalyticsManager.trackAdClick(getContext(), this.getGeneralAd().getTrackingId(), this.getAdPosition(), this.getGeneralAd().getAdTyp());
        TrackUrlServiceKt.adTrackingLog("FIREBASE_CLICK_BANNER [" + this.getPlacement() + "] trackingId=" + this.getGeneralAd().getTrackingId());
    }

    protected void openLandingPage() {
        String openUrl = this.getGeneralAd().getOpenUrl();
        // An empty string still passes this check and is parsed as a URI.
        if (openUrl == null) return;

        openUrl = AdUrlBuilder.getInstance(this.getContext()).buildUrl(openUrl, this.getPlacement(), new ContextLocationProvider(this.context2));

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(openUrl));

        // Any exception from starting the activity, such as no app handling the URI, is logged and
        // swallowed.
        try {
            this.getContext().startActivity(intent);
        } catch (Exception e) {
            DebugLog.error(TAG, "no activity found to handle: " + intent.toString());
        }

    }

    protected void trackImpression() {
        // With tracking disabled, neither the external URL nor analytics is called.
        if (this.trackingDisabled) {
            return;
        }
        String originalTrackingUrl = this.getGeneralAd().getTrackingUrl();
        if (!TextUtils.isEmpty(originalTrackingUrl) && !"null".equals(originalTrackingUrl != null ? originalTrackingUrl.trim() : null)) {
            String customTrackingUrl = AdUrlBuilder.getInstance(this.getContext()).buildUrl(this.getGeneralAd().getTrackingUrl(), this.getPlacement(), new ContextLocationProvider(this.context2));
            (new TrackUrlService()).trackUrl(customTrackingUrl, TrackingAdViewHolder::onImpressionTracked);
            TrackUrlServiceKt.adTrackingLog("EXTERNAL_URL_BANNER [" + this.getPlacement() + "] trackingId=" + this.getGeneralAd().getTrackingId() + " url=" + customTrackingUrl);
            Log.d(TAG, "Static banner (" + customTrackingUrl + ") custom tracking url called (" + customTrackingUrl + ")");
        }

        // The external URL above is sent even when this id is null; only the analytics impression
        // needs it.
        Integer firebaseTrackingId = this.getGeneralAd().getTrackingId();
        if (firebaseTrackingId == null) {
            TrackUrlServiceKt.adTrackingLog("SKIP_UNTRACKABLE_BANNER [" + this.getPlacement() + "] campaignId=" + this.getGeneralAd().getCampaignId());
            return;
        }

        AnalyticsManager.trackAdImpression(this.getContext(), this.getGeneralAd().getTrackingId(), this.getAdPosition(), this.getGeneralAd().getAdTyp());
        TrackUrlServiceKt.adTrackingLog("FIREBASE_AD_BANNER [" + this.getPlacement() + "] trackingId=" + this.getGeneralAd().getTrackingId());
    }

    /**
     * Supplies the location to AdUrlBuilder by asking FusedLocationProvider, through the
     * application context, on each call.
     */
    static class ContextLocationProvider implements AdUrlBuilder.LocationProvider {

        final Context context;

        ContextLocationProvider(Context context) {
            this.context = context;
        }

        @Override
        public double getLatitude() {
            return FusedLocationProvider.getInstance(context.getApplicationContext()).getLatitude();
        }

        @Override
        public double getLongitude() {
            return FusedLocationProvider.getInstance(context.getApplicationContext()).getLongitude();
        }
    }

}
