/*
 * Holds direct-debit account details as Gson maps them from JSON: an IBAN, a prenotification
 * string, a BIC and a bank name. As a Parcelable it writes and reads these four strings in the
 * fixed order iban, prenotification, bic, bank, and CREATOR rebuilds it from a Parcel. For
 * SEPA_DIRECT_DEBIT methods, PaymentMethod.getCardNumber returns the IBAN held here.
 */
package de.lansavia.clevertanken.cleverpay.model.paymentmethod;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SepaDirectDebit implements Parcelable {

    @SerializedName("iban")
    private String iban;

    @SerializedName("prenotification")
    private String prenotification;

    @SerializedName("bic")
    private String bic;

    @SerializedName("bank")
    private String bank;

    /**
     * No-argument constructor for Gson; all four strings start as null.
     */
    public SepaDirectDebit() {
    }

    public String getBank() {
        return bank;
    }

    public String getBic() {
        return bic;
    }

    public String getIban() {
        return iban;
    }

    public String getPrenotification() {
        return prenotification;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setPrenotification(String prenotification) {
        this.prenotification = prenotification;
    }

    @Override
    public String toString() {
        return "SepaDirectDebit{" +
                "iban='" + iban + '\'' +
                ", prenotification='" + prenotification + '\'' +
                ", bic='" + bic + '\'' +
                ", bank='" + bank + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.iban);
        parcel.writeString(this.prenotification);
        parcel.writeString(this.bic);
        parcel.writeString(this.bank);
    }

    public SepaDirectDebit(String iban, String prenotification, String bic, String bank) {
        this.iban = iban;
        this.prenotification = prenotification;
        this.bic = bic;
        this.bank = bank;
    }

    /**
     * Reads the strings back in write order; a new field must be appended at the same position in
     * both methods.
     */
    protected SepaDirectDebit(Parcel parcel) {
        this.iban = parcel.readString();
        this.prenotification = parcel.readString();
        this.bic = parcel.readString();
        this.bank = parcel.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling; PaymentMethod reaches
     * it through readParcelable with this class's loader.
     */
    public static final Parcelable.Creator<SepaDirectDebit> CREATOR = new Parcelable.Creator<SepaDirectDebit>() {
        @Override
        public SepaDirectDebit createFromParcel(Parcel source) {
            return new SepaDirectDebit(source);
        }

        @Override
        public SepaDirectDebit[] newArray(int size) {
            return new SepaDirectDebit[size];
        }
    };

}
