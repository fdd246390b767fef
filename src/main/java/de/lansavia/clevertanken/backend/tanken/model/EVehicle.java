/*
 * Electric vehicle model built from JSON with a brand and charging standards, and passed between
 * Android components as a Parcelable. Identity is the numeric id alone. The display name and the
 * top charging capacity are derived from the brand and the standards list.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EVehicle implements Parcelable {

    public static final Creator<EVehicle> CREATOR = new Creator<EVehicle>() {
        @Override
        public EVehicle createFromParcel(Parcel in) {
            return new EVehicle(in);
        }

        @Override
        public EVehicle[] newArray(int size) {
            return new EVehicle[size];
        }
    };

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    @SerializedName("brand")
    private Brand brand;

    @SerializedName("charging_standards")
    private List<ChargingStandard> chargingStandards;

    public EVehicle() {

    }

    public long getId() {
        return id;
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * Prefixes the brand only when the name does not already contain it, compared
     * case-insensitively. For example, name "Zap 3" with brand "Acme" gives "Acme Zap 3", while
     * "ACME Zap 3" is returned unchanged.
     */
    public String getDisplayName() {
        if (brand == null) {
            return name;
        } else {
            if (name.toLowerCase().contains(brand.getName().toLowerCase())) {
                return name;
            } else {
                return brand.getName() + " " + name;
            }
        }
    }

    public List<ChargingStandard> getChargingStandards() {
        return chargingStandards;
    }

    /**
     * Returns the largest maxCapacity among the standards. It returns 0 when the list is null or
     * empty or every capacity is 0 or below; for example, capacities 11, 50 and 22 give 50.
     */
    public float getChargingCapacity()
    {
        Float capacity = 0f;
        if(chargingStandards != null)
        {
            for(ChargingStandard s : chargingStandards)
            {
                if(capacity < s.getMaxCapacity())
                    capacity = s.getMaxCapacity();
            }
        }
        return capacity;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EVehicle eVehicle = (EVehicle) o;

        return id == eVehicle.id;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, matching the id-only
        // equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeParcelable(this.brand, flags);
        // writeTypedList writes a null marker for a null list, and createTypedArrayList in the
        // Parcel constructor turns that marker back into null.
        dest.writeTypedList(this.chargingStandards);
    }

    protected EVehicle(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.image = in.readString();
        this.brand = in.readParcelable(Brand.class.getClassLoader());
        this.chargingStandards = in.createTypedArrayList(ChargingStandard.CREATOR);
    }
}
