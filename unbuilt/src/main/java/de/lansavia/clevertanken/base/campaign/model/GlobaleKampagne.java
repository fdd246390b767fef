/*
 * Holds a global campaign's header logos, page URL, header text and colour, id and type in
 * annotated fields, kept from shrinking by @Keep. It adds a mutable tracked flag that starts false
 * and is changed only through setTracked.
 */
package de.lansavia.clevertanken.base.campaign.model;

import androidx.annotation.Keep;

import r7.c_2;

@Keep
public class GlobaleKampagne {
	@c_2("logo_android_header")
	@Keep
	private String logoUrl;
	@c_2("logo_android_header_dark")
	@Keep
	private String logoUrlDark;
	@c_2("html_url")
	@Keep
	private String htmlUrl;
	@c_2("text_header")
	@Keep
	private String textHeader;
	@c_2("text_header_color")
	@Keep
	private String textHeaderColor;
	@c_2("campaign_id")
	@Keep
	private String campaignId;
	@c_2("campaign_typ")
	@Keep
	private Campaign.CampaignType campaignType;
	@c_2("is_mirrorlink_compliant")
	@Keep
	private boolean isMirrorlinkCompliant;
	private Integer trackingId;
	// zum Merken, ob diese globale Kampagne bereits getrackt wurde
	private boolean tracked = false;

	public GlobaleKampagne(String logoUrl, String logoUrlDark, String htmlUrl, String textHeader, String textHeaderColor, String campaignId,
						   String type, boolean isMirrorlinkCompliant, Integer trackingId) {
		this.logoUrl = logoUrl;
		this.logoUrlDark = logoUrlDark;
		this.htmlUrl = htmlUrl;
		this.textHeader = textHeader;
		this.textHeaderColor = textHeaderColor;
		this.campaignId = campaignId;
		// The type string is converted through fromStrId. An unknown string stores null, and a
		// null string throws NullPointerException.
		this.campaignType = Campaign.CampaignType.fromStrId(type);
		this.isMirrorlinkCompliant = isMirrorlinkCompliant;
		this.trackingId = trackingId;
	}

	/** Das '#' wird einfach drangehängt, falls es fehlen sollte.
	 */
	public String getTextHeaderColor(){
		// A null colour gives an empty string rather than null.
		if (this.textHeaderColor == null){
			return "";
		} else {
			return this.textHeaderColor.startsWith("#") ? this.textHeaderColor : "#" + this.textHeaderColor;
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
	 * Returns the dark logo whenever dark mode is on and logoUrlDark is non-null, even if it is
	 * empty.
	 */
	public String getLogoUrl(boolean isDarkModeActivated) {
		if (isDarkModeActivated && logoUrlDark != null) {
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
