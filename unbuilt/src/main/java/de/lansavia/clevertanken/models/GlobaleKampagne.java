/*
 * Plain holder for a global campaign's header and link data. The type code is converted once in
 * the constructor via CampaignType.from, so an unrecognized code leaves campaignType null. Unlike
 * Campaign, this class normalizes the header color on read.
 */
package de.lansavia.clevertanken.models;

public class GlobaleKampagne {
    private String logoUrl;
    private String htmlUrl;
    private String textHeader;
    private String textHeaderColor;
    private String campaignId;
    private Campaign.CampaignType campaignType;
    private boolean isMirrorlinkCompliant;

    public GlobaleKampagne(final String logoUrl,
                           final String htmlUrl,
                           final String textHeader,
                           final String textHeaderColor,
                           final String campaignId,
                           final String campaignType,
                           final boolean isMirrorlinkCompliant) {
        this.logoUrl = logoUrl;
        this.htmlUrl = htmlUrl;
        this.textHeader = textHeader;
        this.textHeaderColor = textHeaderColor;
        this.campaignId = campaignId;
        this.campaignType = Campaign.CampaignType.from(campaignType);
        this.isMirrorlinkCompliant = isMirrorlinkCompliant;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public String getHtmlUrl() {
        return this.htmlUrl;
    }

    public String getTextHeader() {
        return this.textHeader;
    }

    /**
     * Prepends '#' on each read when it is missing, e.g. 'cc0000' becomes '#cc0000', while the
     * stored value stays unchanged; a null color throws NullPointerException.
     */
    public String getTextHeaderColor() {
        if (!this.textHeaderColor.startsWith("#")) {
            return "#" + this.textHeaderColor;
        }
        return this.textHeaderColor;
    }

    public String getCampaignId() {
        return this.campaignId;
    }

    public Campaign.CampaignType getCampaignType() {
        return this.campaignType;
    }

    public boolean isMirrorlinkCompliant() {
        return this.isMirrorlinkCompliant;
    }

}
