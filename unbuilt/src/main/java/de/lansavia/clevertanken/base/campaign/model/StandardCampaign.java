/*
 * Describes a standard campaign with separate light and dark logos for the list, map and
 * map-detail views, plus a header text. It appends seven strings to the base parcel layout and
 * reads them back in the same order. PriceCampaignWithoutLabel builds on it through the
 * constructor that takes an explicit type. Each logo getter returns the dark variant only when
 * dark mode is on and that variant is non-empty.
 */
package de.lansavia.clevertanken.base.campaign.model;

import android.os.Parcel;

import java.util.Date;

public class StandardCampaign extends Campaign {

	private static final long serialVersionUID = -3736092854136310447L;

	private String logoList;
	private String logoListDark;
	private String logoMap;
	private String logoMapDark;
	private String logoMapDetail;
	private String logoMapDetailDark;
	private String textHeader;

	/**
	 * Fixes the type to standard_campaign, while the second public constructor lets subclasses
	 * pass their own type string.
	 */
	public StandardCampaign(String campaignId, CampaignType campaignType,
							String htmlUrl, String logoHeader, String logoHeaderDark, Date validUntil,
							Date validUntilExtended, boolean showCounter, String logoList,
							String logoListDark, String logoMap, String logoMapDark, String logoMapDetail,
							String logoMapDetailDark, String textHeader, String textHeaderColor,
							boolean isMirrorLinkCompliant, String menuColor, String menuIcon, String menuText, Integer trackingId) {
		super("standard_campaign", campaignId, campaignType,
				htmlUrl, logoHeader, logoHeaderDark, textHeaderColor, validUntil,
				validUntilExtended, showCounter, isMirrorLinkCompliant, menuColor, menuIcon, menuText, trackingId);
		this.logoList = logoList;
		this.logoListDark = logoListDark;
		this.logoMap = logoMap;
		this.logoMapDark = logoMapDark;
		this.logoMapDetail = logoMapDetail;
		this.logoMapDetailDark = logoMapDetailDark;
		this.textHeader = textHeader;
	}

	/**
	 * The seven strings follow the base fields, and PriceCampaignWithoutLabel appends its floats
	 * after them. Inserting a field here therefore shifts that subclass's layout as well.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(logoList);
		dest.writeString(logoListDark);
		dest.writeString(logoMap);
		dest.writeString(logoMapDark);
		dest.writeString(logoMapDetail);
		dest.writeString(logoMapDetailDark);
		dest.writeString(textHeader);
	}

	public StandardCampaign(String type, String campaignId, CampaignType campaignType, String htmlUrl,
							String logoHeader, String logoHeaderDark, Date validUntil,
							Date validUntilExtended, boolean showCounter, String logoList, String logoListDark,
							String logoMap, String logoMapDark, String logoMapDetail,
							String logoMapDetailDark, String textHeader, String textHeaderColor,
							boolean isMirrorLinkCompliant, String menuColor, String menuIcon, String menuText, Integer trackingId) {
		super(type, campaignId, campaignType,
				htmlUrl, logoHeader, logoHeaderDark, textHeaderColor, validUntil,
				validUntilExtended, showCounter, isMirrorLinkCompliant, menuColor,
				menuIcon, menuText, trackingId);
		this.logoList = logoList;
		this.logoListDark = logoListDark;
		this.logoMap = logoMap;
		this.logoMapDark = logoMapDark;
		this.logoMapDetail = logoMapDetail;
		this.logoMapDetailDark = logoMapDetailDark;
		this.textHeader = textHeader;
	}

	/**
	 * createByType supplies the type both for this class and for PriceCampaignWithoutLabel. The
	 * reads mirror the order in writeToParcel.
	 */
	protected StandardCampaign(String type, Parcel in) {
		super(type, in);
		this.logoList = in.readString();
		this.logoListDark = in.readString();
		this.logoMap = in.readString();
		this.logoMapDark = in.readString();
		this.logoMapDetail = in.readString();
		this.logoMapDetailDark = in.readString();
		this.textHeader = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the stored value as it is, without adding a '#'. Campaign.applyTextColor adds the
	 * '#' when the colour is applied.
	 */
	@Override
	public String getTextHeaderColor() {
		return textHeaderColor;
	}

	/**
	 * For example, with dark mode on and an empty logoListDark, logoList is returned, and logoList
	 * may itself be null.
	 */
	public String getLogoList(boolean isDarkModeActivated) {
		if (isDarkModeActivated && logoListDark != null && !logoListDark.isEmpty()) {
			return logoListDark;
		} else {
			return logoList;
		}
	}

	public String getLogoMap(boolean isDarkModeActivated) {
		if (isDarkModeActivated && logoMapDark != null && !logoMapDark.isEmpty()) {
			return logoMapDark;
		} else {
			return logoMap;
		}
	}

	public String getLogoMapDetail(boolean isDarkModeActivated) {
		if (isDarkModeActivated && logoMapDetailDark != null && !logoMapDetailDark.isEmpty()) {
			return logoMapDetailDark;
		} else {
			return logoMapDetail;
		}
	}

	public String getTextHeader() {
		return textHeader;
	}
}
