/*
 * Models fuel campaigns that are passed between Android components as Parcels and shown with
 * validity times and header colours. The abstract base holds the shared fields and writes them to
 * a Parcel in a fixed order. Each subclass writes its own fields after calling the base, and reads
 * them back in the same order after the base constructor runs. Campaign.CREATOR reads the leading
 * type string and then lets createByType pick the subclass that reads the rest. Expiry and the
 * validity label use validUntilExtended when it is set, and validUntil otherwise.
 */
package de.lansavia.clevertanken.base.campaign.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.PeriodFormatterBuilder;

import r7.c_2;

import logging.AppLog;

public abstract class Campaign implements Serializable, Parcelable {
	/**
	 * Parcels store a constant by its ordinal, so reordering these constants changes which
	 * constant an existing parcel decodes to.
	 */
	public enum CampaignType {
		@c_2("standard_campaign")
		STANDARD("standard_campaign"),
		@c_2("price_campaign_without_pricelabel")
		PRICE_WO_LABEL("price_campaign_without_pricelabel"),
		@c_2("price_campaign_with_pricelabel")
		PRICE_W_LABEL("price_campaign_with_pricelabel");
		private String strId;

		CampaignType(String strId) {
			this.strId = strId;
		}

		/**
		 * Compares strId against each constant's string in turn and returns null when none
		 * matches. A null strId throws NullPointerException, because equals is called on it.
		 */
		public static CampaignType fromStrId(String strId){
			if (strId.equals(STANDARD.strId)) {
				return STANDARD;
			} else if (strId.equals(PRICE_WO_LABEL.strId)) {
				return PRICE_WO_LABEL;
			} else if (strId.equals(PRICE_W_LABEL.strId)) {
				return PRICE_W_LABEL;
			} else {
				return null;
			}
		}
	}

	private static final String tag = Campaign.class.getSimpleName();

	private static final long serialVersionUID = 138846980537578275L;

	/**
	 * A null or empty textColor leaves the view unchanged. A missing '#' is added, so "FF8800" is
	 * parsed as "#FF8800". When Color.parseColor rejects the string, fallback is applied unless it
	 * is 0, in which case the colour stays as it was.
	 */
	public static void applyTextColor(String textColor, int fallback, TextView view){
		if (TextUtils.isEmpty(textColor)) {
			AppLog.log(tag, "text header color is empty");
			return;
		}
		if (!textColor.startsWith("#")) {
			textColor = "#" + textColor;
		}

		try {
			view.setTextColor(Color.parseColor(textColor));

		} catch (IllegalArgumentException e) {
			AppLog.log(tag, "illegal color: " + textColor);
			if (fallback != 0) {
				view.setTextColor(fallback);
			}
		}
	}

	/**
	 * Runs only after CREATOR has consumed the type string, so the parcel is positioned at
	 * campaignId. Any string other than the three ids throws IllegalArgumentException.
	 */
	private static Campaign createByType(String type, Parcel parcel) {
		switch (type) {
			case "standard_campaign":
				return new StandardCampaign(type, parcel);
			case "price_campaign_without_pricelabel":
				return new PriceCampaignWithoutLabel(type, parcel);
			case "price_campaign_with_pricelabel":
				return new PriceCampaignWithLabel(type, parcel);
			default:
				throw new IllegalArgumentException("unknown class type: " + type);
		}
	}

	protected String cachedHtml;
	protected String type;
	@c_2("campaign_id")
	protected String campaignId;
	protected CampaignType campaignType;
	protected String htmlUrl;
	protected String logoHeader;
	protected String logoHeaderDark;
	protected String textHeaderColor;
	protected boolean isMirrorLinkCompliant;
	protected boolean showCounter;
	protected Date validUntil;
	protected Date validUntilExtended;
	@c_2("menu_color")
	protected String menuColor;
	protected String menuIcon;
	protected String menuText;
	@c_2("tracking_id")
	private Integer trackingId;


