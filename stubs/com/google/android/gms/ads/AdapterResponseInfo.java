// Stand-in for Google Mobile Ads (play-services-ads-api is not served; no ad server is reached here):
// requests fail with a network error, so no ad is shown.
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
    private final String adapterClassName;
    private final AdError adError;

    public AdapterResponseInfo(String adapterClassName, AdError adError) {
        this.adapterClassName = adapterClassName;
        this.adError = adError;
    }

    public String getAdapterClassName() { return adapterClassName; }
    public AdError getAdError() { return adError; }
}
