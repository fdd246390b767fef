/*
 * Describes a price campaign built on StandardCampaign, so it carries the list, map and header
 * logos along with a price and rabatt. Its parcel layout is the base fields, then
 * StandardCampaign's seven strings, then price and rabatt.
 */
package de.lansavia.clevertanken.base.campaign.model;

import android.os.Parcel;

import pricing.PriceFormatter;

import java.util.Date;

public class PriceCampaignWithoutLabel extends StandardCampaign {

	private static final long serialVersionUID = -1387510691074668653L;

	private float price;
	private float rabatt;

	public PriceCampaignWithoutLabel(String campaignId, CampaignType campaignType,
									 String htmlUrl, String logoHeader, String logoHeaderDark, Date validUntil,
									 Date validUntilExtended, boolean showCounter, String logoList,
									 String logoListDark, String logoMap, String logoMapDark, String logoMapDetail,
									 String logoMapDetailDark, String textHeader, String textHeaderColor, float price, float rabatt,
									 boolean isMirrorLinkCompliant, String menuColor, String menuIcon, String menuText, Integer trackingId) {

		// Uses StandardCampaign's constructor that takes an explicit type, so that createByType
		// can later recognise this subclass from the parcel.
		super("price_campaign_without_pricelabel", campaignId, campaignType,
				htmlUrl, logoHeader, logoHeaderDark,
				validUntil, validUntilExtended, showCounter, logoList,
				logoListDark, logoMap, logoMapDark, logoMapDetail, logoMapDetailDark, textHeader, textHeaderColor,
				isMirrorLinkCompliant, menuColor, menuIcon, menuText, trackingId);
		this.price = price;
		this.rabatt = rabatt;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeFloat(price);
		dest.writeFloat(rabatt);
	}

	/**
	 * The floats must be read only after super has consumed both the base fields and
	 * StandardCampaign's strings.
	 */
	protected PriceCampaignWithoutLabel(String type, Parcel in) {
		super(type, in);
		this.price = in.readFloat();
		this.rabatt = in.readFloat();
	}

	public String getFormattedPrice() {
		return PriceFormatter.formatDisplayPrice(PriceFormatter.toDisplayPrice(price));
	}

	public String getFormattedPriceShort() {
		return PriceFormatter.formatShortPrice(PriceFormatter.toShortPrice(price));
	}

	public int describeContents() {
		return 0;
	}

	public float getPrice() {
		return price;
	}
}
