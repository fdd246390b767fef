package de.lansavia.clevertanken.backend

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Holds a plain OkHttp client with the given read timeout (ms); with trace set, requests and
 * responses are logged.
 */
open class BaseClient(readTimeOut: Int, trace: Boolean) {

    val client: OkHttpClient = builder(readTimeOut, trace).build()

    companion object {
        fun builder(readTimeOut: Int, trace: Boolean): OkHttpClient.Builder {
            val builder = OkHttpClient.Builder()
                .connectTimeout(readTimeOut.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut.toLong(), TimeUnit.MILLISECONDS)
            if (trace) {
                builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            }
            return builder
        }
    }
}
