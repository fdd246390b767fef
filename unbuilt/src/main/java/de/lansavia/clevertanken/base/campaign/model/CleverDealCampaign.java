/*
 * Extends the base campaign with a name, description, background and teaser, which are parcelled
 * after the base fields. Its own CREATOR builds it without first reading a type string, so the
 * constructor has the base read that string itself. Equality and hashing look only at the four
 * added fields.
 */
package de.lansavia.clevertanken.base.campaign.model;

import android.os.Parcel;
import android.os.Parcelable;

import r7.c_2;

import java.util.Objects;

public class CleverDealCampaign extends Campaign {

	@c_2("name")
	private String name;
	@c_2("description")
	private String description;
	@c_2("background")
	private String background;
	@c_2("teaser")
	private String teaser;

	/**
	 * The read order must stay as written: base fields, then name, description, background and
	 * teaser, matching writeToParcel.
	 */
	protected CleverDealCampaign(Parcel in) {
		super("clever_deal_campaign", in);
		this.name = in.readString();
		this.description = in.readString();
		this.background = in.readString();
		this.teaser = in.readString();
	}

	/**
	 * Returns true only when both objects have exactly the same class and all four added fields
	 * are non-null and equal. A null in any of the four gives false. Inherited fields such as
	 * htmlUrl are not compared.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !obj.getClass().equals(getClass())) {
			return false;
		} else {
			CleverDealCampaign other = (CleverDealCampaign) obj;
			if(name != null && name.equals(other.name)){
				if(description != null && description.equals(other.description)){
					if(background != null && background.equals(other.background)){
						if(teaser != null && teaser.equals(other.teaser)){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, description, background, teaser);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The base call writes the type string first, and the constructor's clever_deal_campaign
	 * branch reads it back.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.getName());
		dest.writeString(this.getDescription());
		dest.writeString(this.getBackground());
		dest.writeString(this.getTeaser());
	}

	public static final Parcelable.Creator<CleverDealCampaign> CREATOR = new Parcelable.Creator<CleverDealCampaign>() {
		public CleverDealCampaign createFromParcel(Parcel source) {
			return new CleverDealCampaign(source);
		}

		public CleverDealCampaign[] newArray(int size) {
			return new CleverDealCampaign[size];
		}
	};

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getBackground() {
		return background;
	}

	public String getTeaser() {
		return teaser;
	}

	public String toString() {
		return "StationDetailCampaign{" +
				"type='" + type + '\'' +
				", campaignId='" + campaignId + '\'' +
				", campaignType=" + campaignType +
				", htmlUrl='" + htmlUrl + '\'' +
				", logoHeader='" + logoHeader + '\'' +
				", logoHeaderDark='" + logoHeaderDark + '\'' +
				", textHeaderColor='" + textHeaderColor + '\'' +
				", validUntil=" + validUntil +
				", validUntilExtended=" + validUntilExtended +
				", showCounter=" + showCounter +
				", isMirrorLinkCompliant=" + isMirrorLinkCompliant +
				", menuColor='" + menuColor + '\'' +
				", menuIcon='" + menuIcon + '\'' +
				", menuText='" + menuText + '\'' +
				", cachedHtml='" + cachedHtml + '\'' +
				", name='" + name + '\'' +
				", description='" + description + '\'' +
				", background='" + background + '\'' +
				", teaser='" + teaser + '\'' +
				'}';
	}
}
