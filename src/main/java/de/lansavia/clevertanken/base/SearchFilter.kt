/*
 * Holds the parameters of one station search, passes them between components as a Parcelable and
 * dumps them as JSON for debugging. writeToParcel and Creator must keep the same field order and
 * types. Enums travel as ordinals and booleans as single bytes. The direct-pay flag is masked by
 * AppSettings.isDemoMode in its getter and setter, and both the parcel and the debug output use
 * the masked value.
 */
package de.lansavia.clevertanken.base

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.JsonObject

import de.lansavia.clevertanken.backend.IGsonDebugable
import de.lansavia.clevertanken.backend.ILocationProvider
import de.lansavia.clevertanken.backend.ISearchFilter
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode

data class SearchFilter(
    var loadTime: Long = -1,
    var time: Long = -1,
    var fuelType: Int = 3,
    var radius: Int = 0,
    var showOutdated: Int = 1,
    var limit: Int = 0,
    var specifiedSearchLocation: String = "",
    var currentFuelType: Spritsorte = Spritsorte.Diesel,
    private var isOnlyDirectPay: Boolean = false,
    var searchMethod: de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode = de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode.AKTUELLER_STANDORT,
    var isOnlyFavoritesMap: Boolean = false
) : Parcelable, IGsonDebugable, ISearchFilter {

    /**
     * Direct pay only counts while it is available.
     */
    fun isOnlyDirectPay(): Boolean = isOnlyDirectPay && AppSettings.isDemoMode()

    /**
     * Stores false whenever isDemoMode returns false, whatever value is passed in.
     */
    fun setOnlyDirectPay(value: Boolean) {
        isOnlyDirectPay = value && AppSettings.isDemoMode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(loadTime)
        dest.writeLong(time)
        dest.writeInt(fuelType)
        dest.writeInt(radius)
        dest.writeInt(showOutdated)
        dest.writeInt(limit)
        dest.writeString(specifiedSearchLocation)
        // Ordinals depend on enum declaration order, so reordering Spritsorte or SuchMethode
        // changes what an older parcel decodes to.
        dest.writeInt(currentFuelType.ordinal)
        // Writes the masked value, so a restored filter never carries a flag that the getter would
        // hide.
        dest.writeByte(if (isOnlyDirectPay()) 1 else 0)
        dest.writeInt(searchMethod.ordinal)
        dest.writeByte(if (isOnlyFavoritesMap) 1 else 0)
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    class Creator : Parcelable.Creator<SearchFilter> {
        /**
         * A null string is read back as empty; an ordinal past the end of the enum throws
         * ArrayIndexOutOfBoundsException.
         */
        override fun createFromParcel(source: Parcel): SearchFilter = SearchFilter(source.readLong(), source.readLong(), source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readString() ?: "", Spritsorte.values()[source.readInt()], source.readByte() != 0.toByte(), SuchMethode.values()[source.readInt()], source.readByte() != 0.toByte())
        override fun newArray(size: Int): Array<SearchFilter?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SearchFilter> = Creator()
    }

    override fun generateDebugInformation(
        context: Context,
        gson: JsonObject,
        locationProvider: ILocationProvider
    ) {
        // Only FAVORITEN maps to favorites; every other method reports all.
        gson.addProperty("filter", if (searchMethod == de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode.FAVORITEN) "favorites" else "all")
        // Only exactly 1 reports true; 0 or any other number reports false.
        gson.addProperty("outdated_or_closed", showOutdated == 1)
        gson.addProperty("clever_pay_only", isOnlyDirectPay())
        // FAVORITEN also reports current location here, because only FESTGELEGTER_ORT counts as
        // zip.
        gson.addProperty("method", if(searchMethod == de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode.FESTGELEGTER_ORT) "zip" else "current location")
        gson.addProperty("zip",specifiedSearchLocation)
        // The coordinates come from the provider passed in, not from the filter.
        gson.addProperty("lat",locationProvider.getLatitude())
        gson.addProperty("lon",locationProvider.getLongitude())
        gson.addProperty("radius", radius)
        gson.addProperty("fueltype", currentFuelType.toString())
        gson.addProperty("limit", limit)
    }

    override fun describeContents(): Int {
        return 0
    }
}
