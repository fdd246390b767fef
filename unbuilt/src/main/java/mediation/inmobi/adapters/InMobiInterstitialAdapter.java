/*
 * Loads InMobi interstitial ads for Google Mobile Ads mediation. The constructor passes every
 * argument to InMobiInterstitialAdBase. applyBidParams copies the results of j_2.a and the bid
 * response into the builder. loadAd passes the context and the converted server parameters to
 * createAndLoadAd.
 */
package mediation.inmobi.adapters;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.e_2;
import com.google.ads.mediation.inmobi.i_2;
import com.google.ads.mediation.inmobi.j_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.ads.mediation.inmobi.l_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import inmobiads.InMobiInterstitialAdBase;

/**
 * Used for loading InMobi Interstitial ads.
 */
public class InMobiInterstitialAdapter extends InMobiInterstitialAdBase {

    public InMobiInterstitialAdapter(
            MediationInterstitialAdConfiguration adConfiguration,
            MediationAdLoadCallback callback,
            k_2 interstitialAdLoader,
            c_2 contextHelper) {
        super(adConfiguration, callback, interstitialAdLoader, contextHelper);
    }

    @Override
    protected void applyBidParams(l_2 builder) {
        i_2
                bundle =
                j_2.a(
                        adConfiguration.getContext(),
                        adConfiguration.getMediationExtras(),
                        "c_google");

        builder.d(bundle.b());
        builder.e(bundle.a());
        // The bid response text is converted with getBytes(), which uses the platform default
        // charset.
        builder.c(adConfiguration.getBidResponse().getBytes());
    }

    public void loadAd() {
        // Unlike the banner, no ad size is involved; only the context and the converted server
        // parameters are passed.
        createAndLoadAd(adConfiguration.getContext(), e_2.g(adConfiguration.getServerParameters()));
    }
}
