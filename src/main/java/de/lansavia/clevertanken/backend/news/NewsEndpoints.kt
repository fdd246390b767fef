/*
 * Declares the Retrofit call that fetches news, sending the single mode argument as a query
 * parameter.
 */
package de.lansavia.clevertanken.backend.news

import de.lansavia.clevertanken.backend.news.model.NewsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface NewsEndpoints {

    @GET("/api/v3/news")
    fun getNews(
            @Query("mode") mode: String
    ): Call<NewsResponse>
}
