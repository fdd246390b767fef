/*
 * One connection point of a charging station, read from JSON and passed between Android components
 * as a Parcelable. Power bounds and the "my plug" flag are not read from JSON; they are derived on
 * the object. calculatePlugAvailability sets hasMyPlug from the user's plug ids, and
 * calculateCapacities then uses that flag, so the two must run in that order. getViewStatus turns
 * login state, charging state and availability into a ViewStatus whose priority lets callers rank
 * the spots of a station. Price components are looked up by name through a lazily built map.
 */
package de.lansavia.cleverladen.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.lansavia.clevertanken.base.model.Plug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.JsonFieldName;

public class ChargingSpot implements Parcelable {
    /**
     * Sentinel stored in all four capacity fields when they are reset or no capacities are known.
     */
    public static final int CAPACITY_UNKNOWN = -1;
    /**
     * Name-to-component cache, built on first hasPriceComponent call and dropped by
     * setPriceComponents. It is not parceled, so an unparceled spot rebuilds it on demand.
     */
    private Map<String, PriceComponent> mPriceComponentLookup = null;

    /**
     * Lower priority means more urgent. When a station is ranked, LOGIN (1) outranks every other
     * status and UNKNOWN (8) ranks last.
     */
    public enum ViewStatus {
        LOGIN(1),
        STOP_CHARGING(2),
        START_CHARGING(3),
        AVAILABLE(4),
        OCCUPIED(5),
        NOT_AVAILABLE(6),
        OUT_OF_SERVICE(7),
        UNKNOWN(8);

        private int priority;

        private ViewStatus(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }

    @JsonFieldName("evseId")
    private String evseId;

    @JsonFieldName("status")
    private Availability status;

    @JsonFieldName("remoteControllable")
    private boolean remoteControllable;

    @JsonFieldName("chargerCapacity")
    private float chargerCapacity[];

    /**
     * Derived by calculateCapacities, not read from JSON.
     */
    private float minCapacity;

    private float maxCapacity;

    /**
     * Equal to the overall bounds only when hasMyPlug is set, otherwise CAPACITY_UNKNOWN.
     */
    private float myMinCapacity;

    private float myMaxCapacity;

    @JsonFieldName("chargingModes")
    private ArrayList<ChargingMode> chargingModes;

    @JsonFieldName("plugTypes")
    private ArrayList<Plug> plugs;

    @JsonFieldName("priceComponents")
    private List<PriceComponent> priceComponents;

    @JsonFieldName("priceTexts")
    private List<PriceText> priceTexts;

    private boolean hasMyPlug;

    /**
     * A duplicated name keeps the last component in list order. A null list yields an empty map,
     * because getPriceComponents substitutes one.
     */
    private void createPriceComponentLookup() {
        mPriceComponentLookup = new HashMap<>();
        for (PriceComponent pc : getPriceComponents()) {
            mPriceComponentLookup.put(pc.getName(), pc);
        }
    }

    public ChargingSpot() {
    }

    /**
     * Sorts chargerCapacity in place, so getChargerCapacity returns ascending values afterwards.
     * For example, [22, 11, 50] becomes [11, 22, 50], giving min 11 and max 50. A null or empty
     * array leaves all four fields at -1.
     */
    public void calculateCapacities() {
        minCapacity = CAPACITY_UNKNOWN;
        maxCapacity = CAPACITY_UNKNOWN;
        myMinCapacity = CAPACITY_UNKNOWN;
        myMaxCapacity = CAPACITY_UNKNOWN;
        if (chargerCapacity == null || chargerCapacity.length == 0) {
            return;
        }
        Arrays.sort(chargerCapacity);
        maxCapacity = chargerCapacity[chargerCapacity.length-1];
        minCapacity = chargerCapacity[0];
        // Reads hasMyPlug as last set by calculatePlugAvailability, so calling this first would
        // use a stale flag.
        if (hasMyPlug) {
            myMaxCapacity = maxCapacity;
            myMinCapacity = minCapacity;
        }
    }

