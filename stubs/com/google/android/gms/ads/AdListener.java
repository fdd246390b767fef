// Stand-in for Google Mobile Ads (play-services-ads-api is not served; no ad server is reached here):
// requests fail with a network error, so no ad is shown.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}
    public void onAdClosed() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdImpression() {}
    public void onAdLoaded() {}
    public void onAdOpened() {}
}
