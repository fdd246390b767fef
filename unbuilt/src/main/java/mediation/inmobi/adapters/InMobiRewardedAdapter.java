/*
 * Loads InMobi rewarded ads for Google Mobile Ads mediation. The constructor passes every argument
 * to InMobiRewardedAdBase. applyBidParams copies the results of j_2.a and the bid response into
 * the builder. loadAd passes the context, the converted server parameters and the load callback to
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
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import inmobiads.InMobiRewardedAdBase;

/**
 * Mediates InMobi Rewarded ads.
 */
public class InMobiRewardedAdapter extends InMobiRewardedAdBase {

    public InMobiRewardedAdapter(
            MediationRewardedAdConfiguration adConfiguration,
            MediationAdLoadCallback callback,
            k_2 rewardedAdLoader,
            c_2 contextHelper) {
        super(adConfiguration, callback, rewardedAdLoader, contextHelper);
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
        // The inherited adLoadCallback is passed as an explicit third argument.
        createAndLoadAd(adConfiguration.getContext(), e_2.g(adConfiguration.getServerParameters()), adLoadCallback);
    }
}
