package de.lansavia.clevertanken.backend.laden.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import de.lansavia.clevertanken.backend.tanken.model.Plug

data class ChargingSpot(
    @SerializedName("publicKey")
    val publicKey: String?,

    @SerializedName("plugs")
    val plugs: List<Plug>?,

    var filteredPlugs: List<Plug>? = plugs
) : Parcelable {

    /**
     * Read order must match writeToParcel: key, plugs, then filtered plugs.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(Plug),
        parcel.createTypedArrayList(Plug)
    )

    /**
     * The strongest plug's capacity. Null when plugs is null or no plug reports a capacity.
     */
    fun capacity(): Float? = plugs?.mapNotNull { it.capacity }?.maxOrNull()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(publicKey)
        parcel.writeTypedList(plugs)
        parcel.writeTypedList(filteredPlugs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargingSpot> {
        override fun createFromParcel(parcel: Parcel): ChargingSpot {
            return ChargingSpot(parcel)
        }

        override fun newArray(size: Int): Array<ChargingSpot?> {
            return arrayOfNulls(size)
        }
    }
}
