/*
 * Shows one of four information pages in a WebView: a bundled info page, a license page assembled
 * from bundled text files, or an imprint or privacy page fetched through HtmlDownloader. The page
 * comes from the fragment arguments written by newInstance and read back in onCreateView, which
 * then picks the source. Remote pages are looked up in the companion's pages map by build type,
 * page and drive. Their HTML is cached in default SharedPreferences under "<name>.content" and
 * "<name>.time". Results from the download callback are posted to the main looper before they
 * touch the view.
 */
package de.lansavia.clevertanken.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.log.AssetUtils
import app.log.DebugLog
import app.ui.binding.WebViewBinding
import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.tools.HtmlDownloadTask
import de.elbenex.htmldownloader.HtmlDownloader
import java.io.IOException
import theme.AlertDialogs

/**
 * Every page path ends in loadDataWithBaseURL with a null base URL, after the HTML has been
 * wrapped by AlertDialogs.buildHtml with the application's driveConfig.
 */
class InfoFragment : ViewBindingFragment<WebViewBinding>() {
    enum class InfoPage {
        INFO, DATA_PROTECTION, IMPRINT, LICENSE
    }

    /**
     * As a data class, equality and hashCode cover all three constructor properties, the private
     * page and drive included, so map lookups need all three to match.
     */
    data class PageKey(
        val buildType: String,
        private val page: InfoPage,
        private val drive: Drive
    )

    override val toolbarMode: Int
        get() = 0

