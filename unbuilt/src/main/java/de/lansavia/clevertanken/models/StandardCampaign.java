/*
 * A Campaign variant that adds strings for a list logo, a map logo, a map detail logo and a header
 * text, and carries them through Parcels. The Parcel constructor reads the superclass values
 * first, then the inherited cachedHtml, then this class's four strings and the inherited
 * textHeaderColor. writeToParcel lets Campaign write first and then appends the same five strings,
 * so both sides must stay aligned with whatever Campaign.writeToParcel emits.
 */
package de.lansavia.clevertanken.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class StandardCampaign extends Campaign {
	private static final long serialVersionUID = -3736092854136310447L;
	private String logoList;
	private String logoMap;
	private String logoMapDetail;
	private String textHeader;
	
	public StandardCampaign(String id, CampaignType type, String name, String shortDescription, Date startDate, Date endDate, boolean liveTracking, String logoList, String logoMap, String logoMapDetail, String textHeader, String url, boolean mirrorlinkCompliant) {
		super(id, type, name, shortDescription, url, startDate, endDate, liveTracking, mirrorlinkCompliant);
		this.logoList = logoList;
		this.logoMap = logoMap;
		this.logoMapDetail = logoMapDetail;
		this.textHeader = textHeader;
	}
	
	/**
	 * Java evaluates the super arguments left to right. The reads therefore happen in this order:
	 * id, type, name, short description, url, start date, end date, live tracking flag, mirrorlink
	 * flag. Each flag is stored as an int, and any non-zero value means true.
	 */
	public StandardCampaign(Parcel in){
		super(in.readString(), (CampaignType) in.readSerializable(), in.readString(), in.readString(), in.readString(), (Date) in.readSerializable(), (Date) in.readSerializable(), in.readInt() != 0, in.readInt() != 0);
		// This class never writes cachedHtml itself, so the Parcel must already hold it at this
		// position, coming from Campaign.writeToParcel.
		this.cachedHtml = in.readString();
		this.logoList = in.readString();
		this.logoMap = in.readString();
		this.logoMapDetail = in.readString();
		this.textHeader = in.readString();
		this.textHeaderColor = in.readString();
	}
	
	/**
	 * The appended order of logoList, logoMap, logoMapDetail, textHeader and textHeaderColor must
	 * match the reads that follow cachedHtml in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.logoList);
		dest.writeString(this.logoMap);
		dest.writeString(this.logoMapDetail);
		dest.writeString(this.textHeader);
		dest.writeString(this.textHeaderColor);
	}
	
	public static final Parcelable.Creator<StandardCampaign> CREATOR = new Parcelable.Creator<StandardCampaign>() {
		public StandardCampaign createFromParcel(Parcel in) {
			return new StandardCampaign(in);
		}

		public StandardCampaign[] newArray(int size) {
			return new StandardCampaign[size];
		}
	};

	public String getLogoList() {
		return logoList;
	}

	public void setLogoList(String logoList) {
		this.logoList = logoList;
	}

	public String getLogoMap() {
		return logoMap;
	}

	public void setLogoMap(String logoMap) {
		this.logoMap = logoMap;
	}

	public String getLogoMapDetail() {
		return logoMapDetail;
	}
	
	public void setLogoMapDetail(String logoMapDetail) {
		this.logoMapDetail = logoMapDetail;
	}

	public String getTextHeader() {
		return textHeader;
	}

	public void setTextHeader(String textHeader) {
		this.textHeader = textHeader;
	}
	
	/**
	 * Returns the inherited field, which the Parcel constructor fills as its last read.
	 */
	@Override
	public String getTextHeaderColor() {
		return textHeaderColor;
	}
}
