// Stand-in for Google Mobile Ads (play-services-ads-api is not served; no ad server is reached here):
// requests fail with a network error, so no ad is shown.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private final Map<String, Bundle> networkExtras;

    private AdRequest(Map<String, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapter) { return networkExtras.get(adapter.getName()); }

    /** The failure of every request: no ad server can be reached. */
    static LoadAdError unreachable() {
        ResponseInfo info = new ResponseInfo();
        LoadAdError error = new LoadAdError(ERROR_CODE_NETWORK_ERROR, "Network error: no ad server reachable", ERROR_DOMAIN, info);
        info.getAdapterResponses().add(new AdapterResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", error));
        return error;
    }

    public static final class Builder {
        private final Map<String, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            networkExtras.put(adapter.getName(), extras);
            return this;
        }

        public AdRequest build() { return new AdRequest(networkExtras); }
    }
}
