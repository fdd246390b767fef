// Stand-in for Google Mobile Ads (play-services-ads-api is not served; no ad server is reached here):
// requests fail with a network error, so no ad is shown.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract void destroy();
}
