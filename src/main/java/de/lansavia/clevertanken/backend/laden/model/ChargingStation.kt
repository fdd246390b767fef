/*
 * Models a charging station as delivered by the backend and as stored among favorites, exposing it
 * through the shared station display interfaces. Gson fills the annotated fields, and the station
 * moves between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * list fields in the same order. price() prefers a positive cariqaPrice over the plain price, and
 * isPriceValid and display code build on that. Capacity is the maximum over its ChargingSpots,
 * each of which takes the maximum over its plugs. Campaign members always report none.
 */
package de.lansavia.clevertanken.backend.laden.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.backend.tanken.model.Location
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.backend.tanken.model.marker.HasAddress
import de.lansavia.clevertanken.backend.tanken.model.marker.HasCampaign
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId
import de.lansavia.clevertanken.backend.tanken.model.marker.HasName
import de.lansavia.clevertanken.backend.tanken.model.marker.HasPrice

import app.log.StringUtils

import de.lansavia.clevertanken.backend.tanken.model.marker.CampaignSource
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation

import org.joda.time.DateTime

/**
 * The no-arg primary constructor lets Gson and the Parcel constructor start from the field
 * defaults.
 */
class ChargingStation()

    : FavoriteRecord(), DisplayableStation, HasPrice, HasName, CampaignSource, HasId, HasAddress, HasCampaign, Parcelable
{

    // Marks the favorite record kind. It is not written to the parcel, so a restored instance
    // falls back to CHARGING_STATION.
    @Keep
    @Expose
    @SerializedName("type")
    var type: FavoriteRecord.FavoriteRecordType =
        FavoriteRecord.FavoriteRecordType.CHARGING_STATION

    // The JVM getter is renamed to distanceKm so it does not clash with the explicit getDistance
    // override.
    @get:JvmName("distanceKm")
    var distance: Float = 0.0f

    // The getter is renamed so it does not clash with the getId override. The private setter
    // leaves id to Gson's reflection and the Parcel constructor.
    @Keep
    @Expose
    @SerializedName("id")
    @get:JvmName("id")
    var id: Int = 0
        private set

    @SerializedName("name")
    var name: String? = null

    @SerializedName("street")
    var street: String? = null

    @SerializedName("houseNumber")
    var houseNumber: String? = null

    @SerializedName("zip")
    var zip: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("country")
    var country: String? = null

    @SerializedName("price")
    var price: Float = 0.0f

    @SerializedName("dateOfPrice")
    var dateOfPrice: DateTime? = null

    @SerializedName("openingHours")
    var openingHours: OpeningHours? = null

    @SerializedName("position")
    var position: Location? = null

    @SerializedName("chargingSpots")
    var chargingSpots: List<ChargingSpot>? = null

    // Carried through the parcel but ignored by equals.
    var filteredChargingSpots: List<ChargingSpot>? = null

    // Parcelled as an int array; ignored by equals.
    var selectedPlugs: List<Int>? = null

    @SerializedName("cariqaPrice")
    var cariqaPrice: Float? = null

    @SerializedName("cariqaConnectLink")
    var cariqaConnectLink: String? = null

    @SerializedName("maxChargingPoints")
    var maxChargingPoints: Int = 0

    @SerializedName("availableChargingPoints")
    var availableChargingPoints: Int? = null

    @SerializedName("public")
    var isPublic: Boolean? = null

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("minServiceFee")
    var minServiceFee: Float? = null

    @SerializedName("additionalInfo")
    var additionalInfo: String? = null

    // Reads fields in the order writeToParcel writes them. A field added on one side must be added
    // at the same position on the other.
    constructor(parcel: Parcel) : this() {
        distance = parcel.readFloat()
        id = parcel.readInt()
        name = parcel.readString()
        street = parcel.readString()
        houseNumber = parcel.readString()
        zip = parcel.readString()
        city = parcel.readString()
        country = parcel.readString()
        price = parcel.readFloat()

        // writeToParcel stores the date with toString, which yields the text "null" for a null
        // date. Both a null string and "null" map back to null, and any other text is parsed as an
        // ISO date.
        val dateString = parcel.readString()
        val isDateValid = dateString != null && dateString != "null"
        dateOfPrice = if (isDateValid) {
            DateTime.parse(dateString)
        } else {
            null
        }

        openingHours = parcel.readParcelable(OpeningHours::class.java.classLoader)
        position = parcel.readParcelable(Location::class.java.classLoader)
        chargingSpots = parcel.createTypedArrayList(ChargingSpot)
        filteredChargingSpots = parcel.createTypedArrayList(ChargingSpot)
        // A null array written for null selectedPlugs reads back as null.
        selectedPlugs = parcel.createIntArray()?.toList()
        // readValue pairs with writeValue, which keeps nulls. The safe cast turns anything but a
        // Float into null.
        cariqaPrice = parcel.readValue(Float::class.java.classLoader) as? Float
        cariqaConnectLink = parcel.readString()
        maxChargingPoints = parcel.readInt()
        availableChargingPoints = parcel.readValue(Int::class.java.classLoader) as? Int
        isPublic = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        currency = parcel.readString()
        minServiceFee = parcel.readValue(Float::class.java.classLoader) as? Float
        additionalInfo = parcel.readString()
    }

    // Strongest plug across all spots, e.g. spots with maxima 22 and 150 give 150. Returns null
    // when no spot reports a capacity.
    fun capacity(): Float? = chargingSpots?.mapNotNull { it.capacity() }?.maxOrNull()

    // Compares identity, price, distance, address, position, opening hours, spots, price date,
    // cariqa fields and charging-point counts. It ignores filtered spots, selectedPlugs, isPublic,
    // currency, minServiceFee, additionalInfo and type.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ChargingStation) {
            return false
        }

        if (id != other.id) {
            return false
        }

        if (price != other.price) {
            return false
        }

        // Distance is part of equality, so the same station seen from two places compares unequal.
        if (distance != other.distance) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (street != other.street) {
            return false
        }
        if (houseNumber != other.houseNumber) {
            return false
        }
        if (zip != other.zip) {
            return false
        }
        if (city != other.city) {
            return false
        }
        if (country != other.country) {
            return false
        }
        if (position != other.position) {
            return false
        }
        if (openingHours != other.openingHours) {
            return false
        }
        if (chargingSpots != other.chargingSpots) {
            return false
        }
        if (dateOfPrice != other.dateOfPrice) {
            return false
        }
        if (cariqaPrice != other.cariqaPrice) {
            return false
        }
        if (cariqaConnectLink != other.cariqaConnectLink) {
            return false
        }
        if (maxChargingPoints != other.maxChargingPoints) {
            return false
        }
        if (availableChargingPoints != other.availableChargingPoints) {
            return false
        }
        return true
    }

    override fun getId(): Int = id

    override fun getDistance(): Float = distance

    // Built from street, zip, city and country; houseNumber is not passed.
    override fun getAddress(): String = StringUtils.concatAddress(street, zip, city, country)

    // Every campaign method here reports no campaigns, returning a new empty list whatever max is.
    override fun getCampaignDisplayList(max: Int) = mutableListOf<Campaign>()

    override fun getCampaignDisplayListIds(max: Int) = mutableListOf<String>()

    override fun getCampaignDisplayListTrackingIds(max: Int) = mutableListOf<Int>()

    override fun getCampaignV1(): Campaign? = null

    // Falls back from name to street, skipping null or empty values, and ends with an empty
    // string.
    override fun getDisplayName(context: Context): String =
        name?.takeIf { it.isNotEmpty() } ?: street?.takeIf { it.isNotEmpty() } ?: ""

    // Without a position, Double.MIN_VALUE is returned; this is the smallest positive double, not
    // a negative one. hasLocation tells whether the coordinates are real.
    override fun getLatitude(): Double = position?.latitude ?: Double.MIN_VALUE

    override fun getLongitude(): Double = position?.longitude ?: Double.MIN_VALUE

    override fun hasCampaign(): Boolean = false

    override fun hasCampaignV1(): Boolean = false

    fun hasAvailabilityInfo(): Boolean = availableChargingPoints != null

    // Float.MIN_VALUE marks an unknown distance, so the default 0.0f counts as having a distance.
    override fun hasDistance(): Boolean = distance != Float.MIN_VALUE

    override fun hasLocation(): Boolean = position?.hasLocation() ?: false

    // Stations that are equal under equals share an id, so they get the same hash.
    override fun hashCode(): Int {
        return id xor (id ushr 32)
    }

    // True only when cariqaPrice is positive and the connect link is non-blank. For example, a
    // price of 0.39 with an empty link gives false.
    fun isCariqaStation() = (cariqaPrice ?: 0f) > 0f && !cariqaConnectLink.isNullOrBlank()

    // A station without opening hours counts as open.
    override fun isOpen(): Boolean = openingHours?.isOpen ?: true

    // Checks the effective price, so a positive cariqaPrice makes it valid even when price is 0.
    override fun isPriceValid() = price() > 0f

    // A positive cariqaPrice wins; a null, zero or negative one falls back to price. For example,
    // cariqaPrice 0.49 with price 0.59 gives 0.49, and cariqaPrice 0 gives 0.59.
    override fun price() = cariqaPrice.takeIf { (it ?: 0f) > 0f } ?: price

    // This order defines the parcel layout that the Parcel constructor reads back.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(distance)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(street)
        parcel.writeString(houseNumber)
        parcel.writeString(zip)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeFloat(price)
        // A null date is written as the text "null", which the Parcel constructor maps back to
        // null.
        parcel.writeString(dateOfPrice.toString())
        parcel.writeParcelable(openingHours, flags)
        parcel.writeParcelable(position, flags)
        parcel.writeTypedList(chargingSpots)
        parcel.writeTypedList(filteredChargingSpots)
        parcel.writeIntArray(selectedPlugs?.toIntArray())
        // writeValue tags each value's type, so nullable numbers and booleans survive the round
        // trip, including null.
        parcel.writeValue(cariqaPrice)
        parcel.writeString(cariqaConnectLink)
        parcel.writeInt(maxChargingPoints)
        parcel.writeValue(availableChargingPoints)
        parcel.writeValue(isPublic)
        parcel.writeString(currency)
        parcel.writeValue(minServiceFee)
        parcel.writeString(additionalInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargingStation> {
        override fun createFromParcel(parcel: Parcel): ChargingStation {
            return ChargingStation(parcel)
        }

        override fun newArray(size: Int): Array<ChargingStation?> {
            return arrayOfNulls(size)
        }
    }
}
