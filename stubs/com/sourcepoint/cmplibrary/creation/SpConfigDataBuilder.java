/* Stand-in for the consent library (its consent UI and server are not rebuilt here): only the members the app calls. */
package com.sourcepoint.cmplibrary.creation;

import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.MessageLanguage;
import com.sourcepoint.cmplibrary.model.exposed.SpConfig;

import java.util.ArrayList;
import java.util.List;

public class SpConfigDataBuilder {
    private int accountId;
    private int propertyId;
    private String propertyName;
    private final List<CampaignType> campaigns = new ArrayList<>();
    private MessageLanguage messageLanguage = MessageLanguage.ENGLISH;

    public SpConfigDataBuilder addAccountId(int accountId) { this.accountId = accountId; return this; }
    public SpConfigDataBuilder addPropertyId(int propertyId) { this.propertyId = propertyId; return this; }
    public SpConfigDataBuilder addPropertyName(String propertyName) { this.propertyName = propertyName; return this; }
    public SpConfigDataBuilder addCampaign(CampaignType campaign) { campaigns.add(campaign); return this; }
    public SpConfigDataBuilder addMessageLanguage(MessageLanguage language) { this.messageLanguage = language; return this; }

    public SpConfig build() {
        return new SpConfig(accountId, propertyId, propertyName, new ArrayList<>(campaigns), messageLanguage);
    }
}
