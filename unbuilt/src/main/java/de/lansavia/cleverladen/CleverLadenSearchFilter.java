/*
 * Holds a charging station search filter: selected plug ids, a minimum and maximum
 * ChargingCapacity, and an availability flag. It moves between Android components as a Parcelable.
 * addParams writes plug names and capacity bounds into a JSON request object, and copy makes an
 * independent filter for editing.
 */
package de.lansavia.cleverladen;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.lansavia.cleverladen.model.ChargingCapacity;
import de.lansavia.clevertanken.base.model.Plug;

import java.util.ArrayList;
import java.util.List;

import data.PlugRepository;
import util.RequestParams;

public class CleverLadenSearchFilter implements Parcelable, RequestParams {

    private List<Integer> plugIds = new ArrayList<>();
    private ChargingCapacity capacityMin;
    private ChargingCapacity capacityMax;
    private boolean available;

    public CleverLadenSearchFilter() {
    }

    /**
     * Plug ids are looked up as Plug objects through PlugRepository, and only their names are
     * sent; the available flag is not written here. Both capacities must be set, since getKw is
     * called on each.
     */
    @Override
    public void addParams(Context context, JsonObject json) {
        List<Plug> plugs = new PlugRepository(context).getPlugs(context, getPlugIds());
        JsonArray plugNames = new JsonArray();
        for (Plug plug : plugs) {
            plugNames.add(plug.getName());
        }
        json.add("plugs", plugNames);
        json.addProperty("capacity_min", capacityMin.getKw());
        json.addProperty("capacity_max", capacityMax.getKw());
    }

    /**
     * The copy gets its own plugIds list, so edits to it leave the original intact; the capacity
     * values are shared enum constants.
     */
    public CleverLadenSearchFilter copy() {
        CleverLadenSearchFilter copy = new CleverLadenSearchFilter();
        copy.capacityMin = capacityMin;
        copy.capacityMax = capacityMax;
        copy.plugIds.addAll(plugIds);
        copy.available = available;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor: list, min ordinal, max ordinal, flag byte. A
     * null capacity is written as -1, which the constructor maps back to null; for example, a null
     * min and the third capacity as max write -1 then 2.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.plugIds);
        dest.writeInt(this.capacityMin == null ? -1 : this.capacityMin.ordinal());
        dest.writeInt(this.capacityMax == null ? -1 : this.capacityMax.ordinal());
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
    }

    protected CleverLadenSearchFilter(Parcel in) {
        this.plugIds = new ArrayList<>();
        in.readList(this.plugIds, Integer.class.getClassLoader());
        int tmpCapacityMin = in.readInt();
        this.capacityMin = tmpCapacityMin == -1 ? null : ChargingCapacity.values()[tmpCapacityMin];
        int tmpCapacityMax = in.readInt();
        this.capacityMax = tmpCapacityMax == -1 ? null : ChargingCapacity.values()[tmpCapacityMax];
        this.available = in.readByte() != 0;
    }

    public static final Creator<CleverLadenSearchFilter> CREATOR = new Creator<CleverLadenSearchFilter>() {
        public CleverLadenSearchFilter createFromParcel(Parcel source) {
            return new CleverLadenSearchFilter(source);
        }

        public CleverLadenSearchFilter[] newArray(int size) {
            return new CleverLadenSearchFilter[size];
        }
    };

    /**
     * Returns the live list, so callers add or remove plug ids directly on the filter.
     */
    public List<Integer> getPlugIds() {
        return plugIds;
    }

    void setCapacityMin(ChargingCapacity capacityMin) {
        this.capacityMin = capacityMin;
    }

    void setCapacityMax(ChargingCapacity capacityMax) {
        this.capacityMax = capacityMax;
    }

    public ChargingCapacity getCapacityMin() {
        return capacityMin;
    }

    public ChargingCapacity getCapacityMax() {
        return capacityMax;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean getAvailable() {
        return available;
    }
}
