/*
 * Models a station campaign that Gson parses and that is passed between Android components as both
 * Serializable and Parcelable. The abstract base holds the shared fields and display helpers.
 * These choose a light or dark header logo, colour a header TextView, check expiry against
 * validUntil or its extension, and format the time left as hours:minutes:seconds. Parcelling
 * writes the type string first, so Campaign.CREATOR can read it and let getConcreteClass pick the
 * subclass. That subclass's constructor then reads the shared fields in exactly the order
 * writeToParcel wrote them, followed by its own.
 */
package de.lansavia.clevertanken.backend.campaign.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import app.log.DebugLog;

/**
 * Class for Campaign of Station. {@code Campaign} is extended by types.
 */
public abstract class Campaign implements Serializable, Parcelable {

    private static final long serialVersionUID = 138846980537578275L;

    private static final String TAG = "Campaign";

    // json constants
    protected static final String TYPE_STANDARD = "standard_campaign";
    /**
     * These strings are both the JSON values of the campaign type and the type keys used to choose
     * a subclass when unparcelling.
     */
    protected static final String TYPE_W_LABEL = "price_campaign_with_pricelabel";
    protected static final String TYPE_WO_LABEL = "price_campaign_without_pricelabel";

    /**
     * The parcel stores each constant's ordinal, so reordering the constants changes how already
     * parcelled campaigns read back.
     */
    public enum CampaignType {
        @SerializedName(value = Campaign.TYPE_STANDARD)
        STANDARD(Campaign.TYPE_STANDARD),
        @SerializedName(value = Campaign.TYPE_WO_LABEL)
        PRICE_WO_LABEL(Campaign.TYPE_WO_LABEL),
        @SerializedName(value = Campaign.TYPE_W_LABEL)
        PRICE_W_LABEL(Campaign.TYPE_W_LABEL);

        private String strId = "";

        CampaignType(String strId) {
            this.strId = strId;
        }

        /**
         * Maps a JSON id back to its constant by comparing against each strId in turn; an unknown
         * id gives null, and strId must not be null.
         */
        public static CampaignType from(String strId) {
            if (strId.equals(Campaign.CampaignType.STANDARD.getStrId())) {
                return Campaign.CampaignType.STANDARD;
            } else if (strId.equals(Campaign.CampaignType.PRICE_WO_LABEL.getStrId())) {
                return Campaign.CampaignType.PRICE_WO_LABEL;
            } else if (strId.equals(Campaign.CampaignType.PRICE_W_LABEL.getStrId())) {
                return Campaign.CampaignType.PRICE_W_LABEL;
            }
            return null;
        }

        public String getStrId() {
            return strId;
        }
    }

    /**
     * Type key written first to the parcel and used to choose the subclass when reading it back.
     */
    protected String type;

    @SerializedName("campaign_id")
    protected String campaignId;
    protected CampaignType campaignType;
    protected String htmlUrl;
    protected String logoHeader;
    protected String logoHeaderDark;

    protected String textHeaderColor;

    /**
     * validUntilExtended, when set, takes precedence over validUntil in isOutdated and
     * toStringExtended.
     */
    protected Date validUntil;
    protected Date validUntilExtended;
    protected boolean showCounter;
    protected boolean isMirrorLinkCompliant;
    protected String cachedHtml;

    @SerializedName("menu_color")
    protected String menuColor;

    protected String menuIcon;

    protected String menuText;

    /**
     * Boxed so that a missing tracking id stays null; writeValue and readValue keep that null
     * across a parcel.
     */
    @SerializedName("tracking_id")
    private Integer trackingId;


