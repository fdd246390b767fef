/*
 * Tells regular news apart from start info items by their JSON type string.
 */
package de.lansavia.clevertanken.backend.news.model

import com.google.gson.annotations.SerializedName

enum class Type {
    @SerializedName("news")
    NEWS,
    @SerializedName("startinfo")
    STARTINFO
}
