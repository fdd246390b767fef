/*
 * Holds the charging-station search settings: chosen plug ids, minimum and maximum capacity, and
 * whether the user picked the plugs. It writes them, with the current location, into a JSON object
 * for debugging. It also flattens them to a Parcel, which Creator reads back in the same field
 * order.
 */
package de.lansavia.clevertanken.backend.laden

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import de.lansavia.clevertanken.backend.IGsonDebugable
import de.lansavia.clevertanken.backend.ILocationProvider
import de.lansavia.clevertanken.backend.ISearchFilter
import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity

data class CleverLadenSearchFilter(
    var selectedPlugs: MutableList<Int> = ArrayList(),
    var minChargingCapacity: ChargingCapacity = ChargingCapacity.LOWER_KW_11,
    var maxChargingCapacity: ChargingCapacity = ChargingCapacity.HIGHER_KW_300,
    var isPlugsByUser: Boolean = false,
) : IGsonDebugable, ISearchFilter, Parcelable {

    /**
     * The plug list is duplicated so that later edits to either filter's list do not affect the
     * other. The capacities are enum values and can be shared.
     */
    fun copy(): CleverLadenSearchFilter {
        return CleverLadenSearchFilter(
            selectedPlugs.toMutableList(),
            minChargingCapacity,
            maxChargingCapacity,
            isPlugsByUser
        )
    }

    override fun generateDebugInformation(context: Context, gson: JsonObject, locationProvider: ILocationProvider) {
        val typesAsIntArray = JsonArray().apply {
            for (id in selectedPlugs) {
                add(id)
            }
        }

        gson.add("plugs", typesAsIntArray)
        // Capacities are logged as their kw numbers, not their enum names.
        gson.addProperty("capacity_min", minChargingCapacity.kw)
        gson.addProperty("capacity_max", maxChargingCapacity.kw)
        gson.addProperty("lat", locationProvider.latitude)
        gson.addProperty("lon", locationProvider.longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is count, each plug id, the min and max enum names, then the flag as 1 or 0, and
     * createFromParcel must read in exactly this order. For example, plugs [2, 5] are written as
     * 2, 2, 5.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(selectedPlugs.size)
        for (entry in selectedPlugs) {
            dest.writeInt(entry)
        }

        dest.writeString(minChargingCapacity.name)
        dest.writeString(maxChargingCapacity.name)
        dest.writeInt(if (isPlugsByUser) 1 else 0)
    }

    class Creator : Parcelable.Creator<CleverLadenSearchFilter> {
        override fun createFromParcel(parcel: Parcel): CleverLadenSearchFilter {
            val plugs = parcel.readInt()
            val selectedPlugs = ArrayList<Int>(plugs).apply {
                for (i in 0 until plugs) {
                    add(parcel.readInt())
                }
            }

            // valueOf throws if a stored name matches no ChargingCapacity constant.
            val minChargingCapacity = ChargingCapacity.valueOf(parcel.readString()!!)
            val maxChargingCapacity = ChargingCapacity.valueOf(parcel.readString()!!)

            // The flag is read last, inside the constructor call after both names, which matches
            // the write order.
            return CleverLadenSearchFilter(
                selectedPlugs = selectedPlugs,
                minChargingCapacity = minChargingCapacity,
                maxChargingCapacity = maxChargingCapacity,
                isPlugsByUser = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CleverLadenSearchFilter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CleverLadenSearchFilter> = Creator()
    }
}
