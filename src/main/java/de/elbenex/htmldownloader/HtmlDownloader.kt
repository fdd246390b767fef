/*
 * Shows a page right away from the cache or the bundled asset, then refreshes the cache in the
 * background when the entry is missing or too old. The caller supplies the cache through the get
 * and put lambdas and the network through the download lambda. loadPage derives a cache key from
 * the Page constant and passes cached or asset content to the callback. It then decides whether to
 * download and hands any non-empty result to storePage. Downloaded content reaches only the cache,
 * so the callback sees it on a later loadPage call.
 */
package de.elbenex.htmldownloader

import android.content.Context
import android.util.Log

import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.util.Date
import java.util.Locale

class HtmlDownloader {

    fun loadPage(context: Context, page: Page, maxAgeInMilliseconds:Long, get: (String) -> CachedPage?, put: (String, CachedPage) -> Unit, download: (String, (String)-> Unit) -> Unit, callback: (String)-> Unit) {
        // The key uses the constant's name, not its path, so constants sharing an asset still get
        // separate entries: RELEASE_IMPRINT_CL gives "html.release_imprint_cl".
        val cacheKey = "html.${page.name.lowercase(Locale.ROOT)}"
        val cachedItem : CachedPage? = get.invoke(cacheKey)
        if (cachedItem != null) {
            callback(cachedItem.content)
        } else {
            // The asset is only a fallback when nothing is cached yet. An empty asset skips the
            // callback.
            try  {
                val pageContent = readAsset(context, page.path)
                if (pageContent.isNotEmpty()) {
                    callback(pageContent)
                }
            } catch (ex : Exception) {
                // A missing or unreadable asset is logged and swallowed, so on a first run without
                // an asset the callback is not called at all.
                Log.d("HtmlDownloader", "unable to open asset: $ex")
            }
        }
        // A null time counts as expired. With time 1000, maxAge 500 and a current time of 1600,
        // 1600 > 1500 triggers a download; at 1500 exactly nothing is downloaded.
        if (cachedItem?.time == null || System.currentTimeMillis() > cachedItem.time + maxAgeInMilliseconds) {
            Log.d("HtmlDownloader", "downloading page $page")
            // The result goes only to storePage; the caller's callback is not passed on.
            download.invoke(page.url) {
                storePage(put, cacheKey, it)
            }
        } else {
            Log.d("HtmlDownloader", "not downloading page $page, max age not exceeded")
        }
    }

    private fun storePage(put : (String, CachedPage) -> Unit, cacheKey: String, pageContent : String?) {
        // Null or empty downloads never overwrite a good cache entry.
        if (pageContent != null && pageContent.isNotEmpty()) {
            // The timestamp is in epoch milliseconds, the same scale as System.currentTimeMillis
            // in the age check.
            put(cacheKey, CachedPage(pageContent, Date().time))
        }
    }

    private fun readAsset(context: Context, asset : String) : String {
        // Throws an IOException when the path is not in the APK assets; loadPage catches it.
        val ins = context.resources.assets.open(asset)
        return readStream(ins)
    }

    @Suppress("SameParameterValue")
    @Throws(IOException::class)
    private fun readStream(stream: InputStream): String {
        // use closes the stream even when reading throws.
        stream.use {
            val writer = StringWriter()
            val buffer = CharArray(1024)
            val reader = stream.bufferedReader(charset = Charsets.UTF_8)
            var n: Int
            // also stores the count in n before the comparison; -1 marks the end of the stream,
            // and an empty stream yields "".
            while (reader.read(buffer, 0, 1024).also { n = it } != -1) {
                writer.write(buffer, 0, n)
            }
            return writer.toString()
        }
    }

    /**
     * content is the page HTML; time is the store moment in epoch milliseconds, and null makes
     * loadPage download again.
     */
    data class CachedPage(val content: String, val time:Long?)

    /**
     * Constants with the same address and path differ only in name and therefore in cache key. url
     * is recomputed on every access, and the override regex only replaces an https prefix, keeping
     * the rest of the path.
     */
    enum class Page(private val address: String, val path: String) {
        DEBUG_IMPRINT_CL("https://www.test.app-vendor.example/impressum_mobil_cl", "html/cl/imprint.html"),
        DEBUG_IMPRINT_CT("https://www.test.app-vendor.example/impressum_mobil_ct", "html/ct/imprint.html"),
        DEBUG_PRIVACY_CL("https://www.test.app-vendor.example/datenschutz_mobil_cl", "html/cl/privacy.html"),
        DEBUG_PRIVACY_CT("https://www.test.app-vendor.example/datenschutz_mobil_ct", "html/ct/privacy.html"),

        QALIVE_IMPRINT_CL("https://www.app-vendor.example/impressum_mobil_cl", "html/cl/imprint.html"),
        QALIVE_IMPRINT_CT("https://www.app-vendor.example/impressum_mobil_ct", "html/ct/imprint.html"),
        QALIVE_PRIVACY_CL("https://www.app-vendor.example/datenschutz_mobil_cl", "html/cl/privacy.html"),
        QALIVE_PRIVACY_CT("https://www.app-vendor.example/datenschutz_mobil_ct", "html/ct/privacy.html"),

        QATEST_IMPRINT_CL("https://www.test.app-vendor.example/impressum_mobil_cl", "html/cl/imprint.html"),
        QATEST_IMPRINT_CT("https://www.test.app-vendor.example/impressum_mobil_ct", "html/ct/imprint.html"),
        QATEST_PRIVACY_CL("https://www.test.app-vendor.example/datenschutz_mobil_cl", "html/cl/privacy.html"),
        QATEST_PRIVACY_CT("https://www.test.app-vendor.example/datenschutz_mobil_ct", "html/ct/privacy.html"),

        RCLIVE_IMPRINT_CL("https://www.app-vendor.example/impressum_mobil_cl", "html/cl/imprint.html"),
        RCLIVE_IMPRINT_CT("https://www.app-vendor.example/impressum_mobil_ct", "html/ct/imprint.html"),
        RCLIVE_PRIVACY_CL("https://www.app-vendor.example/datenschutz_mobil_cl", "html/cl/privacy.html"),
        RCLIVE_PRIVACY_CT("https://www.app-vendor.example/datenschutz_mobil_ct", "html/ct/privacy.html"),

        RCTEST_IMPRINT_CL("https://www.test.app-vendor.example/impressum_mobil_cl", "html/cl/imprint.html"),
        RCTEST_IMPRINT_CT("https://www.test.app-vendor.example/impressum_mobil_ct", "html/ct/imprint.html"),
        RCTEST_PRIVACY_CL("https://www.test.app-vendor.example/datenschutz_mobil_cl", "html/cl/privacy.html"),
        RCTEST_PRIVACY_CT("https://www.test.app-vendor.example/datenschutz_mobil_ct", "html/ct/privacy.html"),

        RELEASE_IMPRINT_CL("https://www.app-vendor.example/impressum_mobil_cl", "html/cl/imprint.html"),
        RELEASE_IMPRINT_CT("https://www.app-vendor.example/impressum_mobil_ct", "html/ct/imprint.html"),
        RELEASE_PRIVACY_CL("https://www.app-vendor.example/datenschutz_mobil_cl", "html/cl/privacy.html"),
        RELEASE_PRIVACY_CT("https://www.app-vendor.example/datenschutz_mobil_ct", "html/ct/privacy.html");

        // The setting "clevertanken.backend.url" ("http://host:port") replaces the host.
        val url: String
            get() = System.getProperty("clevertanken.backend.url")?.let { address.replace(Regex("^https://[^/]+"), it) } ?: address
    }
}
