/*
 * Adds list, map and detail logos, each with a dark variant, plus a header text to the base
 * Campaign data. The three logo getters use the dark variant when isDark is set and that variant
 * is non-empty, and otherwise fall back to the light one, which may be null. All seven strings are
 * appended to the parent's Parcel data and read back by the Parcel constructor in the same order,
 * so both must change together.
 */
package de.lansavia.clevertanken.backend.campaign.model;

import android.os.Parcel;

import java.util.Date;

/**
 * Daten einer standard Kampagne mit Logos für Liste, Karte und Detailansicht.
 */
public class StandardCampaign extends Campaign {

	private static final long serialVersionUID = -3736092854136310447L;

	public String logoList;
	public String logoListDark;
	private String logoMap;
	private String logoMapDark;
	private String logoMapDetail;
	private String logoMapDetailDark;

	private String textHeader;

	public StandardCampaign( String id, CampaignType type, String name, String nameShort,
							 String subTitle, Date start, Date end, boolean active,
							 String logoList, String logoListDark, String logoMap, String logoMapDark, String logoMapDetail, String logoMapDetailDark,
							 String textHeader, String code, boolean flattr,
							 String banner, String icon, String daten, Integer timeOut ) {

		// Hard-codes the standard campaign type; subclasses use the other constructor to supply
		// their own.
		super( "standard_campaign", id, type, name, nameShort, subTitle, code, start, end, active, flattr, banner, icon, daten, timeOut );

		this.logoList = logoList;
		this.logoListDark = logoListDark;

		this.logoMap = logoMap;
		this.logoMapDark = logoMapDark;
		
		this.logoMapDetail = logoMapDetail;
		this.logoMapDetailDark = logoMapDetailDark;
		
		this.textHeader = textHeader;
		
	}

	/**
	 * @return String Liste Logo anhang zur Standard Kampagne oder null, wenn keine besteht.
	 */
	public String getLogoList( boolean isDark ) {

		// Example: with isDark true and logoListDark "", logoList is returned, since an empty dark
		// value counts as absent.
		if( isDark ) {
			if( logoListDark != null && !logoListDark.isEmpty() ) return logoListDark;
		}

		return this.logoList;
	}

	/**
	 * @return String TankStellen Bild oder null, wenn keines besteht
	 */
	public String getLogoMap(boolean isDark ) {

		if( isDark ) {
			if( logoMapDark!= null && !logoMapDark.isEmpty() ) return logoMapDark;
		}

		return this.logoMap;

	}

	/**
	 * @return String TankStellen Bild oder null, wenn keines besteht
	 */
	public String getLogoMapDetail(boolean isDark ) {

		if( isDark ) {
			if( logoMapDetailDark != null && !logoMapDetailDark.isEmpty() ) return logoMapDetailDark;
		}

		return this.logoMapDetail;
	}

	/**
	 * @return String Header Text oder null, wenn keiner besteht
	 */
	public String getTextHeader() {
		return this.textHeader;
	}

	/**
	 * Returns the inherited textHeaderColor field unchanged.
	 */
	@Override
	public String getTextHeaderColor(){
		return textHeaderColor;
	}

	/**
	 * Only the light field is replaced; when isDark is true, a non-empty logoListDark still takes
	 * precedence over it.
	 */
	public void setLogoList( String logoList ){
		this.logoList = logoList;
	}

	public void setLogoMap( String logoMap ){
		this.logoMap = logoMap;
	}

	public void setLogoMapDetail( String logoMapDetail ){
		this.logoMapDetail = logoMapDetail;
	}

	public void setTextHeader( String textHeader ){
		this.textHeader = textHeader;
	}

	@Override
	public void writeToParcel( Parcel out, int flags ){
		super.writeToParcel( out, flags );
		// This order fixes the layout: light then dark for list, map and detail, then textHeader,
		// matching the reads in the Parcel constructor.
		out.writeString( logoList );
		out.writeString( logoListDark );
		out.writeString( logoMap );
		out.writeString( logoMapDark );
		out.writeString( logoMapDetail );
		out.writeString( logoMapDetailDark );
		out.writeString( textHeader );
	}

	/**
	 * Sets up the same fields as the public constructor, but lets a subclass such as
	 * PriceCampaignWithoutLabel pass its own campaign-type string to Campaign.
	 */
	public StandardCampaign( String campaignType, String id, CampaignType type, String name, String nameShort,
							 String subTitle, Date start, Date end, boolean active,
							 String logoList, String logoListDark, String logoMap, String logoMapDark, String logoMapDetail, String logoMapDetailDark,
							 String textHeader, String code, boolean flattr,
							 String banner, String icon, String daten, Integer timeOut ) {

		super( campaignType, id, type, name, nameShort, subTitle, code, start, end, active, flattr, banner, icon, daten, timeOut );

		this.logoList = logoList;
		this.logoListDark = logoListDark;

		this.logoMap = logoMap;
		this.logoMapDark = logoMapDark;

		this.logoMapDetail = logoMapDetail;
		this.logoMapDetailDark = logoMapDetailDark;

		this.textHeader = textHeader;
	}

	@Override
	public int describeContents(){
		return 0;
	}

	protected StandardCampaign( String type, Parcel in ){
		// The parent must read its part of the Parcel first, because writeToParcel wrote the
		// parent's data before these strings.
		super( type, in );
		logoList = in.readString();
		logoListDark = in.readString();
		logoMap = in.readString();
		logoMapDark = in.readString();
		logoMapDetail = in.readString();
		logoMapDetailDark = in.readString();
		textHeader = in.readString();
	}
}
