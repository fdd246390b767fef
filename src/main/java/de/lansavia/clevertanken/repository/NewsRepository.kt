/*
 * Loads news for the section that matches the user's drive setting and reports the outcome as
 * LiveData. The service and the settings are built lazily from the constructor's context, the
 * first time loadNews runs. loadNews picks the section from the drive, starts the request and
 * returns a new MutableLiveData at once. NewsCallback later fills it with the response and a
 * success error, or with the mapped error and no payload.
 */
package de.lansavia.clevertanken.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.lansavia.clevertanken.backend.BaseService
import de.lansavia.clevertanken.backend.ServiceCallback
import de.lansavia.clevertanken.backend.news.NewsService
import de.lansavia.clevertanken.backend.news.model.NewsResponse
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.auth.AuthRepository
import charging.ChargingCallbacks
import charging.ChargingCallbacks.ChargingError
import charging.ChargingCallbacks.PaymentResult

class NewsRepository(context: Context) : ChargingCallbacks() {

	/**
	 * Created on first access only, so building the repository does no service setup.
	 */
	private val newsService: NewsService by lazy { createNewsService(context) }

	private val baseRepository: AppSettings by lazy { createBaseRepository(context) }

	fun loadNews(): LiveData<PaymentResult> {
		// The when expression must cover every Drive value, so a new drive type needs its own
		// section here or this stops compiling.
		val section = when (baseRepository.drive) {
			Drive.COMBUSTOR -> "clever-tanken"
			Drive.ELECTRIC -> "clever-laden"
		}

		val result = MutableLiveData<PaymentResult>()
		// A new LiveData is made for each call, so repeated loads never share a result.
		newsService.getNews(section, NewsCallback(result))
		return result
	}

	class NewsCallback(private val result: MutableLiveData<PaymentResult>) : ServiceCallback<NewsResponse> {

		override fun onSuccess(responseCode: Int, response: NewsResponse?) {
			handleNewsResponse(responseCode, response)
		}

		fun handleNewsResponse(responseCode: Int, response: NewsResponse?) {
			// The response is passed through unchecked, so a success can still carry a null
			// NewsResponse.
			result.value = PaymentResult(ChargingError.success(true), response)
		}

		override fun onError(e: BaseService.Error?) {
			// On failure the payload is null and only the mapped error tells what went wrong.
			result.value = PaymentResult(ChargingError.fromError(e), null)
		}
	}

	companion object {

		private fun createNewsService(context: Context): NewsService {
			return NewsService(context, AuthRepository.getInstance(context))
		}

		private fun createBaseRepository(context: Context): AppSettings {
			return AppSettings.getInstance(context)
		}
	}
}
