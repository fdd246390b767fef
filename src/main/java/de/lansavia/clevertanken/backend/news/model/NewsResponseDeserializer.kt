/*
 * Builds a NewsResponse from raw JSON by hand. The news array goes through Gson's context as a
 * List of News, and a missing or null array becomes an empty list. Each campaign slot is converted
 * from its v3 shape to v2 before it is deserialized into a JSONAdvertisement.
 */
package de.lansavia.clevertanken.backend.news.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement
import de.lansavia.clevertanken.backend.ads.model.convertSlotCampaignV3ToV2
import java.lang.reflect.Type

class NewsResponseDeserializer : JsonDeserializer<NewsResponse> {

    /**
     * Returns null when the key is missing or holds JSON null; a value that is not an object makes
     * asJsonObject throw.
     */
    private fun JsonObject.deserializeSlotCampaign(key: String, context: JsonDeserializationContext): JSONAdvertisement? =
            (get(key)
                    ?.takeIf {
                        !it.isJsonNull
                    }
                    ?.asJsonObject
                    ?.convertSlotCampaignV3ToV2()
                    ?.run {
                        context.deserialize(this, JSONAdvertisement::class.java)
                    })

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NewsResponse {
        // A TypeToken keeps the generic List of News type, which a plain class literal would
        // erase.
        val newsType = object : TypeToken<List<News>>() {}.type
        json.asJsonObject.let { jsonObject ->
            val news: List<News> = jsonObject.get("news")
                    ?.takeIf {
                        !it.isJsonNull
                    }
                    ?.let {
                        context.deserialize(it, newsType)
                    } ?: emptyList()
            val listCampaign: JSONAdvertisement? = jsonObject.deserializeSlotCampaign("list_campaign", context)
            val bannerCampaign: JSONAdvertisement? = jsonObject.deserializeSlotCampaign("banner_campaign", context)

            // The timestamp argument is left at its default, so it is taken when this object is
            // built.
            return NewsResponse(news, listCampaign, bannerCampaign)
        }
    }
}