    public Campaign(String type, String id, CampaignType campaignType, String htmlUrl,
                    String logoHeader, String logoHeaderDark, String textHeaderColor, Date validUntil, Date validUntilExtended,
                    boolean showCounter, boolean isMirrorLinkCompliant, String menuColor, String menuIcon, String menuText, Integer trackingId) {
        this.type = type;
        this.campaignId = id;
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

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Campaign)) {
            return false;
        }
        // Campaigns compare equal by htmlUrl alone, regardless of subclass or other fields;
        // hashCode follows the same rule and gives 0 for a null URL.
        return (((Campaign) o).htmlUrl.equals(htmlUrl));
    }

    @Override
    public int hashCode() {
        return htmlUrl != null ? htmlUrl.hashCode() : 0;
    }

    public String getCachedHtml() {
        return cachedHtml;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public CampaignType getCampaignType() {
        return campaignType;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getLogoHeader(boolean isDarkLayout) {
        // The dark logo is used only for a dark layout and only when it is non-empty; otherwise
        // the regular logo is returned, even if that is null.
        if (isDarkLayout && null != logoHeaderDark && !logoHeaderDark.isEmpty()) {
            return logoHeaderDark;
        }
        return logoHeader;
    }

    public String getMenuColor() {
        return menuColor;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public String getMenuText() {
        return menuText;
    }

    public boolean getShowCounter() {
        return showCounter;
    }

    public String getTextHeaderColor() {
        return textHeaderColor;
    }

    public static void applyTextHeaderColor(
            String textHeaderColor, int menuColorPrimary, TextView textView) {
        // An empty or null colour leaves the text colour untouched.
        if (TextUtils.isEmpty(textHeaderColor)) {
            DebugLog.debug(TAG, "text header color is empty");
            return;
        }

        String validHexColorString = textHeaderColor;
        // The colour may arrive without a leading hash, e.g. FF8800 becomes #FF8800 before
        // Color.parseColor.
        if (!validHexColorString.startsWith("#")) {
            validHexColorString = "#" + validHexColorString;
        }

        try {
            textView.setTextColor(Color.parseColor(validHexColorString));
        } catch (IllegalArgumentException illArgEx) {
            DebugLog.debug(TAG, "illegal color: " + validHexColorString);
            // When parsing fails, the primary menu colour is used instead, unless it is 0, in
            // which case the view keeps its current colour.
            if (0 != menuColorPrimary) {
                textView.setTextColor(menuColorPrimary);
            }
        }
    }

    public Integer getTrackingId() {
        return trackingId;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public Date getValidUntilExtended() {
        return validUntilExtended;
    }

    public String getValidUntilExtendedFormatted() {
        // Returns null when there is no extension rather than formatting a null date.
        return (null != validUntilExtended) ? getValidUntilFormatted(validUntilExtended) : null;
    }

    public String getValidUntilFormatted() {
        return getValidUntilFormatted(validUntil);
    }

    public boolean isMirrorLinkCompliant() {
        return isMirrorLinkCompliant;
    }

    public boolean isOutdated() {
        // The extension, if present, replaces validUntil as the expiry; the campaign is outdated
        // once that moment lies strictly before now.
        Date validDate = (this.validUntilExtended == null ? this.validUntil : this.validUntilExtended);
        Date now = DateTime.now().toDate();
        return (validDate.before(now));
    }

    public void setCachedHtml(String cachedHtml) {
        this.cachedHtml = cachedHtml;
    }

    public void setCampaignType(CampaignType campaignType) {
        this.campaignType = campaignType;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public void setLogoHeader(String logoHeader) {
        this.logoHeader = logoHeader;
    }

    public void setShowCounter(boolean showCounter) {
        this.showCounter = showCounter;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    public void setValidUntilExtended(Date validUntilExtended) {
        this.validUntilExtended = validUntilExtended;
    }

    @Override
    public String toString() {
        // Prints only the time of day of validUntil, e.g. [14:05:09-STANDARD], together with the
        // campaign type's constant name.
        DateTimeFormatterBuilder formatterBuilder = new DateTimeFormatterBuilder()
                .appendHourOfDay(2).appendLiteral(":")
                .appendMinuteOfHour(2).appendLiteral(":")
                .appendSecondOfMinute(2);
        DateTimeFormatter formatter = formatterBuilder.toFormatter();
        return String.format("[%s-%s]", (new DateTime(validUntil)).toString(formatter), this.campaignType.toString());
    }

    public String toStringExtended() {
        DateTimeFormatterBuilder formatterBuilder = new DateTimeFormatterBuilder()
                .appendHourOfDay(2).appendLiteral(":")
                .appendMinuteOfHour(2).appendLiteral(":")
                .appendSecondOfMinute(2);
        DateTimeFormatter formatter = formatterBuilder.toFormatter();
        // Same format as toString, but shows the extended end when one is set.
        Date validUntil = (validUntilExtended == null ? this.validUntil : this.validUntilExtended);
        return String.format("[%s-%s]", (new DateTime(validUntil)).toString(formatter), this.campaignType.toString());
    }


    //
    // Factory method.
    //


    static Campaign fromParcel(String type, Parcel in) {
        // Entry point used by CREATOR after it has read the type string from the parcel.
        return getConcreteClass(type, in);
    }


    private static Campaign getConcreteClass(String type, Parcel in) {
        Campaign out;
        // Dispatches on the three type constants; any other type string throws
        // IllegalArgumentException, so a campaign returned here is one of these three subclasses.
        switch (type) {
            case TYPE_STANDARD:
                out = new StandardCampaign(type, in);
                break;
            case TYPE_W_LABEL:
                out = new PriceCampaignWithLabel(type, in);
                break;
            case TYPE_WO_LABEL:
                out = new PriceCampaignWithoutLabel(type, in);
                break;
            default:
                throw new IllegalArgumentException("unknown class type: " + type);
        }
        return out;
    }


    //
    // Utility methods.
    //

    public String getValidUntilFormatted(Date date) {
        DateTime validUntil = new DateTime(date);
        DateTime now = DateTime.now();
        // Time left in milliseconds; a negative value means the date has passed.
        long difference = validUntil.getMillis() - now.getMillis();
        // A Period built from milliseconds fills only hours, minutes, seconds and millis, so days
        // are not split out: 26 hours and 3 minutes left prints as 26:03:00.
        Period period = new Period(difference);

        PeriodFormatterBuilder formatterBuilder = new PeriodFormatterBuilder();
        if (difference < 0) {
            // Expired dates show 00:00:00 instead of a negative countdown.
            period = Period.ZERO;
        }
        // Fields are printed with two digits even when zero, e.g. 1 h 5 min 9 s left gives
        // 01:05:09; the millisecond remainder is not printed.
        formatterBuilder.minimumPrintedDigits(2)
                .printZeroAlways()
                .appendHours().appendSeparator(":")
                .appendMinutes().appendSeparator(":")
                .appendSeconds();

        PeriodFormatter formatter = formatterBuilder.toFormatter();
        return period.toString(formatter);
    }


    //
    // Parcelable.
    //

    protected Campaign(String type, Parcel in) {
        // CleverDealCampaign passes the marker clever_deal_campaign because its own CREATOR has
        // not consumed the type string yet, so it is read here. Other callers have already read it
        // and pass it in.
        this.type = type.equals("clever_deal_campaign") ? in.readString() : type;
        this.campaignId= in.readString();
        // -1 stands for a null type, otherwise the value is the enum ordinal.
        int tmpCampaignType = in.readInt();
        this.campaignType = tmpCampaignType == -1 ? null : CampaignType.values()[tmpCampaignType];
        this.htmlUrl = in.readString();
        this.logoHeader = in.readString();
        this.logoHeaderDark = in.readString();
        this.textHeaderColor = in.readString();
        long tmpValidUntil = in.readLong();
        // Dates travel as epoch milliseconds, with -1 marking null.
        this.validUntil = tmpValidUntil == -1 ? null : new Date(tmpValidUntil);
        long tmpValidUntilExtended = in.readLong();
        this.validUntilExtended = tmpValidUntilExtended == -1 ? null : new Date(tmpValidUntilExtended);
        // Booleans are stored as one byte each, with non-zero meaning true.
        this.showCounter = in.readByte() != 0;
        this.isMirrorLinkCompliant = in.readByte() != 0;
        this.cachedHtml = in.readString();
        this.menuColor = in.readString();
        this.menuIcon = in.readString();
        this.menuText = in.readString();
        this.trackingId = (Integer) in.readValue(Integer.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here is a contract with the protected parcel constructor and with the
        // subclasses, which append their own fields afterwards. Changing one side without the
        // other misreads every following field.
        dest.writeString(this.type);
        dest.writeString(this.campaignId);
        dest.writeInt(this.campaignType == null ? -1 : this.campaignType.ordinal());
        dest.writeString(this.htmlUrl);
        dest.writeString(this.logoHeader);
        dest.writeString(this.logoHeaderDark);
        dest.writeString(this.textHeaderColor);
        dest.writeLong(this.validUntil != null ? this.validUntil.getTime() : -1);
        dest.writeLong(this.validUntilExtended != null ? this.validUntilExtended.getTime() : -1);
        dest.writeByte(this.showCounter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMirrorLinkCompliant ? (byte) 1 : (byte) 0);
        dest.writeString(this.cachedHtml);
        dest.writeString(this.menuColor);
        dest.writeString(this.menuIcon);
        dest.writeString(this.menuText);
        dest.writeValue(this.trackingId);
    }

    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel in) {
              // Workaround since it is not possible to new-up an abstract class.
            return Campaign.fromParcel(in.readString(), in);
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };

}
