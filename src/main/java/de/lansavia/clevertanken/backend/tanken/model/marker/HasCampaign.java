/*
 * Declares campaign access for a model: presence checks, campaigns with their ids and tracking ids
 * for a given drive value, and one V1 campaign.
 */
package de.lansavia.clevertanken.backend.tanken.model.marker;

import de.lansavia.clevertanken.backend.campaign.model.Campaign;

import java.util.List;

public interface HasCampaign
{
    boolean hasCampaign();

    List<Campaign> getCampaignDisplayList(int drive);

    List<String> getCampaignDisplayListIds(int drive);

    List<Integer> getCampaignDisplayListTrackingIds(int drive);

    boolean hasCampaignV1();

    Campaign getCampaignV1();
}
