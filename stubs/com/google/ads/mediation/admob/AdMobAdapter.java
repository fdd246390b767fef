// Stand-in for Google Mobile Ads (play-services-ads-api is not served; no ad server is reached here):
// requests fail with a network error, so no ad is shown.
package com.google.ads.mediation.admob;

/** Names the AdMob network whose extras (e.g. "npa") an AdRequest carries. */
public final class AdMobAdapter {
}
