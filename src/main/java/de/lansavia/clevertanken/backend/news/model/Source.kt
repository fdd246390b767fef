/*
 * Lists news sources; the JSON value AUBI maps to AUTOBILD.
 */
package de.lansavia.clevertanken.backend.news.model

import com.google.gson.annotations.SerializedName

enum class Source {
    @SerializedName("AUBI")
    AUTOBILD
}