    /**
     * Sets hasMyPlug when any of the user's plug ids matches any plug on this spot, and stops at
     * the first match. For example, user ids [2, 5] against spot plug ids [5] give true. Null or
     * empty input on either side gives false.
     */
    public void calculatePlugAvailability(List<Integer> myPlugsID) {
        hasMyPlug = false;
        if (myPlugsID == null || myPlugsID.size() == 0 || plugs == null || plugs.size() == 0) {
            return;
        }
        for (Integer plugID : myPlugsID) {
            for (Plug spotPlug : plugs) {
                if (spotPlug.getId() == plugID) {
                    hasMyPlug = true;
                    return;
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ChargingSpot that = (ChargingSpot) obj;

        return evseId != null ? evseId.equals(that.evseId) : that.evseId == null;
    }

    public float[] getChargerCapacity() {
        return chargerCapacity;
    }

    public List<ChargingMode> getChargingModes() {
        return chargingModes;
    }

    public String getEvseId() {
        return evseId;
    }

    public float getMaxCapacity() {
        return maxCapacity;
    }

    public float getMinCapacity() {
        return minCapacity;
    }

    public float getMyMaxCapacity() {
        return myMaxCapacity;
    }

    public float getMyMinCapacity() {
        return myMinCapacity;
    }

    public List<Plug> getPlugs() {
        return plugs;
    }

    /**
     * When none were read, this returns a new empty list on every call, so items added to it are
     * not kept.
     */
    public List<PriceComponent> getPriceComponents() {
        if (priceComponents == null) {
            return new ArrayList<>();
        }
        return priceComponents;
    }

    public List<PriceText> getPriceTexts() {
        return priceTexts;
    }

    public Availability getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        return evseId != null ? evseId.hashCode() : 0;
    }

    public boolean isHasMyPlug() {
        return hasMyPlug;
    }

    public boolean isRemoteControllable() {
        return remoteControllable;
    }

    /**
     * Checks run in a fixed order. A logged-out user always gets LOGIN, then an active charge
     * gives STOP_CHARGING, and only after that does availability count. For example, logged in,
     * not charging, AVAILABLE and remote controllable gives START_CHARGING. CHARGING gives
     * OCCUPIED only for remote-controllable spots and NOT_AVAILABLE otherwise. A null status gives
     * UNKNOWN.
     */
    public ViewStatus getViewStatus(boolean loggedIn, boolean charging) {
        ViewStatus viewStatus;
        Availability status = getStatus();
        if (!loggedIn) {
            viewStatus = ViewStatus.LOGIN;
        }
        else if (charging) {
            viewStatus = ViewStatus.STOP_CHARGING;
        }
        else if (status != null) {
            switch (status) {
                case UNKNOWN: viewStatus = ViewStatus.NOT_AVAILABLE; break;
                case OUT_OF_SERVICE: viewStatus = ViewStatus.OUT_OF_SERVICE; break;
                case AVAILABLE: viewStatus = (isRemoteControllable() ? ViewStatus.START_CHARGING : ViewStatus.AVAILABLE); break;
                case CHARGING: viewStatus = (isRemoteControllable() ? ViewStatus.OCCUPIED : ViewStatus.NOT_AVAILABLE); break;
                default: viewStatus = ViewStatus.UNKNOWN;
            }
        }
        else {
            viewStatus = ViewStatus.UNKNOWN;
        }
        return viewStatus;
    }

    public boolean hasPriceComponent(String key) {
        if (mPriceComponentLookup == null) {
            createPriceComponentLookup();
        }
        return mPriceComponentLookup.containsKey(key);
    }

    /**
     * Resetting the cache makes the next hasPriceComponent call rebuild it from the new list.
     */
    public void setPriceComponents(List<PriceComponent> pcList) {
        this.priceComponents = pcList;
        mPriceComponentLookup = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the reads in the Parcel constructor exactly. Status is written
     * as its ordinal, or -1 for null, so reading it back depends on the Availability constants
     * keeping their order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.evseId);
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeByte(this.remoteControllable ? (byte) 1 : (byte) 0);
        dest.writeFloatArray(this.chargerCapacity);
        dest.writeList(this.chargingModes);
        dest.writeTypedList(this.plugs);
        dest.writeTypedList(this.priceComponents);
        dest.writeTypedList(this.priceTexts);
        dest.writeByte(this.hasMyPlug ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.maxCapacity);
        dest.writeFloat(this.minCapacity);
        dest.writeFloat(this.myMaxCapacity);
        dest.writeFloat(this.myMinCapacity);
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them, turning the -1 status back
     * into null.
     */
    protected ChargingSpot(Parcel in) {
        this.evseId = in.readString();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Availability.values()[tmpStatus];
        this.remoteControllable = in.readByte() != 0;
        this.chargerCapacity = in.createFloatArray();
        this.chargingModes = new ArrayList<ChargingMode>();
        in.readList(this.chargingModes, ChargingMode.class.getClassLoader());
        this.plugs = in.createTypedArrayList(Plug.CREATOR);
        this.priceComponents = in.createTypedArrayList(PriceComponent.CREATOR);
        this.priceTexts = in.createTypedArrayList(PriceText.CREATOR);
        this.hasMyPlug = in.readByte() != 0;
        this.maxCapacity = in.readFloat();
        this.minCapacity = in.readFloat();
        this.myMaxCapacity = in.readFloat();
        this.myMinCapacity = in.readFloat();
    }

    /**
     * Used by the Android Parcelable framework to rebuild ChargingSpot instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<ChargingSpot> CREATOR = new Parcelable.Creator<ChargingSpot>() {
        @Override
        public ChargingSpot createFromParcel(Parcel source) {
            return new ChargingSpot(source);
        }

        @Override
        public ChargingSpot[] newArray(int size) {
            return new ChargingSpot[size];
        }
    };
}
