package de.lansavia.clevertanken.backend

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Base of the Retrofit services: builds the OkHttp client from the subclass's interceptors and
 * authenticator and the Retrofit service of type T on baseUrl. Client and service are built on
 * first use, so subclasses may compute their interceptors, authenticator and gson lazily.
 */
open class BaseService<T>(
    val context: Context,
    private val type: Class<T>,
    private val baseUrl: String,
    private val timeout: Int,
    private val trace: Boolean
) {
    open val interceptors: List<Interceptor> = emptyList()

    open val authenticator: Authenticator? = null

    protected open val gson: Gson = Gson()

    val client: OkHttpClient by lazy {
        BaseClient.builder(timeout, trace).apply {
            interceptors.forEach { addInterceptor(it) }
            authenticator?.let { authenticator(it) }
        }.build()
    }

    val service: T by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            // answers arrive on the main thread, as Retrofit does on Android
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(type)
    }

    /**
     * A failed request: the HTTP status (or one of the negative codes for failures without one)
     * and the message the server or the network layer gave.
     */
    open class Error @JvmOverloads constructor(
        val code: Int,
        val message: String?,
        val cause: Throwable? = null
    ) {
        override fun toString(): String = "Error(code=$code, message=$message)"
    }
}
