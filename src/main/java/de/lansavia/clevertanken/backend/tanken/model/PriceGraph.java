package de.lansavia.clevertanken.backend.tanken.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A point of the price history shown with the station details.
 */
public class PriceGraph implements Parcelable {

    @SerializedName("fuel_type")
    private int fuelType;

    @SerializedName("time")
    private String time;

    @SerializedName("price")
    private String price;

    protected PriceGraph(Parcel in) {
        fuelType = in.readInt();
        time = in.readString();
        price = in.readString();
    }

    public int getFuelType() {
        return fuelType;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fuelType);
        dest.writeString(time);
        dest.writeString(price);
    }

    public static final Creator<PriceGraph> CREATOR = new Creator<PriceGraph>() {
        @Override
        public PriceGraph createFromParcel(Parcel in) {
            return new PriceGraph(in);
        }

        @Override
        public PriceGraph[] newArray(int size) {
            return new PriceGraph[size];
        }
    };
}
