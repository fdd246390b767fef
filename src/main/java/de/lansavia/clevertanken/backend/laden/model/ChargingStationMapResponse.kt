/*
 * Wraps a Gson-parsed map reply that carries charging stations, points of interest and campaign
 * data, and exposes it through BaseResponse. Every constructor parameter has a default, so Kotlin
 * emits a no-argument constructor. Keys missing from the JSON therefore keep their defaults, and
 * advertisementTimestamp is taken when the instance is created. The raw list and banner campaign
 * JSON is turned into Advertisement objects only when its getter is first called.
 */
package de.lansavia.clevertanken.backend.laden.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement
import de.lansavia.clevertanken.backend.campaign.model.GlobalCampaign
import de.lansavia.clevertanken.backend.tanken.model.BaseResponse
import de.lansavia.clevertanken.backend.tanken.model.POI
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode

data class ChargingStationMapResponse(
    @SerializedName("estations")
    @Keep
    val stations: List<ChargingStation> = mutableListOf(),
    @SerializedName("pois")
    @Keep
    val pointsOfInterest: List<POI> = mutableListOf(),
    @SerializedName("list_campaign")
    @Keep
    val listCampaign: JSONAdvertisement? = null,
    @SerializedName("banner_campaign")
    @Keep
    val bannerCampaign: JSONAdvertisement? = null,
    @SerializedName("campaign")
    @Keep
    private val globalCampaign: GlobalCampaign? = null,
    @SerializedName("range")
    @Keep
    val range: Any? = null,
    @SerializedName("suchmethode") @Keep
    var suchmethode: SuchMethode? = null,
    var metadata: ChargingStationFetchMetadata? = null,
    private val advertisementTimestamp: Long = Advertisement.timestamp()
) : BaseResponse<ChargingStation> {
    // Parsed lazily; an unparsable campaign yields null
    private val _listCampaign: Advertisement? by lazy {
        // Runs at most once per instance. lazy caches the result, including a null from a missing
        // or failing campaign.
        listCampaign?.let {
            try {
                // Both campaigns use the same advertisementTimestamp, so they share the instant
                // fixed when this response was created.
                Advertisement.extractFromObject(it, advertisementTimestamp)
            } catch (_: Exception) { null }
        }
    }

    private val _bannerCampaign: Advertisement? by lazy {
        bannerCampaign?.let {
            try {
                Advertisement.extractFromObject(it, advertisementTimestamp)
            } catch (_: Exception) { null }
        }
    }

    override fun getListCampaign(): Advertisement? = _listCampaign

    override fun getBannerCampaign(): Advertisement? = _bannerCampaign

    override fun getGlobalCampaign(): GlobalCampaign? = globalCampaign

    override fun getEntries(): List<ChargingStation> = stations

    override fun getPOIs(): List<POI> = pointsOfInterest

    /**
     * True only when the reply carried at least one point of interest.
     */
    override fun hasPOIs(): Boolean {
        return pointsOfInterest.isNotEmpty()
    }
}
