/*
 * Models a fuel type group with price bounds, country and an optional order, filled by Gson and
 * parcelable for Android. Identity rests on id alone: equals and hashCode ignore every other
 * field, replacing what the data class would generate. So two groups with the same id but
 * different names count as equal in sets and maps.
 */
package de.lansavia.clevertanken.backend.tanken.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FuelTypeGroup(@JvmField @SerializedName("id") val id: Int = 0,
                         @SerializedName("name") val name: String? = null,
                         @SerializedName("min_price") val minPrice: Float = 0f,
                         @SerializedName("max_price") val maxPrice: Float = 0f,
                         @SerializedName("country") val country: String? = null,
                         @SerializedName("order") val order: Int? = null) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FuelTypeGroup> = Creator()
    }

    class Creator : Parcelable.Creator<FuelTypeGroup> {
        // order is preceded by a presence flag: 0 means null
        override fun createFromParcel(source: Parcel): FuelTypeGroup = FuelTypeGroup(source.readInt(), source.readString(), source.readFloat(), source.readFloat(), source.readString(), if (source.readInt() == 0) null else source.readInt())
        override fun newArray(size: Int): Array<FuelTypeGroup?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeFloat(minPrice)
        dest.writeFloat(maxPrice)
        dest.writeString(country)
        // Parcel has no nullable int, so a 0/1 flag precedes the value: order 3 writes 1 then 3,
        // null writes only 0, and the reader takes the second int only when the flag is non-zero.
        if (order == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(order)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison, so only another FuelTypeGroup instance can match.
        if (other == null || FuelTypeGroup::class.java != other.javaClass) return false
        val that = other as FuelTypeGroup
        return id == that.id
    }

    override fun hashCode(): Int {
        // Returning id keeps hashCode consistent with the id-only equals.
        return id
    }

    override fun toString(): String {
        return "FuelTypeGroup{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", minPrice=" + minPrice +
                ", maxPrice=" + maxPrice +
                ", country='" + country + '\'' +
                ", order=" + order +
                '}'
    }
}
