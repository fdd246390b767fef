/*
 * A campaign variant that adds a name, description, background and teaser to the shared Campaign
 * fields. Unlike the base class, equality and hashing rest only on these four fields and on the
 * exact runtime class. As a result, two deals with different URLs but the same texts are equal. It
 * parcels through its own CREATOR: Campaign writes the base fields, starting with the type string,
 * and the base constructor reads them back. The four extra strings then follow in a fixed order.
 */
package de.lansavia.clevertanken.backend.campaign.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

public class CleverDealCampaign extends Campaign {

    /**
     * Gson fills these four fields from the JSON keys of the same names.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("background")
    private String background;

    @SerializedName("teaser")
    private String teaser;


    public CleverDealCampaign(String type, String id, CampaignType campaignType, String htmlUrl,
                              String logoHeader, String logoHeaderDark, String textHeaderColor, Date validUntil, Date validUntilExtended,
                              boolean showCounter, boolean isMirrorLinkCompliant, String menuColor, String menuIcon, String menuText, Integer trackingId,
                              String name, String description, String background, String teaser) {
        super(type, id, campaignType, htmlUrl, logoHeader, logoHeaderDark, textHeaderColor,
                validUntil, validUntilExtended,
                showCounter, isMirrorLinkCompliant, menuColor, menuIcon, menuText, trackingId);

        this.name = name;
        this.description = description;
        this.background = background;
        this.teaser = teaser;
    }


    @Override
    public boolean equals(Object o) {
        // Requires exactly the same class, so other campaign types never compare equal; the
        // inherited fields, including htmlUrl, play no part.
        if (o == null || !o.getClass().equals(this.getClass())) {
            return false;
        }

        CleverDealCampaign dealCampaign = (CleverDealCampaign) o;

        // Two null values in the same field count as equal.
        return Objects.equals(this.name, dealCampaign.name)
                && Objects.equals(this.description, dealCampaign.description)
                && Objects.equals(this.background, dealCampaign.background)
                && Objects.equals(this.teaser, dealCampaign.teaser);
    }

    public String getBackground() {
        return background;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    /**
     * Matches equals, so the inherited htmlUrl-based hash is not used here.
     */
    @Override
    public int hashCode() {
        // Objects.hash tolerates nulls, so fields left null still hash consistently with equals.
        return Objects.hash(name, description, background, teaser);
    }

    @Override
    public String toString() {
        // Lists all inherited and own fields for logging, including the cached HTML.
        return "StationDetailCampaign{"
                + "type='" + type + '\''
                + ", campaignId='" + campaignId + '\''
                + ", campaignType=" + campaignType
                + ", htmlUrl='" + htmlUrl + '\''
                + ", logoHeader='" + logoHeader + '\''
                + ", logoHeaderDark='" + logoHeaderDark + '\''
                + ", textHeaderColor='" + textHeaderColor + '\''
                + ", validUntil=" + validUntil
                + ", validUntilExtended=" + validUntilExtended
                + ", showCounter=" + showCounter
                + ", isMirrorLinkCompliant=" + isMirrorLinkCompliant
                + ", menuColor='" + menuColor + '\''
                + ", menuIcon='" + menuIcon + '\''
                + ", menuText='" + menuText + '\''
                + ", cachedHtml='" + cachedHtml + '\''
                + ", name='" + name + '\''
                + ", description='" + description + '\''
                + ", background='" + background + '\''
                + ", teaser='" + teaser + '\''
                + '}';
    }


    //
    // Parcelable.
    //

    protected CleverDealCampaign(Parcel in) {
        // Passing the marker makes the base constructor read the type string from the parcel
        // itself, since this CREATOR starts reading at the very first written value.
        super("clever_deal_campaign", in);
        // The four strings are read in the same order in which writeToParcel appends them after
        // the base fields.
        this.name = in.readString();
        this.description = in.readString();
        this.background = in.readString();
        this.teaser = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, so the layout matches what the parcel constructor reads back.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.background);
        dest.writeString(this.teaser);
    }

    public static final Creator<CleverDealCampaign> CREATOR = new Creator<CleverDealCampaign>() {
        @Override
        public CleverDealCampaign createFromParcel(Parcel in) {
            // Goes straight to this class, so a parcel read here must have been written by a
            // CleverDealCampaign.
            return new CleverDealCampaign(in);
        }

        @Override
        public CleverDealCampaign[] newArray(int size) {
            return new CleverDealCampaign[size];
        }
    };
}
