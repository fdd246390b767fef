/*
 * Pair of a payment provider and an external id, filled by Gson or the two-argument constructor
 * and passed as a Parcelable.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.tanken.model.enums.PaymentProvider;

public class PaymentInfo implements Parcelable {

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @SerializedName("provider")
    private PaymentProvider provider;
    @SerializedName("ext_id")
    private String extId;

    public PaymentInfo(PaymentProvider provider, String extId) {
        this.provider = provider;
        this.extId = extId;
    }

    public String getExtId() {
        return extId;
    }

    public PaymentProvider getProvider() {
        return provider;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The provider enum travels as its ordinal, with -1 for null. The reading side's values()
        // lookup therefore depends on PaymentProvider keeping its constant order.
        dest.writeInt(this.provider == null ? -1 : this.provider.ordinal());
        dest.writeString(this.extId);
    }

    public PaymentInfo() {
    }

    /**
     * Must read in the order writeToParcel writes: the provider int first, then the external id
     * string.
     */
    protected PaymentInfo(Parcel in) {
        int tmpProvider = in.readInt();
        this.provider = tmpProvider == -1 ? null : PaymentProvider.values()[tmpProvider];
        this.extId = in.readString();
    }
}
