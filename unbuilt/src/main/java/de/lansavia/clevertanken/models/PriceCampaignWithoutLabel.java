/*
 * Price campaign built on StandardCampaign rather than directly on Campaign, so it takes link URLs
 * and texts but no textHeaderColor. It adds a price and a rabatt float. Parceling writes these
 * after everything the parent writes, and the Parcel constructor reads them after the parent's
 * Parcel constructor has consumed its part. Display strings for the price come from Tankstelle's
 * static helpers, as in PriceCampaignWithLabel.
 */
package de.lansavia.clevertanken.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PriceCampaignWithoutLabel extends StandardCampaign {
	private static final long serialVersionUID = -1387510691074668653L;
	
	private float price;
	private float rabatt;

    /**
     * Lets Android recreate instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<PriceCampaignWithoutLabel> CREATOR = new Creator<PriceCampaignWithoutLabel>() {

        @Override
        public PriceCampaignWithoutLabel createFromParcel(final Parcel source) {
            return new PriceCampaignWithoutLabel(source);
        }

        @Override
        public PriceCampaignWithoutLabel[] newArray(final int size) {
            return new PriceCampaignWithoutLabel[size];
        }
    };

    public PriceCampaignWithoutLabel(final String campaignId,
                                     final CampaignType campaignType,
                                     final String htmlUrl,
                                     final String logoHeader,
                                     final Date validUntil,
                                     final Date validUntilExtended,
                                     final boolean showCounter,
                                     final String linkUrl1,
                                     final String linkText1,
                                     final String linkUrl2,
                                     final String linkText2,
                                     final String linkUrl3,
                                     final float price,
                                     final float rabatt,
                                     final boolean isMirrorLinkCompliant) {
        // Everything except price and rabatt is handed to StandardCampaign's constructor in its
        // parameter order.
        super(   campaignId,
                campaignType,
                htmlUrl,
                logoHeader,
                validUntil,
                validUntilExtended,
                showCounter,
                linkUrl1,
                linkText1,
                linkUrl2,
                linkText2,
                linkUrl3,
                isMirrorLinkCompliant);
        this.price = price;
        this.rabatt = rabatt;
    }

    public PriceCampaignWithoutLabel(final Parcel source) {
        // super(source) must consume exactly what StandardCampaign.writeToParcel writes, or these
        // two float reads pick up the wrong data.
        super(source);
        this.price = source.readFloat();
        this.rabatt = source.readFloat();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order here has to match the Parcel constructor: parent data first, then price, then
        // rabatt.
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.price);
        dest.writeFloat(this.rabatt);
    }

    public float getPrice() {
        return this.price;
    }

    public void setPrice(final float price) {
        this.price = price;
    }

    public float getRabatt() {
        return this.rabatt;
    }

    public void setRabatt(final float rabatt) {
        this.rabatt = rabatt;
    }

    /**
     * Formats the price via Tankstelle.getPreisGanzeCent and getPreisAsString; the next getter
     * does the same for the tenth-cent part.
     */
    public String getTiefpreisAsString() {
        return Tankstelle.getPreisAsString(Tankstelle.getPreisGanzeCent(this.price));
    }

    public String getTiefpreisZehntelCentAsString() {
        return Tankstelle.getPreisZehntelAsString(Tankstelle.getPreisZehntel(this.price));
    }
}
