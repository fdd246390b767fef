/*
 * Holds a campaign that adds a low price and a discount on top of the logos and texts of
 * StandardCampaign. Both floats are set by the constructor or the setters, appended after the
 * parent's fields when parcelled, and read back in that same order, while the two string getters
 * format the price alone.
 */
package de.lansavia.clevertanken.backend.campaign.model;

import android.os.Parcel;

import java.util.Date;

import app.log.NumberFormatUtils;

/**
 * Daten einer Kampagne, bei der Tankstellen mit Tiefpreis ohne Preis-Label angezeigt werden.
 */
public class PriceCampaignWithoutLabel extends StandardCampaign {

	private static final long serialVersionUID = -1387510691074668653L;

	private float price;
	private float rabatt;

	public PriceCampaignWithoutLabel( String id, CampaignType type ,String name,
									  String nameShort, String subTitle, Date start, Date end, boolean active,
									  String logoList, String logoListDark, String logoMap, String logoMapDark, String logoMapDetail, String logoMapDetailDark,
									  String textHeader, String code, float price, float rabatt, boolean flattr, String banner, String icon, String daten, Integer timeOut) {

		// Passes its own campaign-type string to the type-taking StandardCampaign constructor
		// rather than the one that hard-codes the standard type; price and rabatt stay in this
		// class.
		super( "price_campaign_without_pricelabel",id, type, name, nameShort, subTitle, start, end, active, logoList, logoListDark, logoMap, logoMapDark, logoMapDetail, logoMapDetailDark,
				textHeader,code, flattr, banner, icon, daten, timeOut );
		this.price = price;
		this.rabatt = rabatt;
	}

	/**
	 * @return Rabattpreis
	 */
	public float getPrice() {
		return price;
	}

	/**
	 * @return Rabatt
	 */
	public float getRabatt() {
		return rabatt;
	}

	public String getTiefpreisAsString(){
		return NumberFormatUtils.formatOrNull( NumberFormatUtils.truncateToHundredths( price ) );
	}

	/**
	 * Derived from price, not rabatt, just like getTiefpreisAsString, so both strings change
	 * together after setPrice.
	 */
	public String getTiefpreisZehntelCentAsString(){
		return NumberFormatUtils.formatInt( NumberFormatUtils.remainderMillis( price ) );
	}

	public void setPrice(float price) {
		this.price = price;
	}


	public void setRabatt(float rabatt) {
		this.rabatt = rabatt;
	}

	@Override
	public void writeToParcel( Parcel out, int flags ){
		super.writeToParcel( out, flags );
		// Written after everything the parent wrote; the Parcel constructor must read price and
		// then rabatt in exactly this order.
		out.writeFloat( price );
		out.writeFloat( rabatt );
	}

	@Override
	public int describeContents(){
		return 0;
	}

	protected PriceCampaignWithoutLabel( String type, Parcel in ){
		super( type, in );
		price = in.readFloat();
		rabatt = in.readFloat();
	}
}
