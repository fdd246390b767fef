/*
 * Wraps the news endpoint for callers: getNews builds the Retrofit call from the mode string and
 * hands it, with the caller's callback, to the inherited enqueue, which handles delivering the
 * NewsResponse.
 */
package de.lansavia.clevertanken.backend.news

import android.content.Context
import de.lansavia.clevertanken.backend.BaseCleverTankenService
import de.lansavia.clevertanken.backend.ServiceCallback
import de.lansavia.clevertanken.backend.news.model.NewsResponse

class NewsService(context: Context, authRepository: BaseCleverTankenService.ITokenInterface) :
        BaseCleverTankenService<NewsEndpoints>(context, NewsEndpoints::class.java, authRepository) {

    fun getNews(mode: String, callback: ServiceCallback<NewsResponse>) {
        val call = service.getNews(mode)
        enqueue(call, callback)
    }

}