	public Campaign(String type, String campaignId, CampaignType campaignType,
					String htmlUrl, String logoHeader, String logoHeaderDark, String textHeaderColor, Date validUntil,
					Date validUntilExtended, boolean showCounter, boolean isMirrorLinkCompliant, String menuColor, String menuIcon,
					String menuText, Integer trackingId) {
		this.type = type;
		this.campaignId = campaignId;
		this.campaignType = campaignType;
		this.htmlUrl = htmlUrl;
		this.logoHeader = logoHeader;
		this.logoHeaderDark = logoHeaderDark;
		this.textHeaderColor = textHeaderColor;
		this.validUntil = validUntil;
		this.validUntilExtended = validUntilExtended;
		this.showCounter = showCounter;
		this.isMirrorLinkCompliant = isMirrorLinkCompliant;
		this.menuColor = menuColor;
		this.menuIcon = menuIcon;
		this.menuText = menuText;
		this.trackingId = trackingId;
	}

	/**
	 * Two campaigns are equal when their htmlUrl values match, whatever their subclass or other
	 * fields. hashCode uses the same field, so equal campaigns hash alike.
	 */
	public boolean equals(Object campaign) {
		if (!(campaign instanceof Campaign)) {
			return false;
		}
		Campaign theOtherCampaign = (Campaign)campaign;
		return this.htmlUrl.equals(theOtherCampaign.htmlUrl);
	}

	@Override
	public int hashCode() {
		return this.htmlUrl == null ? 0 : this.htmlUrl.hashCode();
	}

	/**
	 * Subtracts the current time from validUntil in milliseconds, and a past time prints as zero.
	 * Period(long) fills only the time fields, so hours are not rolled into days: 90,000,000 ms
	 * prints as "25:00:00". Leftover milliseconds are dropped, so 3,725,400 ms prints as
	 * "01:02:05".
	 */
	public String formatRemainingTime(Date validUntil) {
		long difference = new DateTime(validUntil).getMillis() - DateTime.now().getMillis();
		Period period = new Period(difference);
		PeriodFormatterBuilder builder = new PeriodFormatterBuilder();
		if (difference < 0){
			period = Period.ZERO;
		}
		builder.minimumPrintedDigits(2).printZeroAlways();

		builder.appendHours().appendSeparator(":")
				.appendMinutes().appendSeparator(":")
				.appendSeconds();
		return period.toString(builder.toFormatter());
	}

	/**
	 * The check is strictly before now, so an end time equal to the current instant does not yet
	 * count as expired.
	 */
	public boolean isExpired() {
		Date validUntil = this.validUntil;
		if (this.validUntilExtended != null) {
			validUntil = this.validUntilExtended;
		}
		return (validUntil.before(DateTime.now().toDate()));
	}

	/**
	 * Formats the effective end time as HH:mm:ss in the default time zone, followed by the
	 * constant name, for example "[18:30:00-STANDARD]".
	 */
	public String getValidityLabel() {
		DateTimeFormatterBuilder builder2 = new DateTimeFormatterBuilder();
		builder2.appendHourOfDay(2).appendLiteral(":").appendMinuteOfHour(2)
				.appendLiteral(":").appendSecondOfMinute(2);

		Date validUntil = this.validUntil;
		if (this.validUntilExtended != null) {
			validUntil = this.validUntilExtended;
		}
		return String.format("[%s-%s]", new DateTime(validUntil).toString(builder2.toFormatter()), this.campaignType.toString());
	}

	/**
	 * Uses the same format as getValidityLabel, but always reads validUntil and ignores
	 * validUntilExtended.
	 */
	@Override
	public String toString() {
		DateTimeFormatterBuilder builder2 = new DateTimeFormatterBuilder();
		builder2.appendHourOfDay(2).appendLiteral(":").appendMinuteOfHour(2)
				.appendLiteral(":").appendSecondOfMinute(2);

		return String.format("[%s-%s]", new DateTime(validUntil).toString(builder2.toFormatter()), this.campaignType.toString());
	}

