package de.lansavia.clevertanken.base.model;

import de.lansavia.clevertanken.base.campaign.model.Campaign;

import java.util.List;

/**
 * Campaign data, with a separate V1 campaign.
 */
public interface HasCampaign {

    boolean hasCampaign();

    Campaign getCampaignV1();

    boolean hasCampaignV1();

    List<Integer> getCampaignDisplayListTrackingIds();

    List<String> getCampaignDisplayListIds();

    List<Campaign> getCampaignDisplayList();

}
