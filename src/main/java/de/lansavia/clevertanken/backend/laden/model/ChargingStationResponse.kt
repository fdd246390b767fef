/*
 * Holds a list-style charging station reply read from the key ladestationen. Campaigns are handled
 * lazily, as in the map reply, but there are no points of interest. All parameters have defaults,
 * which gives Gson a no-argument constructor, so absent keys leave an empty station list and null
 * campaigns. metadata and suchmethode have no serialized name annotations and stay mutable after
 * construction.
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

@Keep
data class ChargingStationResponse(
    @SerializedName("ladestationen")
    @Keep
    val stations: List<ChargingStation> = emptyList(),
    @SerializedName("list_campaign")
    @Keep
    val listCampaign: JSONAdvertisement? = null,
    @SerializedName("banner_campaign")
    @Keep
    val bannerCampaign: JSONAdvertisement? = null,
    @SerializedName("campaign")
    @Keep
    private val globalCampaign: GlobalCampaign? = null,
    var metadata: ChargingStationFetchMetadata? = null,
    var suchmethode: SuchMethode? = null,
    private val advertisementTimestamp: Long = Advertisement.timestamp()
) : BaseResponse<ChargingStation> {
    // Parsed lazily; an unparsable campaign yields null
    private val _listCampaign: Advertisement? by lazy {
        // Extraction happens on the first getListCampaign call only, and its result, null
        // included, is reused for later calls.
        listCampaign?.let {
            try {
                Advertisement.extractFromObject(it, advertisementTimestamp)
            } catch (_: Exception) {
                null
            }
        }
    }

    private val _bannerCampaign: Advertisement? by lazy {
        bannerCampaign?.let {
            try {
                Advertisement.extractFromObject(it, advertisementTimestamp)
            } catch (_: Exception) {
                null
            }
        }
    }

    override fun getListCampaign(): Advertisement? = _listCampaign

    override fun getBannerCampaign(): Advertisement? = _bannerCampaign

    override fun getGlobalCampaign(): GlobalCampaign? = globalCampaign

    override fun getEntries(): List<ChargingStation> = stations

    /**
     * No POIs are parsed for this reply, so callers get null rather than the map reply's empty
     * list. hasPOIs below is consistent with this.
     */
    override fun getPOIs(): List<POI>? = null

    override fun hasPOIs(): Boolean {
        return false
    }
}
