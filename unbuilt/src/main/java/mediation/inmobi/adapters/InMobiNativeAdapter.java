/*
 * Loads InMobi native ads for Google Mobile Ads mediation. The constructor passes every argument
 * to InMobiNativeAdBase. applyBidParams fills the builder from the mediation extras and the bid
 * response. loadAd passes the context and the converted server parameters to createAndLoadAd.
 */
package mediation.inmobi.adapters;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.e_2;
import com.google.ads.mediation.inmobi.i_2;
import com.google.ads.mediation.inmobi.j_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.ads.mediation.inmobi.o_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;

import inmobiads.InMobiNativeAdBase;

/**
 * Used for loading InMobi native ads.
 */
public class InMobiNativeAdapter extends InMobiNativeAdBase {

    public InMobiNativeAdapter(
            MediationNativeAdConfiguration adConfiguration,
            MediationAdLoadCallback callback,
            k_2 nativeAdLoader,
            c_2 contextHelper) {
        super(adConfiguration, callback, nativeAdLoader, contextHelper);
    }

    @Override
    public void applyBidParams(o_2 builder) {
        i_2
                bundle =
                j_2.a(
                        adConfiguration.getContext(),
                        adConfiguration.getMediationExtras(),
                        "c_google");
        builder.n(bundle.b());
        builder.o(bundle.a());
        // The bid response text is converted with getBytes(), which uses the platform default
        // charset.
        builder.j(adConfiguration.getBidResponse().getBytes());
    }

    public void loadAd() {
        // No ad size is needed for native ads; only the context and the converted server
        // parameters are passed.
        createAndLoadAd(adConfiguration.getContext(), e_2.g(adConfiguration.getServerParameters()));
    }
}