    override val navigationMode: Int
        get() = 8

    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ) = WebViewBinding.inflate(inflater, parent, false)

    override fun bindView(view: View) = WebViewBinding.bind(view)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        requireBinding.webView.setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(),
                android.R.color.transparent
            )
        )
        // The WebView has JavaScript off, keeps no passwords or form data and does not zoom,
        // whatever page is shown.
        val webSettings = requireBinding.webView.settings
        webSettings.savePassword = false
        webSettings.saveFormData = false
        webSettings.javaScriptEnabled = false
        webSettings.setSupportZoom(false)

        // The drive picks the combustor or electric variant of a downloaded page.
        val drive = AppSettings.getInstance(requireContext()).drive
        // The name was stored by newInstance. A missing argument fails on !!, and an unknown name
        // makes valueOf throw IllegalArgumentException.
        val page = InfoPage.valueOf(
            requireArguments().getString(PREF_KEY_PAGE)!!
        )
        // Only IOException is caught here, for example when info.html cannot be opened. The page
        // then shows "(Internal Error)".
        try {
            if (page == InfoPage.INFO) {
                val html = AssetUtils.readStream(
                    resources.assets.open("info.html")
                )!!
                showHtml(html, page)
            } else if (page == InfoPage.LICENSE) {
                showLicenses()
            } else {
                // The key always uses "release" as its build type. The map has release entries
                // only for IMPRINT and DATA_PROTECTION with COMBUSTOR and ELECTRIC, so any other
                // combination fails on !!.
                downloadPage(
                    requireContext(),
                    pages[PageKey("release", page, drive)]!!,
                    { html -> Handler(Looper.getMainLooper()).post {
                        // Skips rendering if the fragment was detached or its view destroyed while
                        // the download ran.
                        if (isAdded && this@InfoFragment.view != null) showHtml(html, page)
                    } }
                )
            }
        } catch (e: IOException) {
            DebugLog.debug(TAG, e.message)
            showHtml("(Internal Error)", page)
        }

        return view
    }

    override fun getScreenId(): Int? {
        return null
    }

    private fun showHtml(html: String, page: InfoPage) {
        val displayedHtml = if (page == InfoPage.INFO) {
            // Replaces the literal "$VERSION_CODE" and flattens newlines, so "Version
            // $VERSION_CODE\n" becomes "Version v8.4.1 (80740) ". Other pages pass through
            // unchanged.
            html.replace("\$VERSION_CODE", "v8.4.1 (80740)")
                .replace('\n', ' ')
        } else {
            html
        }
        requireBinding.webView.loadDataWithBaseURL(
            null, AlertDialogs.buildHtml(activity, displayedHtml,
                (requireActivity().applicationContext as CleverTankenApplication).driveConfig
            ), "text/html", "UTF-8", null
        )
    }

    /**
     * Fills the placeholders in apache.html one after another with the texts of the license files.
     * If any read throws, the catch logs it and whatever html holds at that point is still
     * rendered: null if apache.html failed, or partly replaced text otherwise.
     */
    private fun showLicenses() {
        val assets = resources.assets
        var html: String? = null
        try {
            html = AssetUtils.readStream(assets.open("apache.html"))
            val mpAndroidChartLicense =
                AssetUtils.readStream(assets.open("mpandroidcharting_license.txt"))
            // A null result from readStream throws NullPointerException here, which the catch
            // below absorbs.
            html = html!!.replace("\$MPANDROIDCHART", mpAndroidChartLicense)
            val aosvLicense = AssetUtils.readStream(assets.open("aosv_license.txt"))
            html = html.replace("\$AOSV", aosvLicense)
            val circleImageViewLicense =
                AssetUtils.readStream(assets.open("circleImageView_license.txt"))
            html = html.replace("\$CIV", circleImageViewLicense)
            val jodaTimeLicense = AssetUtils.readStream(assets.open("joda_time_license.txt"))
            // String.replace matches plain text, not a regex, so placeholders such as "$JO-TI" and
            // "$RE&OK" need no escaping.
            html = html.replace("\$JO-TI", jodaTimeLicense)
            val retrofitOkhttpLicense =
                AssetUtils.readStream(assets.open("retrofit_okhttp_license.txt"))
            html = html.replace("\$RE&OK", retrofitOkhttpLicense)
            val picassoLicense = AssetUtils.readStream(assets.open("picasso_license.txt"))
            html = html.replace("\$PICASSO", picassoLicense)
            val bottomsheetLicense =
                AssetUtils.readStream(assets.open("bottomSheetMenu_license.txt"))
            html = html.replace("\$BOTTOMSHEETMENU", bottomsheetLicense)
            val gsonLicense = AssetUtils.readStream(assets.open("gson_license.txt"))
            html = html.replace("\$GSON", gsonLicense)
            val rangebarLicense = AssetUtils.readStream(assets.open("rangebar_license.txt"))
            html = html.replace("\$RANGEBAR", rangebarLicense)
            val geometryLicense =
                AssetUtils.readStream(assets.open("geometry_api_java_license.txt"))
            html = html.replace("\$GEOMETRY", geometryLicense)
        } catch (e: Exception) {
            DebugLog.debug(TAG, e.message)
        }
        requireBinding.webView.loadDataWithBaseURL(
            null, AlertDialogs.buildHtml(activity, html,
                (requireActivity().applicationContext as CleverTankenApplication).driveConfig), "text/html",
            "UTF-8", null
        )
    }

    companion object {
        private const val TAG = "InfoFragment"
        private const val PREF_KEY_PAGE = "key.page"

        /**
         * Holds 24 entries: six build types, each with two pages and two drives. INFO and LICENSE
         * have no entries because they come from assets.
         */
        private val pages: Map<PageKey, HtmlDownloader.Page> = mapOf(
            //Imprint combustor
            PageKey("debug", InfoPage.IMPRINT, Drive.COMBUSTOR) to HtmlDownloader.Page.DEBUG_IMPRINT_CT,
            PageKey("qatest", InfoPage.IMPRINT, Drive.COMBUSTOR) to HtmlDownloader.Page.QATEST_IMPRINT_CT,
            PageKey("qalive", InfoPage.IMPRINT, Drive.COMBUSTOR) to HtmlDownloader.Page.QALIVE_IMPRINT_CT,
            PageKey("rctest", InfoPage.IMPRINT, Drive.COMBUSTOR) to HtmlDownloader.Page.RCTEST_IMPRINT_CT,
            PageKey("rclive", InfoPage.IMPRINT, Drive.COMBUSTOR) to HtmlDownloader.Page.RCLIVE_IMPRINT_CT,
            PageKey("release", InfoPage.IMPRINT, Drive.COMBUSTOR) to HtmlDownloader.Page.RELEASE_IMPRINT_CT,

            //Imprint electric
            PageKey("debug", InfoPage.IMPRINT, Drive.ELECTRIC) to HtmlDownloader.Page.DEBUG_IMPRINT_CL,
            PageKey("qatest", InfoPage.IMPRINT, Drive.ELECTRIC) to HtmlDownloader.Page.QATEST_IMPRINT_CL,
            PageKey("qalive", InfoPage.IMPRINT, Drive.ELECTRIC) to HtmlDownloader.Page.QALIVE_IMPRINT_CL,
            PageKey("rctest", InfoPage.IMPRINT, Drive.ELECTRIC) to HtmlDownloader.Page.RCTEST_IMPRINT_CL,
            PageKey("rclive", InfoPage.IMPRINT, Drive.ELECTRIC) to HtmlDownloader.Page.RCLIVE_IMPRINT_CL,
            PageKey("release", InfoPage.IMPRINT, Drive.ELECTRIC) to HtmlDownloader.Page.RELEASE_IMPRINT_CL,

            //Privacy combustor
            PageKey("debug", InfoPage.DATA_PROTECTION, Drive.COMBUSTOR) to HtmlDownloader.Page.DEBUG_PRIVACY_CT,
            PageKey("qatest", InfoPage.DATA_PROTECTION, Drive.COMBUSTOR) to HtmlDownloader.Page.QATEST_PRIVACY_CT,
            PageKey("qalive", InfoPage.DATA_PROTECTION, Drive.COMBUSTOR) to HtmlDownloader.Page.QALIVE_PRIVACY_CT,
            PageKey("rctest", InfoPage.DATA_PROTECTION, Drive.COMBUSTOR) to HtmlDownloader.Page.RCTEST_PRIVACY_CT,
            PageKey("rclive", InfoPage.DATA_PROTECTION, Drive.COMBUSTOR) to HtmlDownloader.Page.RCLIVE_PRIVACY_CT,
            PageKey("release", InfoPage.DATA_PROTECTION, Drive.COMBUSTOR) to HtmlDownloader.Page.RELEASE_PRIVACY_CT,

            //Privacy electric
            PageKey("debug", InfoPage.DATA_PROTECTION, Drive.ELECTRIC) to HtmlDownloader.Page.DEBUG_PRIVACY_CL,
            PageKey("qatest", InfoPage.DATA_PROTECTION, Drive.ELECTRIC) to HtmlDownloader.Page.QATEST_PRIVACY_CL,
            PageKey("qalive", InfoPage.DATA_PROTECTION, Drive.ELECTRIC) to HtmlDownloader.Page.QALIVE_PRIVACY_CL,
            PageKey("rctest", InfoPage.DATA_PROTECTION, Drive.ELECTRIC) to HtmlDownloader.Page.RCTEST_PRIVACY_CL,
            PageKey("rclive", InfoPage.DATA_PROTECTION, Drive.ELECTRIC) to HtmlDownloader.Page.RCLIVE_PRIVACY_CL,
            PageKey("release", InfoPage.DATA_PROTECTION, Drive.ELECTRIC) to HtmlDownloader.Page.RELEASE_PRIVACY_CL
        )

        /**
         * Pass the enum name rather than the enum itself. onCreateView turns it back with valueOf.
         */
        fun newInstance(page: InfoPage): InfoFragment {
            val fragment = InfoFragment()
            val args = Bundle()
            args.putString(PREF_KEY_PAGE, page.name)
            fragment.arguments = args
            return fragment
        }

        // Downloads every page registered for the given build type into the cache
        @JvmStatic
        fun showPagesForBuildType(context: Context, buildType: String) {
            // Because the work is posted, the downloads start on the main thread some time after
            // this returns, even when it is called from another thread.
            Handler(Looper.getMainLooper()).post {
                // A build type with no entries in pages starts no downloads.
                for (p in pages.filter { e -> e.key.buildType == buildType }.values) {
                    downloadPage(context, p)
                }
            }
        }

        /**
         * Connects HtmlDownloader to the SharedPreferences cache and to HtmlDownloadTask. The
         * callback is optional, because showPagesForBuildType only fetches and renders nothing.
         */
        private fun downloadPage(
            context: Context,
            page: HtmlDownloader.Page,
            callback: ((String) -> Unit)? = null
        ) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // The maximum cache age is 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
            downloader.loadPage(context, page, 24 * 60 * 60 * 1000L,
                { name -> readCachedPage(preferences, name) },
                { key, pageData -> writeCachedPage(preferences, key, pageData) },
                { url, cb -> downloadUrl(url, cb) },
            ) { data ->
                callback?.invoke(data)
            }
        }

        /**
         * Both keys must be present for a cache hit. A missing content string or a time of -1
         * gives null, so the page is treated as not cached.
         */
        private fun readCachedPage(
            preferences: SharedPreferences,
            name: String
        ): HtmlDownloader.CachedPage? {
            val content = preferences.getString("$name.content", null)
            val time = preferences.getLong("$name.time", -1)
            return if (content == null || time == -1L) null else HtmlDownloader.CachedPage(
                content, time
            )
        }

        private fun writeCachedPage(
            preferences: SharedPreferences,
            name: String,
            pageData: HtmlDownloader.CachedPage
        ) {
            val editor = preferences.edit()
            editor.putString("$name.content", pageData.content)
            // A null time is stored as -1, which readCachedPage then reads back as a miss.
            editor.putLong("$name.time", pageData.time ?: -1)
            // apply writes in the background, so a read straight afterwards still sees the new
            // values in memory.
            editor.apply()
        }

        private fun downloadUrl(url: String, callback: (String) -> Unit) {
            DebugLog.debug(TAG, "downloading $url")
            // Each request starts a new task, and the result reaches the caller through
            // DownloadCallback.
            HtmlDownloadTask(DownloadCallback(callback)).execute(url)
        }

        /**
         * One downloader is shared by all fragments and is created on first use.
         */
        private val downloader by lazy { HtmlDownloader() }

        /**
         * Adapts the task listener to a plain lambda. onStart does nothing.
         */
        private class DownloadCallback(private val callback: ((String) -> Unit)?) :
            HtmlDownloadTask.DownloadListener {
            override fun onStart() {}
            override fun onSuccess(result: String) {
                // An empty result is dropped and the callback never runs, so the WebView keeps
                // what it showed before.
                if (result.isNotEmpty() && callback != null) {
                    callback(result)
                }
            }
        }
    }
}
