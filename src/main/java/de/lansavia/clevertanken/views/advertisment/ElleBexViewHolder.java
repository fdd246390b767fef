package de.lansavia.clevertanken.views.advertisment;

import android.content.Context;
import android.view.View;

import de.ellebex.sdk.ElleBexBannerView;
import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.backend.ads.model.Advertisement;
import de.lansavia.clevertanken.backend.ads.model.ElleBex;

/**
 * Holds an ElleBex banner: the SDK's view requests the campaign's ad URL when bound.
 */
public class ElleBexViewHolder extends TrackingAdViewHolder {

    private final ElleBexBannerView bannerView;

    public ElleBexViewHolder(Context context, View itemView, boolean trackingDisabled) {
        super(itemView, context, trackingDisabled);
        bannerView = itemView.findViewById(IdResources.elleBexBanner);
        setVisibilityTarget(bannerView);
    }

    public void bind(ElleBex ad, Advertisement.AdPlacement placement) {
        setAdData(ad, placement);
        bannerView.adUrl = ad.getJson().getHtmlLink();
        bannerView.requestAd(null);
    }
}
