/*
 * Models a payment card as a pan, an expiry string and a scheme enum, mapped from JSON by Gson and
 * carried between Android components as a Parcelable. In a Parcel, the pan and expiry go first and
 * the scheme follows as its enum name, which the Parcel constructor turns back into a constant
 * with valueOf.
 */
package de.lansavia.clevertanken.cleverpay.model.paymentmethod;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreditCard implements Parcelable {

    /**
     * Gson matches these constants by name, so a JSON scheme other than VIS, AMX or MST is read as
     * null.
     */
    public enum CreditCardScheme {
        VIS, AMX, MST
    }

    @SerializedName("pan")
    private String pan;

    @SerializedName("expiryDate")
    private String expiryDate;

    @SerializedName("scheme")
    private CreditCardScheme scheme;

    /**
     * No-argument constructor for Gson; pan, expiry and scheme start as null.
     */
    public CreditCard() {
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getPan() {
        return pan;
    }

    public CreditCardScheme getScheme() {
        return scheme;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setScheme(CreditCardScheme scheme) {
        this.scheme = scheme;
    }

    @Override
    public String toString() {
        return "CreditCard{" +
                "pan='" + pan + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", scheme=" + scheme +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.pan);
        parcel.writeString(this.expiryDate);
        parcel.writeString(this.scheme.name());
    }

    public CreditCard(String pan, String expiryDate, CreditCardScheme scheme) {
        this.pan = pan;
        this.expiryDate = expiryDate;
        this.scheme = scheme;
    }

    /**
     * The read order mirrors writeToParcel: pan, expiry, then the scheme name.
     */
    protected CreditCard(Parcel parcel) {
        this.pan = parcel.readString();
        this.expiryDate = parcel.readString();
        this.scheme = CreditCardScheme.valueOf(parcel.readString());
    }

    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel source) {
            return new CreditCard(source);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

}
