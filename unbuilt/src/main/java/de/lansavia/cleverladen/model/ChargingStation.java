/*
 * Holds one charging station as read from JSON, with fields tagged by JsonFieldName and the id as
 * primary key. It serves the shared interfaces for price, name, distance, id, opening times,
 * address and campaigns, and acts as a favorite record of type CHARGING_STATION. The capacity and
 * plug values are derived from the charging spot list: calculateCapacities and
 * calculatePlugAvailability must run after the spots are set, since until then those fields hold 0
 * and false. getPriceComponentsForAllSpots builds its map once, on first use. The station crosses
 * component boundaries as a Parcel, and the Parcel constructor reads fields in the order
 * writeToParcel writes them.
 */
package de.lansavia.cleverladen.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import c9.Strings;

import de.lansavia.clevertanken.base.campaign.model.Campaign;
import de.lansavia.clevertanken.base.model.HasAddress;
import de.lansavia.clevertanken.base.model.HasCampaign;
import de.lansavia.clevertanken.base.model.HasDistance;
import de.lansavia.clevertanken.base.model.HasId;
import de.lansavia.clevertanken.base.model.HasName;
import de.lansavia.clevertanken.base.model.HasOpeningTimes;
import de.lansavia.clevertanken.base.model.HasPrice;
import de.lansavia.clevertanken.base.model.Location;
import de.lansavia.clevertanken.base.model.favorites.FavoriteRecord;

import fa.AddressUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import r7.JsonFieldName;
import r7.PrimaryKey;

/**
 * This class models a ChargingStation
 */
public class ChargingStation extends FavoriteRecord implements Parcelable, HasPrice, HasName, HasDistance, HasId, HasOpeningTimes, HasAddress, HasCampaign {

    /**
     * Marks a capacity that is not known. calculateCapacities resets all four capacity fields to
     * it, and minKnownCapacity skips it.
     */
    public static final int CAPACITY_UNKNOWN = -1;
    /**
     * Indicates the distance to the station from a position on the map.
     * Initialized with Float.MIN_VALUE as a marker, to easily check if a distance was specified for the station.
     * See hasDistance()
     */
    private float distance = Float.MIN_VALUE;

    /**
     * The only field used by equals, so two stations with the same id are equal whatever their
     * other fields hold.
     */
    @PrimaryKey
    @JsonFieldName("id")
    private int id;

    @JsonFieldName("operator")
    private String operator;


    @JsonFieldName("name")
    private String name;

    @JsonFieldName("street")
    private String street;


    @JsonFieldName("zip")
    private String zip;

    @JsonFieldName("city")
    private String city;

    @JsonFieldName("country")
    private String country;

    /**
     * Boxed, so it can stay null when no value was set; isPublic() hands the Boolean out as is,
     * and callers that unbox it must handle null.
     */
    @JsonFieldName("public")
    private Boolean isPublic;

    /**
     * isPriceValid accepts only values above 0, so a price of 0 or below counts as no usable
     * price.
     */
    @JsonFieldName("price")
    private float price;

    @JsonFieldName("currency")
    private String currency;

    /**
     * Boxed and may be null; it goes through the Parcel with writeValue and readValue so a null
     * survives the round trip.
     */
    @JsonFieldName("minServiceFee")
    private Float minServiceFee;

    @JsonFieldName("hotline")
    private String hotline;

    @JsonFieldName("additionalInfo")
    private String additionalInfo;

    @JsonFieldName("position")
    private Location position;

    @JsonFieldName("openingHours")
    private OpeningHours openingHours;

    @JsonFieldName("chargingSpots")
    private ArrayList<ChargingSpot> chargingSpots;

    /**
     * Property is filled by {@link #calculatePlugAvailability()}
     */
    private boolean hasMyPlug;

    /**
     * Property is filled by {@link #calculateCapacities()}
     */
    private float maxCapacity;

    /**
     * Property is filled by {@link #calculateCapacities()}
     */
    private float minCapacity;

    /**
     * Property is filled by {@link #calculateCapacities()}
     */
    private float myMaxCapacity;

    /**
     * Property is filled by {@link #calculateCapacities()}
     */
    private float myMinCapacity;

    /**
     * Lazily built cache keyed by component name. It is not written to the Parcel, so a copy made
     * from a Parcel builds it again on its first call.
     */
    private Map<String, PriceComponent> priceComponentsForAllSpots;

