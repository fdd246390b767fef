/*
 * Parcelable electric-vehicle model filled from serialized fields: id, image, name, brand and a
 * list of charging standards. Identity is the id alone, so two vehicles with the same id are equal
 * and hash alike even when other fields differ. It derives the highest charging capacity across
 * its standards and a brand-prefixed display name.
 */
package de.lansavia.clevertanken.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import r7.c_2;

public class EVehicle implements Parcelable {
    @c_2("id")
    private long id;
    @c_2("image")
    private String image;
    @c_2("name")
    private String name;
    @c_2("brand")
    private Brand brand;
    @c_2("charging_standards")
    private List<ChargingStandard> chargingStandards;

    /**
     * Only the id is compared, which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EVehicle eVehicle = (EVehicle) o;
        return id == eVehicle.id;
    }

    /**
     * Starts from 0 and keeps the largest getMaxCapacity. For capacities 11, 50 and 22 it returns
     * 50. A null or empty list, or only non-positive capacities, gives 0.
     */
    public float getChargingCapacity() {
        float maxCharge = 0f;
        if (chargingStandards != null) {
            for (ChargingStandard chargingStandard : chargingStandards)
                if (maxCharge < chargingStandard.getMaxCapacity())
                    maxCharge = chargingStandard.getMaxCapacity();
        }
        return maxCharge;
    }

    /**
     * With no brand the bare name is returned. The name must be non-null when a brand is set, or
     * toLowerCase throws.
     */
    public String getDisplayName() {
        if (brand == null)
            return name;
        // Case-insensitive check so the brand is not repeated. With brand "Acme", the name "ACME
        // Volt" stays as is, and "Volt" becomes "Acme Volt".
        if (name.toLowerCase().contains(brand.getName().toLowerCase()))
            return name;
        return brand.getName() + " " + name;
    }

    /**
     * Fields are written in the order id, name, image, brand, standards, and the Parcel
     * constructor reads them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeParcelable(this.brand, flags);
        dest.writeTypedList(this.chargingStandards);
    }

    public EVehicle() {
    }

    protected EVehicle(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.image = in.readString();
        this.brand = in.readParcelable(Brand.class.getClassLoader());
        // A null list written by writeTypedList comes back as null here.
        this.chargingStandards = in.createTypedArrayList(ChargingStandard.CREATOR);
    }

    public static final Parcelable.Creator<EVehicle> CREATOR = new Parcelable.Creator<EVehicle>() {
        @Override
        public EVehicle createFromParcel(Parcel source) {
            return new EVehicle(source);
        }

        @Override
        public EVehicle[] newArray(int size) {
            return new EVehicle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Brand getBrand() {
        return brand;
    }

    public List<ChargingStandard> getChargingStandards() {
        return chargingStandards;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    /**
     * Folds the 64-bit id into 32 bits by XORing its high and low halves, the same result as
     * Long.hashCode.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
