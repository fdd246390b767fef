/*
 * Builds AdMob AdRequests whose builders all carry the request agent and network extras from one
 * AdLoaderConfig, optionally adding an ad string.
 */
package ads;

import adconfig.AdLoaderConfig;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {

    private AdLoaderConfig adConfig;

    public AdRequestFactory(AdLoaderConfig config) {
        this.adConfig = config;
    }

    public AdRequest buildRequest() {
        return newRequestBuilder().build();
    }

    public AdRequest buildRequestWithAdString(String adString) {
        // adString must be non-null; an empty string falls back to the plain request with no ad
        // string set.
        if (adString.isEmpty())
            return buildRequest();
        else
            return newRequestBuilder().setAdString(adString).build();
    }

    /**
     * The builder is returned unbuilt so callers can add more settings before calling build.
     */
    public AdRequest.Builder newRequestBuilder() {
        return new AdRequest.Builder()
                .setRequestAgent(adConfig.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class,
                        adConfig.getNetworkExtras());
    }
}
