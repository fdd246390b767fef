/*
 * Shows a Google Mobile Ads banner for an AdSense advertisement inside a container frame and links
 * it to the impression and click tracking inherited from TrackingAdViewHolder. bindAd checks the
 * ad type and consent, replaces any previous AdView, sizes the new one from the configured banner
 * size and keeps it hidden until the ad listener reports a load. The request itself is sent only
 * when reloadAd posts loadAd. A successful load sets the loaded flag, shows the view, records the
 * impression and notifies the caller's listener. pause and resume forward the screen lifecycle to
 * the current AdView.
 */
package de.lansavia.clevertanken.views.advertisment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.StringResourceIds;
import de.lansavia.clevertanken.backend.ads.model.AdSense;
import de.lansavia.clevertanken.backend.ads.model.Advertisement;
import de.lansavia.clevertanken.base.ads.Size;
import de.lansavia.clevertanken.base.tools.ConsentExtension;
import de.lansavia.clevertanken.base.tools.NavigationHelper;
import de.lansavia.clevertanken.tools.AppPreferences;
import app.ads.AdManager;
import adsize.AdSizeCalculator;
import app.log.DebugLog;

public class AdSenseViewHolder extends TrackingAdViewHolder {

    private static final String TAG = "AdSenseViewHolder";
    /**
     * Frame inside the item view that holds one AdView at a time; it is emptied before a
     * replacement is added.
     */
    private final FrameLayout container;
    /**
     * Null until the first successful bindAd; pause, resume and reloadAd do nothing while it is
     * null.
     */
    private AdView adView;
    /**
     * Horizontal space in dp taken off the screen width when the adaptive banner width is
     * computed.
     */
    private final float widthPadding;

    public AdSenseViewHolder(Context context, View itemView, boolean trackingDisabled, float widthPadding) {
        super(itemView, context, trackingDisabled);
        container = itemView.findViewById(IdResources.adview_container);
        this.widthPadding = widthPadding;
    }

    /**
     * A configured smart or standard banner size is used as is; any other configured size gets an
     * anchored adaptive banner whose width is the screen width minus the padding, converted to dp.
     * For example, a width of 1080 px, a padding that converts to 44 px and a density of 2.75 give
     * 1036 / 2.75 = 376.7, which the int cast truncates to 376 dp.
     */
    private AdSize createAdSize(float widthPadding) {
        Size size = AdManager.obtain(context2, false).getConfiguredSize(context2);
        if (size == Size.SMART) {
            return AdSize.SMART_BANNER;
        } else if (size == Size.BANNER) {
            return AdSize.BANNER;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context2.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            final float scaleDensity = displayMetrics.density;
            float adWidthPixels = displayMetrics.widthPixels - NavigationHelper.dpToPx(context2, widthPadding);
            int adWidth = (int) (adWidthPixels / scaleDensity);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context2, adWidth);
        }
    }

    private String getAdUnitId() {
        // Switching on a null placement throws NullPointerException, so this only works after
        // setAdData; a placement without a case falls through to the literal "unknown".
        switch (super.getPlacement()) {
            case LIST:
                return getContext().getString(StringResourceIds.google_adunit_list);
            case FAVORITES_LIST:
                return getContext().getString(StringResourceIds.google_adunit_banner2);
            case FAVORITES_BANNER:
                return getContext().getString(StringResourceIds.google_adunit_banner);
            case BANNER:
                return getContext().getString(StringResourceIds.google_adunit_Routing);
            case NEWS_LIST:
                return getContext().getString(StringResourceIds.google_adunit_newslist);
            case NEWS_BANNER:
                return getContext().getString(StringResourceIds.google_adunit_newsbanner);
        }
        return "unknown";
    }

    private void loadAd() {
        AdRequest adRequest;
        if (!ConsentExtension.hasGoogleAdsConsent(getContext())) {
            // request non-personalized ads with restricted data processing
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            extras.putInt("rdp", 1);

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        // Both branches reach this request, which runs through reloadAd on the view's message
        // queue.
        adView.loadAd(adRequest);
    }

    public void bindAd(Activity activity, Advertisement ad, Advertisement.AdPlacement adPlacement, AdLoadListener adLoadListener) {
        if (!(ad instanceof AdSense)) {
            throw new IllegalArgumentException("Only AdSense ads are allowed!");
        }

        // Binding the same ad instance again (reference equality) keeps the running AdView and its
        // loaded state instead of recreating it.
        if (super.getAd() == ad) {
            return;
        }
        // This check runs before setAdData, so without consent the holder keeps its previous ad
        // data, and a later bind of this ad with consent is not cut short by the same-instance
        // check.
        if (!ConsentExtension.hasGoogleAdsConsent(container.getContext())) {
            Log.w(TAG, "no google ads consent - not loading ad for placement " + adPlacement);
            return;
        }

        super.setAdData(ad, adPlacement);

        // The old view is removed from the container before it is destroyed, so the frame never
        // holds a destroyed AdView.
        if (this.adView != null) {
            this.container.removeAllViews();
            this.adView.destroy();
            this.adView = null;
        }

        adView = new AdView(activity);
        // This must come before setAdVisibility below, which dereferences the visibility target.
        setVisibilityTarget(adView);

        AdSize adSize = createAdSize(widthPadding);
        adView.setAdUnitId(getAdUnitId());

        adView.setAdSize(adSize);

        // The height comes from the chosen banner's pixel height, passed through AdSizeCalculator;
        // the width fills the container.
        int height = AdSizeCalculator.getBannerHeight(this.context2, adSize.getHeightInPixels(this.context2));

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        height);
        container.addView(adView);
        adView.setLayoutParams(layoutParams);
        // The view stays hidden until onAdLoaded. Hiding also triggers onAdHidden, which cancels
        // any pending visibility check left from the previous ad.
        setAdVisibility(View.GONE);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                handleClick();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e(TAG, "AdSense ad could not be loaded: " + loadAdError);
                ResponseInfo responseInfo = loadAdError.getResponseInfo();
                if (responseInfo != null) {
                    for (AdapterResponseInfo adapterResponseInfo : responseInfo.getAdapterResponses()) {
                        if (adapterResponseInfo.getAdError() != null) {
                            DebugLog.error(TAG,
                                    adapterResponseInfo.getAdapterClassName() + ": " + "code: " + adapterResponseInfo.getAdError().getCode() + " -> " + adapterResponseInfo.getAdError().getMessage());
                        }
                    }
                }

            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "AdSense loaded ad: " + adView.getResponseInfo());
                // The loaded flag is set before the view is shown so the tracking checks see a
                // loaded ad. The impression is recorded here directly because onAdVisible does
                // nothing in this class.
                setLoaded(true);
                setAdVisibility(View.VISIBLE);
                trackImpression();
                if (adLoadListener != null) {
                    adLoadListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void reloadAd() {
        if (adView == null) return;

        // Posting to the AdView runs the request on its UI thread, after any work already queued
        // there.
        adView.post(this::loadAd);
    }

    @Override
    protected void onAdVisible() {

    }
}
