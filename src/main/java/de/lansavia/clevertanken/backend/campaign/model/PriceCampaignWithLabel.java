/*
 * A price campaign that carries a price and a rabatt value besides the shared Campaign fields,
 * with its type fixed to the with-label key. The price is turned into display strings through
 * NumberFormatUtils. Both floats travel in the parcel after the base fields.
 */
package de.lansavia.clevertanken.backend.campaign.model;

import android.os.Parcel;

import java.util.Date;

import app.log.NumberFormatUtils;

/**
 * Class for Campaign of Station with price label.
 */
public class PriceCampaignWithLabel extends Campaign {

    private static final long serialVersionUID = -1626706395197886532L;

    private float price;
    private float rabatt;

    public PriceCampaignWithLabel(String id,
                                  Campaign.CampaignType campaignType, String htmlUrl,
                                  String logoHeader, String logoHeaderDark, String textHeaderColor, Date validUntil, Date validUntilExtended,
                                  boolean showCounter, float price, float rabatt,
                                  boolean isMirrorLinkCompliant, String menuColor, String menuIcon, String menuText, Integer trackingId) {
        // The type is always TYPE_W_LABEL, so getConcreteClass rebuilds this class when the parcel
        // is read back.
        super(TYPE_W_LABEL, id, campaignType, htmlUrl, logoHeader, logoHeaderDark, textHeaderColor, validUntil, validUntilExtended, showCounter, isMirrorLinkCompliant, menuColor, menuIcon, menuText, trackingId);
        this.price = price;
        this.rabatt = rabatt;
    }

    public float getPrice() {
        return price;
    }

    public float getRabatt() {
        return rabatt;
    }

    public String getTiefpreisAsString() {
        // Combines two NumberFormatUtils helpers: truncateToHundredths on the price, then
        // formatOrNull on that result.
        return NumberFormatUtils.formatOrNull(NumberFormatUtils.truncateToHundredths(this.price));
    }

    public String getTiefpreisZehntelCentAsString() {
        return NumberFormatUtils.formatInt(NumberFormatUtils.remainderMillis(this.price));
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRabatt(float rabatt) {
        this.rabatt = rabatt;
    }


    //
    // Parcelable.
    //


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // price, then rabatt, appended after the base fields; the parcel constructor reads them in
        // the same order.
        dest.writeFloat(this.price);
        dest.writeFloat(this.rabatt);
    }

    protected PriceCampaignWithLabel(String type, Parcel in) {
        // Called from getConcreteClass after Campaign.CREATOR has consumed the type string, which
        // arrives here as type.
        super(type, in);
        this.price = in.readFloat();
        this.rabatt = in.readFloat();
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
