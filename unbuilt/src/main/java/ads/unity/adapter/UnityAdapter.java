/*
 * Loads banner and interstitial ads for one placement through a single AdRequestFactory built from
 * the placement id. Each load method builds a loader from the caller's context, ad info and
 * callback, together with that factory and the field d. It then passes a Runnable that starts the
 * load to k_2.a. The two loader-based methods add the loader to b under the ad's key once it
 * reports loaded; the banner view method adds nothing.
 */
package ads.unity.adapter;

import ads.AdRequestFactory;

import config.AdLoaderConfig;

import loaders.BannerAdView;
import loaders.BannerLoader;
import loaders.InterstitialLoader;

import holder.AdHolder;

import model.AdInfo;
import model.AdLoadCallback;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.scar.adapter.common.e_2;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;

public class UnityAdapter extends j_2 implements e_2 {
    private AdRequestFactory adWrapper;


    public UnityAdapter(c_2 ctx,
                        final String placementId
    ) {
        super(ctx);

        // The same factory goes to the AdHolder in a and to every loader built below.
        adWrapper = new AdRequestFactory(new AdLoaderConfig(placementId));
        this.a = new AdHolder(adWrapper);
    }


    @Override
    public void e(final Context ctx, final AdInfo adInfo, final h_2 callback) {
        final BannerLoader loader = new BannerLoader(
                ctx,
                adWrapper,
                adInfo,
                this.d,
                callback
        );

        k_2.a(
                new Runnable() {
                    public void run() {
                        loader.load(new AdLoadCallback() {
                            @Override
                            public void onAdLoaded() {
                                // The entry is added only from onAdLoaded, keyed by
                                // adInfo.getKey(), so b holds a banner loader only after that
                                // loader has loaded.
                                UnityAdapter.this.b.put(adInfo.getKey(), loader);
                            }
                        });
                    }
                }
        );
    }


    @Override
    public void f(final Context ctx,
                  final RelativeLayout bannerLayout,
                  final AdInfo adInfo,
                  final int bannerWidth,
                  final int bannerHeight,
                  final f_2 callback) {

        final BannerAdView bannerAdView =
                new BannerAdView(
                        ctx,
                        bannerLayout,
                        this.adWrapper,
                        adInfo,
                        bannerWidth,
                        bannerHeight,
                        this.d,
                        callback
        );

        k_2.a(
                new Runnable() {
                    public void run() {
                        // The view is loaded with a null argument, and no entry goes into b for
                        // it.
                        bannerAdView.load(null);
                    }
                }
        );

    }


    @Override
    public void g(final Context context, final AdInfo adInfo, final g_2 interstitialListener) {

        final InterstitialLoader loader = new InterstitialLoader(
                context,
                this.adWrapper,
                adInfo,
                d,
                interstitialListener
        );

        k_2.a(new Runnable() {
            public void run() {

                loader.load(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // As with the banner loader, the interstitial loader goes into b under the
                        // ad's key only once it has loaded.
                        UnityAdapter.this.b.put(adInfo.getKey(), loader);
                    }

                });

            }
        });

    }


}
