/*
 * Describes a price campaign that extends the base directly with a price and a rabatt value, and
 * fixes its type to price_campaign_with_pricelabel. Both floats are parcelled after the base
 * fields, with price first.
 */
package de.lansavia.clevertanken.base.campaign.model;

import android.os.Parcel;

import pricing.PriceFormatter;

import java.util.Date;

public class PriceCampaignWithLabel extends Campaign {

	private static final long serialVersionUID = -1626706395197886532L;

	private float price;
	private float rabatt;

	public PriceCampaignWithLabel(String campaignId, CampaignType campaignType,
								  String htmlUrl, String logoHeader, String logoHeaderDark, String textHeaderColor, Date validUntil,
								  Date validUntilExtended, boolean showCounter, float price, float rabatt,
								  boolean isMirrorLinkCompliant, String menuColor, String menuIcon, String menuText, Integer trackingId) {
		super("price_campaign_with_pricelabel", campaignId, campaignType,
				htmlUrl, logoHeader, logoHeaderDark, textHeaderColor, validUntil, validUntilExtended,
				showCounter, isMirrorLinkCompliant, menuColor, menuIcon, menuText, trackingId);
		this.price = price;
		this.rabatt = rabatt;
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeFloat(price);
		dest.writeFloat(rabatt);
	}

	/**
	 * Reached through Campaign.createByType once the type string has been read. The base fields
	 * come first, then price and rabatt in the order they were written.
	 */
	protected PriceCampaignWithLabel(String type, Parcel in) {
		super(type, in);
		this.price = in.readFloat();
		this.rabatt = in.readFloat();
	}

	public int describeContents() {
		return 0;
	}

	public float getPrice() {
		return price;
	}

	/**
	 * Converts price with PriceFormatter.toDisplayPrice and formats the result with
	 * formatDisplayPrice. The short variant below pairs toShortPrice with formatShortPrice.
	 */
	public String getFormattedPrice() {
		return PriceFormatter.formatDisplayPrice(PriceFormatter.toDisplayPrice(this.price));
	}

	public String getFormattedPriceShort() {
		return PriceFormatter.formatShortPrice(PriceFormatter.toShortPrice(this.price));
	}
}
