/*
 * Models one fuel price entry that Gson fills from JSON and that can be passed between Android
 * components as Serializable or Parcelable. For parceling, writeToParcel writes the fields in a
 * fixed order and Creator reads them back in that order, handing the fuelType part to FuelType's
 * own parcel code.
 */
package de.lansavia.clevertanken.backend.tanken.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.joda.time.DateTime

data class FuelPrice(@SerializedName("reported_at") val reportedAt: String?,
                          @SerializedName("updated_at") val updatedAt: DateTime,
                          @SerializedName("changed_at") val changedAt: DateTime,
                          @SerializedName("is_mts") val isMts: Boolean = false,
                          @SerializedName("fuel_type") val fuelType: FuelType,
                          @SerializedName("price") val price: String? = null) : Serializable, Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FuelPrice> = Creator()
    }

    class Creator : Parcelable.Creator<FuelPrice> {
        /**
         * Read order must mirror writeToParcel: a non-zero int becomes isMts true, and any
         * reordering on either side shifts every later field.
         */
        override fun createFromParcel(source: Parcel): FuelPrice = FuelPrice(source.readString(), source.readSerializable() as DateTime, source.readSerializable() as DateTime, source.readInt() != 0, FuelType.CREATOR.createFromParcel(source), source.readString())
        override fun newArray(size: Int): Array<FuelPrice?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reportedAt)
        dest.writeSerializable(updatedAt)
        dest.writeSerializable(changedAt)
        dest.writeInt(if (isMts) 1 else 0)
        fuelType.writeToParcel(dest, flags)
        dest.writeString(price)
    }
}
