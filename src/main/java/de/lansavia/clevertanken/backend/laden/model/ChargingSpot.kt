/*
 * Models one charging spot: its plugs, its live availability and its price components. Gson parses
 * it from JSON, and it passes between Android components as a Parcelable. The Parcel constructor
 * reads values in exactly the order writeToParcel writes them, so the two must change together.
 * getViewStatus combines login state, an active charge, availability and remote control into one
 * display status.
 */
package de.lansavia.clevertanken.backend.laden.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import de.lansavia.clevertanken.backend.tanken.model.Plug

/**
 * filteredPlugs starts as the same list as plugs unless a separate list is passed.
 */
data class ChargingSpot(
    @SerializedName("publicKey")
    val publicKey: String?,

    @SerializedName("plugs")
    val plugs: List<Plug>?,

    var filteredPlugs: List<Plug>? = plugs
) : Parcelable {

    @SerializedName("status")
    var status: Availability? = null

    @SerializedName("remoteControllable")
    var remoteControllable: Boolean = false

    @SerializedName("priceComponents")
    var priceComponents: List<PriceComponent>? = null

    enum class ViewStatus(val priority: Int) {
        LOGIN(1), STOP_CHARGING(2), START_CHARGING(3), AVAILABLE(4), OCCUPIED(5), NOT_AVAILABLE(6), OUT_OF_SERVICE(7), UNKNOWN(8)
    }

    /**
     * Read order must match writeToParcel: key, plugs, filtered plugs, status, remote control,
     * price component names.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(Plug),
        parcel.createTypedArrayList(Plug)
    ) {
        // -1 stands for a null status, matching writeToParcel. Any other value indexes
        // Availability by ordinal.
        status = parcel.readInt().takeIf { it != -1 }?.let { Availability.values()[it] }
        remoteControllable = parcel.readByte() != 0.toByte()
        // Only the names are parcelled, so each PriceComponent is rebuilt from its name string
        // alone.
        priceComponents = parcel.createStringArrayList()?.map { PriceComponent(it) }
    }

    /**
     * Login and an active charge outrank availability. Otherwise status decides: AVAILABLE gives
     * START_CHARGING with remote control and AVAILABLE without it, and a null status gives
     * UNKNOWN. The inner when covers every Availability value plus null, so a new value must be
     * handled here.
     */
    fun getViewStatus(loggedIn: Boolean, charging: Boolean): ViewStatus = when {
        !loggedIn -> ViewStatus.LOGIN
        charging -> ViewStatus.STOP_CHARGING
        else -> when (status) {
            Availability.UNKNOWN -> ViewStatus.NOT_AVAILABLE
            Availability.OUT_OF_SERVICE -> ViewStatus.OUT_OF_SERVICE
            Availability.AVAILABLE -> if (remoteControllable) ViewStatus.START_CHARGING else ViewStatus.AVAILABLE
            Availability.CHARGING -> if (remoteControllable) ViewStatus.OCCUPIED else ViewStatus.NOT_AVAILABLE
            null -> ViewStatus.UNKNOWN
        }
    }

    /**
     * Returns false when priceComponents is null. Names must match exactly.
     */
    fun hasPriceComponent(key: String): Boolean = priceComponents?.any { it.name == key } ?: false

    /**
     * Highest capacity among plugs that report one. Returns null when plugs is null, empty, or has
     * no capacities; for example, plugs of 22 and 50 give 50.
     */
    fun capacity(): Float? = plugs?.mapNotNull { it.capacity }?.maxOrNull()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(publicKey)
        parcel.writeTypedList(plugs)
        parcel.writeTypedList(filteredPlugs)
        // Writes the ordinal, or -1 for a null status.
        parcel.writeInt(status?.ordinal ?: -1)
        parcel.writeByte(if (remoteControllable) 1 else 0)
        // Only component names are written; a null list is written as null and reads back as null.
        parcel.writeStringList(priceComponents?.map { it.name })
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
