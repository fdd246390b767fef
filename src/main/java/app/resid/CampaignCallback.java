/*
 * Single-method callback that hands a drive and a global campaign to one handler.
 */
package app.resid;

import de.lansavia.clevertanken.backend.campaign.model.GlobalCampaign;
import de.lansavia.clevertanken.base.Drive;

public interface CampaignCallback
{
    void onCampaign(Drive drive, GlobalCampaign globalCampaign);
}
