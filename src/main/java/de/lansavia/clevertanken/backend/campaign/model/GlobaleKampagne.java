/*
 * Holds the display data of one campaign: header logos, an HTML URL, header text and colour,
 * campaign type, a mirrorlink flag and an id. Gson fills it from the serialized names, or the
 * constructor sets it directly. Getters normalise some values on the way out. The tracked flag
 * starts false and changes only through setTracked.
 */
package de.lansavia.clevertanken.backend.campaign.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GlobaleKampagne {

	@SerializedName("logo_android_header")
	@Keep
	private String logoUrl;

	@SerializedName("logo_android_header_dark")
	@Keep
	private String logoUrlDark;

	@SerializedName("html_url")
	@Keep
	private String htmlUrl;

	@SerializedName("text_header")
	@Keep
	private String textHeader;

	@SerializedName("text_header_color")
	@Keep
	private String textHeaderColor;

	@SerializedName("campaign_typ")
	@Keep
	private Campaign.CampaignType campaignType;

	@SerializedName("is_mirrorlink_compliant")
	@Keep
	private boolean isMirrorlinkCompliant;

    @SerializedName("campaign_id")
	@Keep
	private String campaignId;

	private Integer trackingId;
	
	private boolean tracked = false;

	public GlobaleKampagne(String logoUrl, String logoUrlDark, String htmlUrl, String textHeader,
                           String textHeaderColor, String campaignId, String type,
                           boolean isMirrorlinkCompliant, Integer trackingId) {
		this.logoUrl = logoUrl;
		this.logoUrlDark = logoUrlDark;
		this.htmlUrl = htmlUrl;
		this.textHeader = textHeader;
		this.textHeaderColor = textHeaderColor;
		this.campaignId = campaignId;
		// The constructor takes the type as a raw string and converts it through
		// Campaign.CampaignType.from, while Gson reads the "campaign_typ" field into the enum
		// directly.
		this.campaignType = Campaign.CampaignType.from(type);
        this.isMirrorlinkCompliant = isMirrorlinkCompliant;
		this.trackingId = trackingId;
	}

	public String getTextHeaderColor() {
		// A missing colour becomes an empty string rather than null, and a missing "#" is added.
		// For example, "ff0000" gives "#ff0000" and "#ff0000" is returned unchanged.
		if(textHeaderColor == null){
			return "";
		}

		if(textHeaderColor.startsWith("#")) {
			return textHeaderColor;
		} else {
			return "#" + textHeaderColor;
		}
	}

	public String getCampaignId() {
		return campaignId;
	}

	public Campaign.CampaignType getCampaignType() {
		return campaignType;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	/**
	 * Falls back to the regular logo when there is no dark URL.
	 */
	public String getLogoUrl(boolean showDark) {
		// The dark logo is used only when it is requested and present.
		if(showDark && logoUrlDark != null) {
			return logoUrlDark;
		} else {
			return logoUrl;
		}
	}

	public String getTextHeader() {
		return textHeader;
	}

	public Integer getTrackingId() {
		return trackingId;
	}

    public boolean isMirrorlinkCompliant() {
        return isMirrorlinkCompliant;
    }

	public boolean isTracked() {
		return tracked;
	}

	public void setTracked(boolean tracked) {
		this.tracked = tracked;
	}
}
