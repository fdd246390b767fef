package ads.query;

import signals.BaseQueryLoader;
import signals.QueryInfoLoader;
import signals.SignalCallback;
import signals.SignalListener;

import requests.AdRequestProvider;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

/**
 * Generates QueryInfo for Unity ad formats, using AdRequests taken from a provider.
 */
public class QueryInfoGenerator extends BaseQueryLoader implements QueryInfoLoader {

    // A wrapper that provides AdRequests.
    private AdRequestProvider requestProvider;

    /**
     * Creates a QueryInfoGenerator that takes its AdRequest objects from the given provider.
     */
    public QueryInfoGenerator(AdRequestProvider requestProvider){
        this.requestProvider = requestProvider;
    }

    /**
     * Asynchronously generates a QueryInfo for the desired AdFormat.
     *
     */
    @Override
    public void generateForFormat(
            Context context,
            UnityAdFormat adFormat,
            a_2 unityAdFormat,
            SignalListener signalListener){

        // The id from generateUniqueId(adFormat) becomes the ad unit id that the listener later
        // receives with the query.
        generateQueryInfo(
                context,
                generateUniqueId(
                        adFormat),
                adFormat,
                unityAdFormat,
                signalListener);
    }

    /**
     * Converts a UnityAdFormat into the corresponding GMA AdFormat.
     *
     */
    public AdFormat toAdFormat(UnityAdFormat adFormat){
        AdFormat unityAdFormat;
        // Formats other than BANNER, INTERSTITIAL and REWARDED map to AdFormat.UNKNOWN rather than
        // throwing.
        switch (adFormat) {
            case BANNER:
                unityAdFormat = AdFormat.BANNER;
                break;
            case INTERSTITIAL:
                unityAdFormat = AdFormat.INTERSTITIAL;
                break;
            case REWARDED:
                unityAdFormat = AdFormat.REWARDED;
                break;
            default:
                unityAdFormat = AdFormat.UNKNOWN;
                break;
        }
        return unityAdFormat;
    }

    @Override
    public void generateQueryInfo(
            Context context,
            String uniqueAdId,
            UnityAdFormat adFormat,
            a_2 unityAdFormat,
            SignalListener signalListener
    ){

        // Get the AdRequest from the provider.
        AdRequest adRequest = requestProvider.getAdRequest();

        // Used to forward the generation result to the listener.
        QueryInfoForwarder forwarder =
                new QueryInfoForwarder(
                        uniqueAdId,
                        new SignalCallback(
                                unityAdFormat,
                                signalListener));

        // The call returns at once. The result arrives later through the forwarder, which wraps
        // signalListener in a SignalCallback together with unityAdFormat. A new AdRequest is taken
        // from the provider on every call.
        QueryInfo.generate(
                context,
                this.toAdFormat(adFormat),
                adRequest,
                forwarder);
    }
}
