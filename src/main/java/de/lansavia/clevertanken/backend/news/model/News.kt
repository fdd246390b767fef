package de.lansavia.clevertanken.backend.news.model

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import java.io.Serializable

/**
 * Gson ignores Kotlin nullability, so non-null fields like type may still be null at runtime.
 */
data class News(
        val type: Type,
        val title: String?,
        val image: String?,
        val timestamp: DateTime,
        val content: String,
        val source: Source? = null,
        val link: String? = null,
        @SerializedName("image_copyright")
        val imageCopyright: String? = null
) : Serializable
