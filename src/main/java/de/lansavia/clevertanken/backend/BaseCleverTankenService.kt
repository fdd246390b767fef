/*
 * Builds the shared HTTP layer for the backend services: it picks the base URL, decorates each
 * outgoing request and turns Retrofit results into ServiceCallback calls. A request first gets the
 * standard query parameters, then the headers from BackendAuthUtils, which are computed over that
 * query and the body, plus an Authorization header for the current login. When OkHttp reports a
 * 401, the authenticator refreshes the token for Google or Facebook logins up to three times. It
 * counts these attempts in AUTH_TRIES, which the callbacks reset on any 2xx reply. Error bodies
 * are mapped by createError, and Gson reads DateTime fields through a multi-pattern adapter.
 */
package de.lansavia.clevertanken.backend

import okio.Buffer

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.backend.news.model.NewsResponse
import de.lansavia.clevertanken.backend.news.model.NewsResponseDeserializer
import de.lansavia.clevertanken.backend.tanken.backend.BackendAuthUtils
import de.lansavia.clevertanken.backend.tanken.backend.BackendConfiguration
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils

import app.log.DebugLog
import app.log.StringUtils

import java.io.IOException
import java.util.ArrayList
import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import okhttp3.Authenticator
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

import retrofit2.Call
import retrofit2.Callback

/**
 * base api service class. contains methods used by all services.
 */
