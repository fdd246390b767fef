/*
 * Loads an InMobi banner ad for Google Mobile Ads mediation. The constructor passes every argument
 * to InMobiBannerAdBase. applyBidParams fills the given builder from the mediation extras and the
 * bid response. loadAd picks an ad size and server parameters, then calls createAndLoadAd.
 */
package mediation.inmobi.adapters;

import android.content.Context;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.e_2;
import com.google.ads.mediation.inmobi.f_2;
import com.google.ads.mediation.inmobi.i_2;
import com.google.ads.mediation.inmobi.j_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import inmobiads.InMobiBannerAdBase;

public class InMobiBannerAdapter extends InMobiBannerAdBase {

    public InMobiBannerAdapter(
            MediationBannerAdConfiguration adConfiguration,
            MediationAdLoadCallback callback,
            k_2 bannerAdLoader,
            c_2 contextHelper) {
        super(adConfiguration, callback, bannerAdLoader, contextHelper);
    }

    @Override
    public void applyBidParams(f_2 builder) {
        i_2
                bundle =
                j_2.a(
                        adConfiguration.getContext(),
                        adConfiguration.getMediationExtras(),
                        "c_google");
        builder.f(bundle.b());
        builder.g(bundle.a());
        // The bid response text is converted with getBytes(), which uses the platform default
        // charset.
        builder.c(adConfiguration.getBidResponse().getBytes());
    }

    public void loadAd() {
        Context context = adConfiguration.getContext();
        AdSize adSize = e_2.b(context, adConfiguration.getAdSize());
        // When e_2.b returns null, the size from the ad configuration is used instead.
        if (adSize == null) {
            adSize = adConfiguration.getAdSize();
        }
        createAndLoadAd(context, e_2.g(adConfiguration.getServerParameters()), adSize);
    }
}
