/*
 * Common read contract for list responses whose entries carry an id. It exposes those entries
 * together with points of interest, the banner and list ad slots, and a global campaign.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;
import de.lansavia.clevertanken.backend.campaign.model.GlobalCampaign;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId;

import java.util.List;

public interface BaseResponse<T extends HasId> {

    List<POI> getPOIs();

    Advertisement getBannerCampaign();

    Advertisement getListCampaign();

    boolean hasPOIs();

    List<T> getEntries();

    GlobalCampaign getGlobalCampaign();
}