    public ChargingStation() {
        // The CHARGING_STATION type tag is the one ChargingStationFavorites maps back to this
        // class.
        super(FavoriteRecordType.CHARGING_STATION);
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    @Override
    public String getAddress() {
        // AddressUtils decides how the four parts are joined and how empty parts are treated.
        return AddressUtils.format(street, zip, city, country);
    }

    @Override
    public Campaign getCampaignV1() {
        // Charging stations carry no campaigns here: the campaign methods return null, a new empty
        // list, or false.
        return null;
    }

    @Override
    public List<Campaign> getCampaignDisplayList() {
        return new ArrayList<>();
    }

    @Override
    public List<String> getCampaignDisplayListIds() {
        return new ArrayList<>();
    }

    @Override
    public List<Integer> getCampaignDisplayListTrackingIds() {
        return new ArrayList<>();
    }

    @Override
    public boolean hasCampaignV1() {
        return false;
    }

    @Override
    public boolean hasCampaign() {
        return false;
    }

    /**
     * Each constant carries a fixed index, OFFEN 2000 and GESCHLOSSEN 2001, which getIndex
     * returns.
     */
    public enum Typ {
        OFFEN(2000), GESCHLOSSEN(2001);

        private int index;

        Typ(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Returns the live list, which may be null. Callers that change it must rerun the two
     * calculate methods, and the cached price component map will not see the change.
     */
    public ArrayList<ChargingSpot> getChargingSpots() {
        return chargingSpots;
    }

    /**
     * @return city of the station
     */
    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }


    @Override
    public String getDisplayName(Context context) {
        // Falls back from name to operator to street, skipping null or empty values. For example,
        // an empty name and operator "A" gives "A". The localized default appears only when all
        // three are empty.
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else if (!TextUtils.isEmpty(operator)) {
            return operator;
        } else if (!TextUtils.isEmpty(street)) {
            return street;
        }

        return context.getString(Strings.charging_station_default_name);
    }

    @Override
    public float getDistance() {
        return distance;
    }

    public String getHotline() {
        return hotline;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public double getLatitude() {
        if (position != null) {
            return position.getLatitude();
        }

        // Without a position this returns Double.MIN_VALUE, the smallest positive double rather
        // than a negative number, as an unset marker; getLongitude does the same.
        return Double.MIN_VALUE;
    }

    @Override
    public double getLongitude() {
        if (position != null) {
            return position.getLongitude();
        }

        return Double.MIN_VALUE;
    }

    public float getMaxCapacity() {
        return maxCapacity;
    }

    public float getMinCapacity() {
        return minCapacity;
    }

    public Float getMinServiceFee() {
        return minServiceFee;
    }

    public float getMyMaxCapacity() {
        return myMaxCapacity;
    }

    public float getMyMinCapacity() {
        return myMinCapacity;
    }

    public String getName() {
        return name;
    }

    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    public String getOperator() {
        return operator;
    }

    public Location getPosition() {
        return position;
    }

    @Override
    public float getPrice() {
        return price;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }


    @Override
    public boolean hasDistance() {
        // Compares against the initial marker, so a distance explicitly set to Float.MIN_VALUE
        // also reads as unset.
        return distance != Float.MIN_VALUE;
    }


    @Override
    public boolean hasLocation() {
        // Needs both a position object and that position's own hasLocation to be true.
        return position != null && position.hasLocation();
    }


    @Override
    public boolean isOpen() {
        // Missing opening hours count as closed.
        return openingHours != null && openingHours.isOpen();
    }


    @Override
    public boolean isPriceValid() {
        return price > 0;
    }

    public Boolean isPublic() {
        return isPublic;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void calculateCapacities() {
        // Resetting first means a null or empty spot list ends with all four values at
        // CAPACITY_UNKNOWN, not with values left over from an earlier call.
        maxCapacity = CAPACITY_UNKNOWN;
        minCapacity = CAPACITY_UNKNOWN;
        myMaxCapacity = CAPACITY_UNKNOWN;
        myMinCapacity = CAPACITY_UNKNOWN;

        if (chargingSpots != null && chargingSpots.size() != 0) {
            // Seeded from the first spot. The max fields then keep the largest and the min fields
            // the smallest value of their counterparts across all spots, e.g. spot maxima 22 and
            // 50 give maxCapacity 50. Spots with CAPACITY_UNKNOWN are skipped for the min fields.
            maxCapacity = chargingSpots.get(0).getMaxCapacity();
            minCapacity = chargingSpots.get(0).getMinCapacity();
            myMaxCapacity = chargingSpots.get(0).getMyMaxCapacity();
            myMinCapacity = chargingSpots.get(0).getMyMinCapacity();

            for (ChargingSpot chargingSpot : chargingSpots) {
                // Math.max needs no unknown check, because -1 loses to any larger capacity and
                // wins only when every spot is unknown.
                maxCapacity = Math.max(maxCapacity, chargingSpot.getMaxCapacity());
                minCapacity = minKnownCapacity(minCapacity, chargingSpot.getMinCapacity());
                myMaxCapacity = Math.max(myMaxCapacity, chargingSpot.getMyMaxCapacity());
                myMinCapacity = minKnownCapacity(myMinCapacity, chargingSpot.getMyMinCapacity());
            }
        }
    }

    /**
     * Returns the smaller of two capacities, treating CAPACITY_UNKNOWN as absent: (-1, 11) gives
     * 11, (22, -1) gives 22, (22, 11) gives 11, and (-1, -1) stays -1.
     */
    private static float minKnownCapacity(float current, float candidate) {
        if (candidate == CAPACITY_UNKNOWN) return current;
        if (current == CAPACITY_UNKNOWN) return candidate;
        return Math.min(current, candidate);
    }

    public void calculatePlugAvailability() {
        // Reset, then OR-ed over all spots, so it becomes true if at least one spot reports the
        // plug. A null or empty list leaves it false. The non-short-circuit OR still calls
        // isHasMyPlug on every spot.
        hasMyPlug = false;

        if (chargingSpots != null && chargingSpots.size() != 0) {
            for (ChargingSpot chargingSpot : chargingSpots) {
                hasMyPlug = hasMyPlug | chargingSpot.isHasMyPlug();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain
        // ChargingStation, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        ChargingStation that = (ChargingStation) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public Map<String, PriceComponent> getPriceComponentsForAllSpots() {
        // Built only on the first call, which requires getChargingSpots() to be non-null. When two
        // spots have components with the same name, the one from the later spot replaces the
        // earlier one in the map.
        if (priceComponentsForAllSpots == null) {
            priceComponentsForAllSpots = new HashMap<>();
            for (ChargingSpot chargingSpot : getChargingSpots()) {
                for (PriceComponent priceComponent : chargingSpot.getPriceComponents()) {
                    priceComponentsForAllSpots.put(priceComponent.getName(), priceComponent);
                }
            }
        }

        return priceComponentsForAllSpots;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed isPublic and minServiceFee so a null is kept. The
        // derived hasMyPlug, distance and capacity values are written too, so a copy needs no
        // recalculation.
        dest.writeInt(this.id);
        dest.writeString(this.operator);
        dest.writeString(this.name);
        dest.writeString(this.street);
        dest.writeString(this.zip);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeValue(this.isPublic);
        dest.writeFloat(this.price);
        dest.writeString(this.currency);
        dest.writeValue(this.minServiceFee);
        dest.writeString(this.hotline);
        dest.writeString(this.additionalInfo);
        dest.writeParcelable(this.position, flags);
        dest.writeParcelable(this.openingHours, flags);
        dest.writeTypedList(this.chargingSpots);
        dest.writeByte(this.hasMyPlug ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.distance);
        dest.writeFloat(this.maxCapacity);
        dest.writeFloat(this.minCapacity);
        dest.writeFloat(this.myMaxCapacity);
        dest.writeFloat(this.myMinCapacity);
    }

    /**
     * Reads every field in exactly the order writeToParcel wrote it. A change to either method
     * must be mirrored in the other, or values shift into the wrong fields.
     */
    protected ChargingStation(Parcel in) {
        super(FavoriteRecordType.CHARGING_STATION);
        this.id = in.readInt();
        this.operator = in.readString();
        this.name = in.readString();
        this.street = in.readString();
        this.zip = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.isPublic = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.price = in.readFloat();
        this.currency = in.readString();
        this.minServiceFee = (Float) in.readValue(Float.class.getClassLoader());
        this.hotline = in.readString();
        this.additionalInfo = in.readString();
        this.position = in.readParcelable(Location.class.getClassLoader());
        this.openingHours = in.readParcelable(OpeningHours.class.getClassLoader());
        this.chargingSpots = in.createTypedArrayList(ChargingSpot.CREATOR);
        this.hasMyPlug = in.readByte() != 0;
        this.distance = in.readFloat();
        this.maxCapacity = in.readFloat();
        this.minCapacity = in.readFloat();
        this.myMaxCapacity = in.readFloat();
        this.myMinCapacity = in.readFloat();
    }

    public static final Parcelable.Creator<ChargingStation> CREATOR = new Parcelable.Creator<ChargingStation>() {
        @Override
        public ChargingStation createFromParcel(Parcel source) {
            return new ChargingStation(source);
        }

        @Override
        public ChargingStation[] newArray(int size) {
            return new ChargingStation[size];
        }
    };
}
