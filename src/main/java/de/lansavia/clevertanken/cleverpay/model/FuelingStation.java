package de.lansavia.clevertanken.cleverpay.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.tanken.model.Spritpreis;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;

/**
 * Describes a fuel station as shown in the payment flow: id, display name, address parts, current
 * price with its source flag and report time, and coordinates. Gson fills it from JSON keys named
 * by the annotations. extract builds one from a backend Tankstelle, and the Parcel constructor and
 * writeToParcel move it between components in a fixed field order.
 */
public class FuelingStation implements Parcelable {

    public static final Creator<FuelingStation> CREATOR = new Creator<FuelingStation>() {
        @Override
        public FuelingStation createFromParcel(Parcel in) {
            return new FuelingStation(in);
        }

        @Override
        public FuelingStation[] newArray(int size) {
            return new FuelingStation[size];
        }
    };
    @SerializedName("stationId")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("plz")
    private String plz;
    @SerializedName("city")
    private String city;
    /**
     * A boxed Float, so "no known price" can be stored as null rather than 0.
     */
    @SerializedName("price")
    private Float price;
    @SerializedName("isMtsk")
    private boolean isMtsk;
    @SerializedName("priceUpdated")
    private long priceUpdated;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public FuelingStation(int id, String name, String address, String plz, String city, Float price, boolean isMtsk, long priceUpdated, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.plz = plz;
        this.city = city;
        this.price = price;
        this.isMtsk = isMtsk;
        this.priceUpdated = priceUpdated;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPlz() {
        return plz;
    }

    public Float getPrice() {
        return price;
    }

    public boolean isMtsk() {
        return isMtsk;
    }

    public long getPriceUpdated() {
        return priceUpdated;
    }

    /**
     * Copies a backend station into this model. With no current price, price becomes null, isMtsk
     * false and priceUpdated 0. The name comes from getDisplayName, which needs the Context.
     */
    public static FuelingStation extract(Context context, Tankstelle tankstelle) {
        Spritpreis currentPrice = tankstelle.getAktuellerPreis();

        return new FuelingStation(
            tankstelle.getId(),
            tankstelle.getDisplayName(context),
            tankstelle.getAddress(),
            tankstelle.getPlz(),
            tankstelle.getStadt(),
            currentPrice != null ? currentPrice.getPreis() : null,
            currentPrice != null && currentPrice.istMtsPreis(),
            currentPrice != null ? currentPrice.getGemeldetUm().getTime() : 0,
            tankstelle.getLatitude(),
            tankstelle.getLongitude()
        );
    }

    /**
     * Mirrors writeToParcel field for field; both sides must keep the same order.
     */
    protected FuelingStation(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
        plz = in.readString();
        city = in.readString();
        // A leading marker byte says whether a price follows: 0 means null and no float was
        // written, any other value means a float comes next.
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readFloat();
        }
        // Booleans travel as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        isMtsk = in.readByte() != 0;
        priceUpdated = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(plz);
        dest.writeString(city);
        // Writes the presence byte first, because Parcel has no way to write a null float.
        if (price == null) {
            dest.writeByte(((byte) 0));
        } else {
            dest.writeByte(((byte) 1));
            dest.writeFloat(price);
        }
        dest.writeByte((byte) (isMtsk ? 1 : 0));
        dest.writeLong(priceUpdated);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
