/*
 * Parcelable pairing of a payment provider with an external id string, filled from serialized
 * fields or through the constructor.
 */
package de.lansavia.clevertanken.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.lansavia.clevertanken.base.model.enums.PaymentProvider;

import r7.c_2;

public class PaymentInfo implements Parcelable {

    @c_2("ext_id")
    private String extId;
    @c_2("provider")
    private PaymentProvider provider;

    public PaymentInfo(PaymentProvider provider, String extId) {
        this.provider = provider;
        this.extId = extId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored by ordinal, with -1 standing for a null provider.
        dest.writeInt(this.provider == null ? -1 : this.provider.ordinal());
        dest.writeString(this.extId);
    }

    public PaymentInfo() {
    }

    protected PaymentInfo(Parcel in) {
        int tmpProvider = in.readInt();
        // The ordinal indexes PaymentProvider.values(), so the writer and reader must share the
        // same enum declaration order. A null provider comes back as null through the -1 marker.
        this.provider = tmpProvider == -1 ? null : PaymentProvider.values()[tmpProvider];
        this.extId = in.readString();
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel source) {
            return new PaymentInfo(source);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getExtId() {
        return extId;
    }

    public PaymentProvider getProvider() {
        return provider;
    }
}
