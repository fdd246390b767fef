/*
 * Campaign variant that carries a price and a rabatt value on top of the base fields, including
 * textHeaderColor. Parceling extends the base layout: the base fields and cachedHtml come first,
 * then the two floats. The Parcel constructor reads them back in that same sequence. The two
 * string getters turn the price into display parts through Tankstelle's static helpers.
 */
package de.lansavia.clevertanken.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PriceCampaignWithLabel extends Campaign {
    private static final long serialVersionUID = -1626706395197886532L;

    private float price;
    private float rabatt;

    /**
     * Lets Android rebuild instances from a Parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<PriceCampaignWithLabel> CREATOR = new Creator<PriceCampaignWithLabel>() {

        @Override
        public PriceCampaignWithLabel createFromParcel(final Parcel source) {
            return new PriceCampaignWithLabel(source);
        }

        @Override
        public PriceCampaignWithLabel[] newArray(final int size) {
            return new PriceCampaignWithLabel[size];
        }
    };

    public PriceCampaignWithLabel(final String campaignId,
                                  final CampaignType campaignType,
                                  final String htmlUrl,
                                  final String logoHeader,
                                  final String textHeaderColor,
                                  final Date validUntil,
                                  final Date validUntilExtended,
                                  final boolean showCounter,
                                  final float price,
                                  final float rabatt,
                                  final boolean isMirrorLinkCompliant) {
        super(   campaignId,
                campaignType,
                htmlUrl,
                logoHeader,
                textHeaderColor,
                validUntil,
                validUntilExtended,
                showCounter,
                isMirrorLinkCompliant);
        this.price = price;
        this.rabatt = rabatt;
    }

    public PriceCampaignWithLabel(final Parcel source) {
        // Arguments are evaluated left to right, which matches the order in
        // Campaign.writeToParcel; both boolean reads treat any non-zero int as true.
        super(  source.readString(),
                (CampaignType) source.readSerializable(),
                source.readString(),
                source.readString(),
                source.readString(),
                (Date) source.readSerializable(),
                (Date) source.readSerializable(),
                source.readInt() != 0,
                (source.readInt() == 0) ? false : true);
        // cachedHtml is not a constructor argument, so it is read here, after the super call, at
        // the position where Campaign wrote it last.
        this.cachedHtml = source.readString();
        this.price = source.readFloat();
        this.rabatt = source.readFloat();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The floats must follow the base fields because the Parcel constructor reads them after
        // cachedHtml.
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
     * Passes the price through Tankstelle.getPreisGanzeCent and getPreisAsString; the next getter
     * does the same with the tenth-cent helpers.
     */
    public String getTiefpreisAsString() {
        return Tankstelle.getPreisAsString(Tankstelle.getPreisGanzeCent(this.price));
    }

    public String getTiefpreisZehntelCentAsString() {
        return Tankstelle.getPreisZehntelAsString(Tankstelle.getPreisZehntel(this.price));
    }
}
