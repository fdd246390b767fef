/*
 * Holds a Gson-mapped charging plug entry and passes it between Android components through a
 * Parcel. The Parcel constructor must read fields in the same order that writeToParcel writes
 * them. Capacity goes through writeValue and readValue so that a null value survives the round
 * trip. The visible flag travels as a single byte, 1 or 0.
 */
package de.lansavia.clevertanken.backend.tanken.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import de.lansavia.clevertanken.backend.tanken.model.marker.HasOrder

data class Plug(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("displayOrder") val order: Int,
    @SerializedName("capacity")
    val capacity: Float?,
    @SerializedName("visible")
    val visible: Boolean = true
) : HasOrder, Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them. Changing one side without the
     * other shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readByte() != 0.toByte()
    )

    override fun order(): Int {
        return order
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type)
        parcel.writeString(icon)
        parcel.writeInt(order)
        parcel.writeValue(capacity)
        parcel.writeByte(if (visible) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Plug> {
        override fun createFromParcel(parcel: Parcel): Plug {
            return Plug(parcel)
        }

        override fun newArray(size: Int): Array<Plug?> {
            return arrayOfNulls(size)
        }
    }
}
