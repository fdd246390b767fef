/*
 * Uploads one in-memory file over HttpURLConnection with a configurable method, timeouts, headers
 * and cookies. The caller calls setFile, optionally configures the request and then calls send.
 * send streams the body, stores the response code and message, and maps the code to ResponseCode.
 * Failures surface as NetworkException codes, except interruption.
 */
package de.telretra

import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

class NCmqHttpUpload(val url: URL, private val contentType: String) {

    private var inputStream: InputStream? = null
    val TAG = "NCmqHttpUpload"
    /**
     * Applied after the standard headers, so an added header with the same name overrides them;
     * the last one added wins.
     */
    private val headers = arrayListOf<Pair2<String?, String?>>()
	private val cookies = arrayListOf<Pair2<String?, String?>>()
	var responseCode = 0
		get
		/**
		 * Set only by send, after the body is written.
		 */
		private set(code){ field = code }
	var responseMessage = ""
		get
		private set(msg) { field = msg }
	/**
	 * send checks only that it is non-empty; it is not written into the request.
	 */
	var fileName = ""
	/**
	 * 60000 ms, used for both timeouts.
	 */
	private final val DEF_TO = 60000

	private var requestMethod = "PUT"

	private var connectionTimeout = DEF_TO
	private var readTimeout = DEF_TO

	/**
	 * Case-sensitive, so "put" is rejected; null gives false.
	 */
	private fun checkMethod(method : String?) : Boolean {
		when(method ?: return false) {
            "OPTIONS",  "GET",      "PUT",  "HEAD", "POST", "PATCH", "TRACE", "CONNECT",  "DELETE" -> return true
        }
		return false
	}

	private fun setRequestProperties(connection: HttpURLConnection) {
        connection.setRequestProperty("User-Agent", NetUtil.getUserAgent())
        connection.setRequestProperty("Host", url.host)
        connection.setRequestProperty("Content-Type", contentType)
        if (cookies.isNotEmpty()) {
            // Cookies are joined in insertion order, e.g. "a=1; b=2".
            connection.setRequestProperty("Cookie", cookies.joinToString("; ") { "${it.first}=${it.second}" })
        }

        for (x in headers) {
            connection.setRequestProperty(x.first, x.second)
        }
    }

    fun addCookies(name: String?, value: String?) {
        if (name == null || value == null || name.isEmpty() || value.isEmpty()) {
            Log2.logDebug(TAG, "Cookie invalid: name=$name, value=$value")
            return
        }
        val x = Pair2(name, value)
        cookies.add(x)
    }

    fun addHeader(name: String?, value: String?) {
        if (name == null || value == null || name.isEmpty() || value.isEmpty()) {
            Log2.logDebug(TAG, "Header invalid: name=$name, value=$value")
            return
        }
        val x = Pair2(name, value)
        headers.add(x)
    }

    fun send(): ResponseCode {
        if (inputStream == null || fileName.isEmpty()) {
            // Thrown before any connection opens and not wrapped.
            throw NetworkException.NetworkErrorCode.NET_UPL_FILE.toException()
        }
        var outputStream: OutputStream? = null
        var connection: HttpURLConnection? = null

        try {
            connection = this.url.openConnection() as HttpURLConnection
            connection.connectTimeout = connectionTimeout // milliseconds
            connection.readTimeout = readTimeout  // milliseconds
            connection.doOutput = true
            connection.doInput = true
            connection.allowUserInteraction = false
            connection.useCaches = false

            /* Change request method (PUT/POST/etc) */
            connection.requestMethod = this.requestMethod

            setRequestProperties(connection)

            /* Write data */
            outputStream = connection.outputStream
            val ct = Thread.currentThread()
            val data = ByteArray(10000)
            // A 25000-byte body goes out in writes of 10000, 10000 and 5000 bytes before read
            // returns -1. Interruption is checked between chunks.
            while (true) {
                var number = 0
                number = this.inputStream!!.read(data)
                if (number <= 0) {
                    break
                }
                if (ct.isInterrupted) {
                    throw InterruptedException()
                }
                outputStream!!.write(data, 0, number)
            }
            /* Flush data */
            outputStream!!.flush()
            // Reading the response code completes the request and waits for the server.
            this.responseCode = connection.responseCode
            this.responseMessage = connection.responseMessage
            return ResponseCode.getByCode(this.responseCode)
        } catch (ex: InterruptedException) {
            // Rethrown as is, so callers can tell cancellation apart from NET_UPL_ERROR.
            throw ex
        } catch (es: Throwable) {
            throw NetworkException.NetworkErrorCode.NET_UPL_ERROR.toExceptionWithCause(es)
        } finally {
            FxTools.closeQuietly(outputStream)
            connection?.disconnect()
            // send reads the stream to its end, so a later send without a new setFile has no bytes
            // left to write.
            FxTools.closeQuietly(inputStream)
        }
    }

    /**
     * Only the file's name is used; the body comes from fc, not from disk.
     */
    fun setFile(f: File, fc: ByteArray) {
        val fn: String = f.name
        setFile(fn, ByteArrayInputStream(fc), fc.size)
    }

    private fun setFile(fn: String, inpStr: InputStream, fs: Int) {
        this.fileName = fn;
        this.inputStream = inpStr;
    }

	/**
	 * Unknown methods are ignored and the previous method stays.
	 */
	fun setMethod(method: String?) {
		if (method != null && checkMethod(method)) {
			requestMethod = method
		}
	}

	/**
	 * Values of zero or below fall back to 60000, e.g. setTimeOuts(0, 5000) gives a 60000 connect
	 * and a 5000 read timeout.
	 */
	fun setTimeOuts(toC : Int, toR: Int) {
		this.connectionTimeout = if (toC>0) toC else DEF_TO
		this.readTimeout = if (toR > 0) toR else DEF_TO
	}
}