open class BaseCleverTankenService<T>(
    context: Context,
    type: Class<T>,
    private val authRepository: ITokenInterface
) : BaseService<T>(
    context,
    type,
    getBaseURL(BackendConfiguration.isUseBetaServer()),
    HTTP_CONNECTION_TIMEOUT,
    BackendConfiguration.isDebug()
) {
    /**
     * Counts token refresh attempts across all requests of this service instance; every read and
     * write happens inside synchronized(this service), because the authenticator and the Retrofit
     * callbacks can run on different threads. It is reset to 0 after a 2xx reply or after a
     * logout.
     */
    private var AUTH_TRIES = 0

    /**
     * Copied once from BackendConfiguration when the service is built, so later changes there are
     * not seen by this instance.
     */
    protected val campaignSwitch: String = BackendConfiguration.CAMPAIGN_SWITCH

    protected val campaignVersion: String = BackendConfiguration.CAMPAIGN_VERSION

    /**
     * Adds auth headers that depend on the final query string and body; it reads the encoded
     * query, so it must run after CleverTankenInterceptor, which is listed before it, or the
     * standard parameters would not be covered.
     */
    private inner class AuthCleverTankenInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()

            // The body is serialised into a buffer only to obtain its text; a request without a
            // body, or one whose body cannot be written, is treated as an empty string.
            var bodyString: String? = null
            val body = originalRequest.body
            if (body != null) {
                try {
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    bodyString = buffer.readUtf8()
                } catch (e: Exception) {
                    DebugLog.error("AuthCleverTankenInterceptor", "Cannot read body")
                }

            }

            if (bodyString == null) {
                bodyString = ""
            }

            // A request without a query passes an empty string instead of null.
            val authHeaders = BackendAuthUtils.getAuthHeaders(
                originalRequest.url.encodedQuery ?: "", bodyString
            )

            val requestBuilder = originalRequest.headers.newBuilder()
            for (key in authHeaders.keys) {
                val value = authHeaders[key]
                if (value != null) {
                    // Uses add, so a header already present on the request is kept alongside the
                    // new value rather than replaced.
                    requestBuilder.add(key, value)
                }
            }

            // Runs after the auth headers are added, and it sets Authorization with set, so its
            // value wins over any Authorization entry from getAuthHeaders.
            setAuthHeader(context, originalRequest, requestBuilder)

            val newRequest = originalRequest.newBuilder()
                .headers(requestBuilder.build())
                .build()
            return chain.proceed(newRequest)
        }
    }

    /**
     * Appends every parameter from BackendUtils.createStandardParameter to the query of each
     * request, keeping the parameters the call already had.
     */
    private inner class CleverTankenInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()

            val urlBuilder = originalRequest.url.newBuilder()
            val standardParams = BackendUtils.createStandardParameter()
            for (key in standardParams.keys) {
                urlBuilder.addQueryParameter(key, standardParams[key])
            }

            val newRequest = originalRequest.newBuilder()
                .url(urlBuilder.build())
                .build()

            return chain.proceed(newRequest)
        }
    }

    /**
     * OkHttp calls authenticate after a 401 response; returning a request retries it, and
     * returning null hands the 401 back to the caller.
     */
    private inner class CleverTankenAuthenticator : Authenticator {
        private val MAX_TRIES = 3

        override fun authenticate(route: Route?, response: Response): Request? {
            DebugLog.warn(
                TAG,
                String.format(
                    Locale.getDefault(),
                    "not logged in - trying to refresh token (%d/%d)",
                    AUTH_TRIES + 1,
                    MAX_TRIES
                )
            )
            // Only Google and Facebook logins are refreshed here; any other login type, including
            // native, goes straight to the logout branch on the first 401.
            val type = AuthProvider.getInstance(context).type

            // Checks and increments the counter in one locked step, so two concurrent 401s cannot
            // both use the last attempt. Example: three refreshes raise AUTH_TRIES from 0 to 3,
            // and the fourth 401 finds 3 < 3 false, then logs out and resets the counter.
            val tryRefresh = synchronized(this@BaseCleverTankenService) {
                (AUTH_TRIES < MAX_TRIES && (type == AuthProvider.LoginType.GOOGLE || type == AuthProvider.LoginType.FACEBOOK)).also {
                    if (it) AUTH_TRIES++
                }
            }
            if (tryRefresh) {
                DebugLog.warn(TAG, "refresh token")
                // If another thread is already refreshing, this thread polls every 100 ms until it
                // finishes, then retries with whatever token is current. It does not check whether
                // that refresh succeeded, and this attempt still counts toward MAX_TRIES.
                if (authRepository.isRefreshingToken()) {
                    // wait until the ongoing refresh has finished
                    while (authRepository.isRefreshingToken()) {
                        try {
                            Thread.sleep(100)
                        } catch (e: InterruptedException) {
                            // Restores the interrupt flag so the caller can still see the
                            // interruption, then gives up on the retry.
                            Thread.currentThread().interrupt()
                            return null
                        }

                    }
                    return withCurrentAuthHeader(response.request)
                }

                // refreshToken is called synchronously on the OkHttp thread and its boolean
                // decides between retrying and returning null.
                if (authRepository.refreshToken(context)) {
                    DebugLog.warn(TAG, "token refreshed - retrying request")
                    return withCurrentAuthHeader(response.request)
                } else {
                    DebugLog.warn(TAG, "token refresh failed")
                }
            } else {
                DebugLog.warn(TAG, "refreshing failed, logging out")
                // Logging out and resetting the counter lets a later login start with a full set
                // of attempts.
                authRepository.logout(context)

                synchronized(this@BaseCleverTankenService) { AUTH_TRIES = 0 }
            }

            return null
        }

        /** The request again, with the Authorization header of the current token. */
        private fun withCurrentAuthHeader(request: Request): Request {
            // Starts from the failed request's headers, so only Authorization changes on the
            // retry; the auth headers from the interceptor are kept as they were.
            val requestBuilder = request.headers.newBuilder()

            setAuthHeader(context, request, requestBuilder)

            return request.newBuilder()
                .headers(requestBuilder.build())
                .build()
        }
    }

    /**
     * Lazy, so the interceptor instances are created only on first use.
     */
    override val interceptors: List<Interceptor> by lazy {
        listOf(
            CleverTankenInterceptor(),
            AuthCleverTankenInterceptor()
        )
    }

    override val authenticator: Authenticator by lazy {
        CleverTankenAuthenticator()
    }

    /**
     * Adds DateTime handling with three patterns and a custom deserializer for NewsResponse;
     * createError and ErrorBodyCallback also use this instance.
     */
    override val gson: Gson by lazy {
        GsonBuilder().registerTypeAdapter(
            DateTime::class.java, DateTimeTypeAdapter(
                "yyyy-MM-dd'T'HH:mm:ssZZ",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZ"
            )
        ).registerTypeAdapter(NewsResponse::class.java, NewsResponseDeserializer()).create()
    }

    /**
     * The optional intercept receives the raw body on a 2xx reply. If it is absent, the body
     * itself is passed on.
     */
    protected fun <R> enqueue(
        call: Call<R>,
        callback: ServiceCallback<R>?,
        intercept: ((R?) -> R)? = null
    ) {
        call.enqueue(DefaultCallback(callback, intercept))
    }

    /**
     * Suspends until the block calls onError or onSuccess on the supplied callback. The block has
     * to call it exactly once: a second call makes suspendCoroutine throw IllegalStateException,
     * and no call leaves the coroutine suspended forever. An error result carries code 0, a null
     * response and the true flag.
     */
    protected suspend fun <R> execute(block: (ServiceCallback<R>) -> Unit): ServiceCallbackData<R> =
        suspendCoroutine { cont ->
            block(object : ServiceCallback<R> {
                override fun onError(error: Error?) {
                    cont.resume(ServiceCallbackData(0, null, true, error))
                }

                override fun onSuccess(responseCode: Int, response: R) {
                    cont.resume(ServiceCallbackData(responseCode, response))
                }
            })
        }

    /**
     * The no-argument form reads and writes ISO date-times. The vararg form tries its patterns in
     * order when reading and always writes with the first one.
     */
    open class DateTimeTypeAdapter : TypeAdapter<DateTime> {

        val format: List<DateTimeFormatter>

        constructor() {
            format = listOf(ISODateTimeFormat.dateTime())
        }

        constructor(vararg format: String) {
            this.format = ArrayList<DateTimeFormatter>(format.size).apply {
                for (f in format) {
                    add(DateTimeFormat.forPattern(f))
                }
            }
        }

        /**
         * Output always uses the first formatter; with this service's patterns, a value is written
         * with its zone offset.
         */
        override fun write(out: JsonWriter, value: DateTime?) {
            if (value != null) {
                out.value(format[0].print(transformTo(value)))
            } else {
                out.nullValue()
            }
        }

        /**
         * Returns null, instead of throwing, for a JSON null, a missing value or any string that
         * fits none of the patterns.
         */
        override fun read(reader: JsonReader): DateTime? {
            try {
                if (reader.hasNext()) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        return null
                    } else {
                        val blob = reader.nextString()

                        var mDate: DateTime? = null
                        // The first pattern that parses wins. Example: a text with an offset
                        // matches the first pattern, while one without an offset fails there and
                        // is caught by the second.
                        for (formatter in format) {
                            try {
                                mDate = formatter.parseDateTime(prepareInput(blob))
                                break
                            } catch (e: Exception) {
                                //ignore
                            }

                        }
                        if (mDate == null) {
                            DebugLog.error(TAG, "cannot parse date: $blob")
                        }

                        return transformFrom(mDate)
                    }
                }
            } catch (e: Exception) {
                DebugLog.error(TAG, "cannot parse: " + e.message)
            }

            return null
        }

        /**
         * Identity hooks applied around writing and reading. prepareInput is the only hook
         * subclasses can override, for example to normalise text before parsing.
         */
        protected fun transformTo(date: DateTime): DateTime {
            return date
        }

        protected fun transformFrom(date: DateTime?): DateTime? {
            return date
        }

        protected open fun prepareInput(input: String?): String? {
            return input
        }

    }

    /**
     * Maps a Retrofit result to a ServiceCallback. A null callback makes both outcomes a logged
     * no-op.
     */
    inner class DefaultCallback<U>(
        private val mCallback: ServiceCallback<U>?,
        private val intercept: ((U?) -> U)? = null
    ) : Callback<U> {

        override fun onResponse(call: Call<U>, response: retrofit2.Response<U>) {
            if (mCallback == null) {
                DebugLog.warn("DefaultCallback", "no callback set, ignoring result")
                return
            }

            // Only 2xx counts as success, and it also clears the refresh counter. response.body()
            // may be null here even though onSuccess declares a non-null type.
            if (response.code() >= 200 && response.code() < 300) {
                synchronized(this@BaseCleverTankenService) { AUTH_TRIES = 0 }
                mCallback.onSuccess(
                    response.code(),
                    intercept?.invoke(response.body()) ?: response.body()
                )
            } else {
                try {
                    // string() consumes the error body, so it can be read only once per response.
                    val json = response.errorBody()?.string()
                    val error = createError(response.code(), json)
                    if (error != null) {
                        mCallback.onError(error)
                        return
                    }
                } catch (e: Exception) {
                    // A malformed error body, or a JSON value that is not an object, ends up here
                    // and falls through to the generic error below.
                    DebugLog.error(TAG, e.message)
                }

                // Generic fallback used when the body is empty or could not be mapped: it carries
                // the HTTP code and the status message.
                mCallback.onError(Error(response.code(), response.message()))
            }
        }

        override fun onFailure(call: Call<U>, t: Throwable) {
            if (mCallback == null) {
                DebugLog.warn("DefaultCallback", "no callback set, ignoring result")
                return
            }

            // A network failure or a conversion failure carries no HTTP status, so it is reported
            // with ERROR_OTHER_FAILURE and the throwable's message.
            mCallback.onError(
                Error(
                    ERROR_OTHER_FAILURE,
                    t.message
                )
            )
        }
    }

    /**
     * Like DefaultCallback, but on an error it also parses the error JSON into responseClass and
     * passes it along with the Error.
     */
    inner class ErrorBodyCallback<U>(
        private val mCallback: ErrorBodyServiceCallback<U>?,
        private val responseClass: Class<U>
    ) : Callback<U> {

        private val TAG: String = ErrorBodyCallback::class.java.simpleName

        override fun onResponse(call: Call<U>, response: retrofit2.Response<U>) {

            if (mCallback == null) {
                DebugLog.warn(TAG, "no callback set, ignoring result")
                return
            }

            if (response.code() >= 200 && response.code() < 300) {
                synchronized(this@BaseCleverTankenService) { AUTH_TRIES = 0 }
                mCallback.onSuccess(response.code(), response.body())
            } else {
                try {
                    val json = response.errorBody()?.string()
                    val error = createError(response.code(), json)
                    if (error != null) {
                        // For a 403, createError returns without reading json, so this parse still
                        // runs on the raw body. If it throws, the outcome becomes the generic
                        // error with a null body.
                        val body = gson.fromJson(json, responseClass)
                        mCallback.onError(error, body)
                        return
                    }

                } catch (e: Exception) {
                    DebugLog.warn(TAG, e.toString())
                }

                mCallback.onError(Error(response.code(), response.message()), null)
            }
        }

        override fun onFailure(call: Call<U>, t: Throwable) {
            if (mCallback == null) {
                DebugLog.warn(TAG, "no callback set, ignoring result")
                return
            }

            DebugLog.warn(TAG, t.toString())
            mCallback.onError(
                Error(
                    ERROR_OTHER_FAILURE,
                    t.message
                ), null
            )
        }
    }

    /**
     * Runs after the superclass constructor and the property initialisers above, so BackendUtils
     * is set up before the first request is built.
     */
    init {
        BackendUtils.init(context)
    }

    /**
     * Precedence: 403 always gives UserVerificationError, an empty body gives null, an empty
     * object gives "unspecified_error", then "detail" is used, then "error_code", and otherwise
     * all values are joined. Example: {"a":"x","b":"y"} becomes "x - y". A nested value makes
     * getAsString throw, and callers catch that.
     */
    private fun createError(responseCode: Int, json: String?): Error? {
        if (responseCode == ERROR_HTTP_FORBIDDEN) {
            return UserVerificationError()
        }

        if (TextUtils.isEmpty(json)) {
            return null
        }

        val errorMap = gson.fromJson(json, JsonObject::class.java)

        if (errorMap == null || errorMap.size() == 0) {
            return Error(
                responseCode,
                "unspecified_error"
            )
        } else if (errorMap.has(CS_ERROR_FIELD_DETAIL)) {
            return Error(
                responseCode,
                errorMap.get(CS_ERROR_FIELD_DETAIL).getAsString(),
                null
            )
        } else if (errorMap.has(CS_FIELD_ERROR_CODE)) {
            return Error(
                responseCode,
                errorMap.get(CS_FIELD_ERROR_CODE).getAsString(),
                null
            )
        } else {
            return Error(
                responseCode,
                StringUtils.joinMapped(errorMap.entrySet(), " - ") { entry -> (entry as Map.Entry<*, *>).value.let { (it as com.google.gson.JsonElement).getAsString() } })
        }
    }

    /**
     * The authenticator uses refreshToken as a blocking call that reports success, polls
     * isRefreshingToken, and calls logout once the attempts are used up.
     */
    interface ITokenInterface {

        fun logout(context: Context): Boolean

        fun isRefreshingToken(): Boolean

        fun refreshToken(context: Context): Boolean
    }

    class UserVerificationError : BaseService.Error(ERROR_HTTP_FORBIDDEN, "User is not verificated!")

    companion object {

        private val TAG: String = BaseCleverTankenService::class.java.simpleName
        /**
         * Negative codes mark client-side failures, and the positive ones mirror HTTP status
         * codes, so the two cannot collide in Error.
         */
        const val ERROR_NO_INTERNET_CONNECTION = -1
        const val ERROR_NO_INTERNET_OR_SERVER_DOWN = -2
        const val ERROR_EMPTY_RESPONSE = -3
        const val ERROR_OTHER_FAILURE = -4
        const val ERROR_NO_LOCATION = -5
        const val ERROR_CODE_NOT_LOGGED_ID = -6
        const val ERROR_CODE_EMPTY_RESULT = -7
        const val CS_FIELD_ERROR_CODE = "error_code"
        const val CS_ERROR_FIELD_DETAIL = "detail"
        const val ERROR_HTTP_BAD_REQUEST = 400
        const val ERROR_HTTP_UNAUTHORIZED = 401
        const val ERROR_HTTP_FORBIDDEN = 403
        const val ERROR_HTTP_CLIENT_TIMEOUT = 408
        const val ERROR_HTTP_INTERNAL_ERROR = 500
        const val ERROR_HTTP_UNAVAILABLE = 503
        const val ERROR_HTTP_GATEWAY_TIMEOUT = 504
        const val HTTP_CONNECTION_TIMEOUT = 100000
        const val HTTP_SOCKET_TIMEOUT = 200000

        const val BACKEND_URL_PROPERTY = "clevertanken.backend.url"
        private const val BASE_URL = "https://secure.service.example/api/"
        private const val BASE_URL_TEST = "https://secure.test.service.example/api/"
        private const val BASE_LOGO_URL = "https://www.service.example"
        private const val BASE_LOGO_URL_BETA = "https://www.test.service.example"
        private const val BASE_HTML_URL = "https://www.service.example"
        private const val BASE_HTML_URL_BETA = "https://www.test.service.example"


        /**
         * The beta flag chooses between the test and live base URLs; path is appended through
         * appendUrl.
         */
        fun getBaseURL(
            useBetaServer: Boolean = BackendConfiguration.isUseBetaServer(),
            path: String? = null
        ): String {
            return getUrl(useBetaServer, BASE_URL_TEST, BASE_URL, path)
        }

        @JvmStatic
        fun getHtmlUrl(
            useBetaServer: Boolean = BackendConfiguration.isUseBetaServer(),
            path: String? = null
        ): String {
            return getUrl(useBetaServer, BASE_HTML_URL_BETA, BASE_HTML_URL, path)
        }

        @JvmStatic
        fun getLogoUrl(
            useBetaServer: Boolean = BackendConfiguration.isUseBetaServer(),
            path: String? = null
        ): String {
            return getUrl(useBetaServer, BASE_LOGO_URL_BETA, BASE_LOGO_URL, path)
        }

        private fun getUrl(
            useBetaServer: Boolean = BackendConfiguration.isUseBetaServer(),
            BASE_URL_TEST: String,
            BASE_URL: String,
            path: String?
        ): String {
            val baseUrl = if (useBetaServer) BASE_URL_TEST else BASE_URL
            // The setting BACKEND_URL_PROPERTY ("http://host:port") replaces the host of each base URL.
            val host = System.getProperty(BACKEND_URL_PROPERTY)
            return appendUrl(if (host.isNullOrEmpty()) baseUrl else baseUrl.replace(Regex("^https://[^/]+"), host), path)
        }

        private fun appendUrl(baseUrl: String, path: String?): String {
            if (path == null || path.isEmpty()) {
                return baseUrl
            }

            // Exactly one of the two sides needs a slash. Example: a base ending in "/" plus
            // "news" is simply concatenated, while a base without a trailing slash plus "news"
            // gets a "/" inserted.
            return if (path.startsWith("/") || baseUrl.endsWith("/")) {
                baseUrl + path
            } else {
                "$baseUrl/$path"
            }
        }

        @JvmStatic
        @JvmOverloads
        fun computeUrl(
            useBetaServer: Boolean,
            resource: String,
            version: String,
            method: String? = null
        ): String {
            // Example: resource "news", version "v1" and method "list" give the path
            // "news/v1/list" under the base URL; without a method it is "news/v1".
            return getUrl(
                useBetaServer,
                BASE_URL_TEST,
                BASE_URL,
                resource + "/" + version + if (method != null) "/$method" else ""
            )
        }


        private fun setAuthHeader(
            context: Context,
            request: Request,
            builder: Headers.Builder
        ) {
            // No login means no Authorization header at all. The prefix depends on the login type,
            // and an unknown type throws inside the interceptor or authenticator that called it.
            val authProvider = AuthProvider.getInstance(context)
            val login = authProvider.login
            if (login != null) {
                val headerValue = when (login.type) {
                    AuthProvider.LoginType.NATIVE -> "JWT ${login.token}"
                    AuthProvider.LoginType.FACEBOOK -> "Facebook access_token=${login.token}"
                    AuthProvider.LoginType.GOOGLE -> "Google access_token=${login.token}"
                    else -> throw IllegalArgumentException("unknown login type")
                }

                builder.set("Authorization", headerValue)
            }
        }

        /**
         * Example: [1, 2, 3] builds "1,2,3," and the trailing comma is deleted, giving "1,2,3".
         * Null or empty input gives an empty string, and Locale.ENGLISH keeps the digits ASCII on
         * any device.
         */
        fun createIntListString(tankerkoenigIds: List<Int>?): String {
            return if (tankerkoenigIds == null || tankerkoenigIds.isEmpty()) {
                ""
            } else {
                val builder = StringBuilder()
                for (tid in tankerkoenigIds) {
                    builder.append(String.format(Locale.ENGLISH, "%d,", tid))
                }
                builder.deleteCharAt(builder.length - 1)
                builder.toString()
            }
        }
    }
}