	/**
	 * The order of writes here is the layout that the protected constructor reads back. A null
	 * campaignType and null dates are written as -1. trackingId goes through writeValue so that a
	 * null value survives.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(campaignId);
		dest.writeInt(campaignType == null ? -1 : campaignType.ordinal());
		dest.writeString(htmlUrl);
		dest.writeString(logoHeader);
		dest.writeString(logoHeaderDark);
		dest.writeString(textHeaderColor);
		dest.writeLong(validUntil != null ? validUntil.getTime() : -1);
		dest.writeLong(validUntilExtended != null ? validUntilExtended.getTime() : -1);
		dest.writeByte(showCounter ? (byte) 1 : (byte) 0);
		dest.writeByte(isMirrorLinkCompliant ? (byte) 1 : (byte) 0);
		dest.writeString(cachedHtml);
		dest.writeString(menuColor);
		dest.writeString(this.menuIcon);
		dest.writeString(this.menuText);
		dest.writeValue(this.trackingId);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them, and maps -1 back to null for the
	 * type ordinal and both dates.
	 */
	protected Campaign(String type, Parcel in) {
		// clever deal campaigns are created without consuming the leading type string, so it is read here
		this.type = type.equals("clever_deal_campaign") ? in.readString(): type;
		this.campaignId = in.readString();
		int tmpCampaignType = in.readInt();
		this.campaignType = tmpCampaignType == -1 ? null : CampaignType.values()[tmpCampaignType];
		this.htmlUrl = in.readString();
		this.logoHeader = in.readString();
		this.logoHeaderDark = in.readString();
		this.textHeaderColor = in.readString();
		long tmpValidUntil = in.readLong();
		this.validUntil = tmpValidUntil == -1 ? null : new Date(tmpValidUntil);
		long tmpValidUntilExtended = in.readLong();
		this.validUntilExtended = tmpValidUntilExtended == -1 ? null : new Date(tmpValidUntilExtended);
		this.showCounter = in.readByte() != 0;
		this.isMirrorLinkCompliant = in.readByte() != 0;
		this.cachedHtml = in.readString();
		this.menuColor = in.readString();
		this.menuIcon = in.readString();
		this.menuText = in.readString();
		this.trackingId = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	/**
	 * Reads the type string first and hands the rest of the parcel to createByType.
	 */
	public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
		public Campaign createFromParcel(Parcel source) {
			return Campaign.createByType(source.readString(), source);
		}

		public Campaign[] newArray(int size) {
			return new Campaign[size];
		}
	};

	public String getCachedHtml() {
		return cachedHtml;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public int describeContents() {
		return 0;
	}

	public CampaignType getCampaignType() {
		return campaignType;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	/**
	 * Falls back to the light logo, which may itself be null, when dark mode is off or
	 * logoHeaderDark is null or empty.
	 */
	public String getLogoHeader(boolean isDarkModeActivated) {
		if (isDarkModeActivated && logoHeaderDark != null && !logoHeaderDark.isEmpty()) {
			return logoHeaderDark;
		} else {
			return logoHeader;
		}
	}

	public String getMenuColor() {
		return this.menuColor;
	}

	public String getMenuIcon() {
		return this.menuIcon;
	}

	public String getMenuText() {
		return this.menuText;
	}

	public boolean isShowCounter() {
		return showCounter;
	}

	public String getTextHeaderColor() {
		return textHeaderColor;
	}

	public Integer getTrackingId() {
		return trackingId;
	}

	/**
	 * Counts down to validUntil only, unlike isExpired, which also considers validUntilExtended.
	 */
	public String getRemainingTime() {
		return formatRemainingTime(validUntil);
	}

	public boolean isMirrorLinkCompliant() {
		return isMirrorLinkCompliant;
	}

	public void setCachedHtml(String cachedHtml) {
		this.cachedHtml = cachedHtml;
	}
}
