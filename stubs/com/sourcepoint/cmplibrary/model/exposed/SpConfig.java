/* Stand-in for the consent library (its consent UI and server are not rebuilt here): only the members the app calls. */
package com.sourcepoint.cmplibrary.model.exposed;

import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.MessageLanguage;

import java.util.List;

public class SpConfig {
    public final int accountId;
    public final int propertyId;
    public final String propertyName;
    public final List<CampaignType> campaigns;
    public final MessageLanguage messageLanguage;

    public SpConfig(int accountId, int propertyId, String propertyName, List<CampaignType> campaigns, MessageLanguage messageLanguage) {
        this.accountId = accountId;
        this.propertyId = propertyId;
        this.propertyName = propertyName;
        this.campaigns = campaigns;
        this.messageLanguage = messageLanguage;
    }
}
