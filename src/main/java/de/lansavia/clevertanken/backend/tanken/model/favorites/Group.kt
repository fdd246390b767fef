package de.lansavia.clevertanken.backend.tanken.model.favorites

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A named heading in the favourites list: the records after it, up to the next group, belong to
 * it. Stored with the records (type GROUP); its id is negative so it never equals a station id.
 */
class Group(
    @Expose @SerializedName("name") var name: String = "",
) : FavoriteRecord() {

    @Expose
    @SerializedName("type")
    val type: FavoriteRecordType = FavoriteRecordType.GROUP

    @Expose
    @SerializedName("id")
    private var groupId: Int = -(1 + (System.nanoTime() and 0x3fffffff).toInt())

    /** Lowest and highest price of the group's stations, when known. */
    var minPrice: Float? = null
    var maxPrice: Float? = null

    /** Ids of the group and of the records filed under it, the group's own first. */
    @Expose
    @SerializedName("items")
    val itemIds: MutableList<Int> = mutableListOf()

    fun clearID() {
        itemIds.clear()
    }

    fun addItemID(id: Int) {
        itemIds.add(id)
    }

    override fun getId(): Int = groupId

    override fun getLatitude(): Double = Double.MIN_VALUE

    override fun getLongitude(): Double = Double.MIN_VALUE

    override fun hasLocation(): Boolean = false
}
