/*
 * Holds four URL strings for a checkout, filled from JSON by Gson through the serialized names or
 * set by the setters and constructors, and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move the fields in one fixed order (cancel, psp, error,
 * initiator), and CREATOR is what Android calls to rebuild an instance from that stream.
 */
package de.lansavia.clevertanken.cleverpay.model.paymentmethod;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Checkout implements Parcelable {

    @SerializedName("urlToCancel")
    private String urlToCancel;

    @SerializedName("urlToPsp")
    private String urlToPsp;

    @SerializedName("urlToError")
    private String urlToError;

    @SerializedName("urlToInitiator")
    private String urlToInitiator;

    /**
     * No-argument constructor for Gson and for callers that fill the fields through the setters;
     * all four URLs start as null.
     */
    public Checkout() {
    }

    public String getUrlToCancel() {
        return urlToCancel;
    }

    public String getUrlToError() {
        return urlToError;
    }

    public String getUrlToInitiator() {
        return urlToInitiator;
    }

    public String getUrlToPsp() {
        return urlToPsp;
    }

    public void setUrlToCancel(String urlToCancel) {
        this.urlToCancel = urlToCancel;
    }

    public void setUrlToError(String urlToError) {
        this.urlToError = urlToError;
    }

    public void setUrlToInitiator(String urlToInitiator) {
        this.urlToInitiator = urlToInitiator;
    }

    public void setUrlToPsp(String urlToPsp) {
        this.urlToPsp = urlToPsp;
    }

    @Override
    public String toString() {
        return "Checkout{" +
                "urlToCancel='" + urlToCancel + '\'' +
                ", urlToPsp='" + urlToPsp + '\'' +
                ", urlToError='" + urlToError + '\'' +
                ", urlToInitiator='" + urlToInitiator + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.urlToCancel);
        parcel.writeString(this.urlToPsp);
        parcel.writeString(this.urlToError);
        parcel.writeString(this.urlToInitiator);
    }

    public Checkout(String urlToCancel, String urlToPsp, String urlToError,
                    String urlToInitiator) {
        this.urlToCancel = urlToCancel;
        this.urlToPsp = urlToPsp;
        this.urlToError = urlToError;
        this.urlToInitiator = urlToInitiator;
    }

    /**
     * Reads the four strings back in the order writeToParcel wrote them; a field added later must
     * go at the same position in both methods.
     */
    protected Checkout(Parcel parcel) {
        this.urlToCancel = parcel.readString();
        this.urlToPsp = parcel.readString();
        this.urlToError = parcel.readString();
        this.urlToInitiator = parcel.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling; newArray lets Parcel
     * build typed Checkout arrays.
     */
    public static final Parcelable.Creator<Checkout> CREATOR = new Parcelable.Creator<Checkout>() {
        @Override
        public Checkout createFromParcel(Parcel source) {
            return new Checkout(source);
        }

        @Override
        public Checkout[] newArray(int size) {
            return new Checkout[size];
        }
    };

}
