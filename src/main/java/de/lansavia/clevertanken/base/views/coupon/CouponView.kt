/*
 * Shows one campaign coupon: a WebView holding the campaign's HTML, plus native labels for logo,
 * price and validity text. The companion create fills a view from a Campaign. It assigns campaign
 * first, because the header colors and the download result both read it. Then it calls
 * loadContent, which either reuses HTML from CouponStorage.htmlCache that is under an hour old or
 * starts HtmlLoadTask, whose onPostExecute renders the HTML, caches it and marks the view loaded.
 * While attached, the view reports STARTED as a LifecycleOwner and a main-thread coroutine
 * rewrites the validity text every second; detaching cancels the coroutine and moves the lifecycle
 * to DESTROYED.
 */
package de.lansavia.clevertanken.base.views.coupon

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.ui.binding.WebContentBinding
import de.lansavia.clevertanken.backend.BaseCleverTankenService
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.backend.campaign.model.PriceCampaignWithLabel
import de.lansavia.clevertanken.backend.campaign.model.PriceCampaignWithoutLabel
import de.lansavia.clevertanken.backend.campaign.model.StandardCampaign
import de.lansavia.clevertanken.backend.images.ImageService
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.base.tools.AsyncTaskV2
import de.lansavia.clevertanken.base.tools.CouponStorage
import de.lansavia.clevertanken.base.tools.NavigationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.log.DebugLog
import app.resid.DrawableIds
import app.resid.StringIds
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class CouponView : RelativeLayout, LifecycleOwner {
    private val binding: WebContentBinding
    var campaign: Campaign? = null
        private set
    /**
     * Set once HTML is shown, whether from cache or from the network; loadContent returns at once
     * while it is true, and a failed download sets it back to false so a later call can retry.
     */
    private var loaded = false
    private var loading = false
    /**
     * Last URL path passed to loadContent, kept when a later call passes null; it is both the
     * cache key and the suffix appended to the service's HTML base URL.
     */
    private var htmlUrl: String? = null
    private var onLoadedCallback: (() -> Unit)? = null
    private var onTouchCallback: ((Boolean) -> Unit)? = null
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Kept so stopUpdating can cancel the loop; the CoroutineScope it runs in is not tied to the
     * view.
     */
    private var updateJob: Job? = null
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = WebContentBinding.inflate(LayoutInflater.from(context), this, true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            disableForceDark()
        }
        binding.webView.webViewClient = UrlOpeningWebViewClient(context, this)
        binding.webView.settings.textZoom = 100
        var startX = 0f
        var startY = 0f
        // Movement smaller than this many pixels on an axis is not treated as a drag in that
        // direction.
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        binding.webView.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                    onTouchCallback?.invoke(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - startX
                    val dy = event.y - startY
                    // Example with a slop of 16: dx 5, dy 30 passes 30 > 16 and 30 > 5, so false
                    // is sent; dx 40, dy 10 sends true; if both stay within the slop, no call is
                    // made and the last value stands.
                    if (abs(dy) > touchSlop && abs(dy) > abs(dx)) {
                        onTouchCallback?.invoke(false)
                    } else if (abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                        onTouchCallback?.invoke(true)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    onTouchCallback?.invoke(true)
                }
            }
            // Returning false leaves the event unconsumed, so the WebView still scrolls and
            // handles taps itself.
            false
        }
    }

    private fun startUpdating() {
        updateJob = CoroutineScope(Dispatchers.Main).launch {
            // The isActive check and the cancellable delay both end the loop after stopUpdating
            // cancels the job.
            while (isActive) {
                refreshValidUntil()
                delay(1000)
            }
        }
    }

    private fun stopUpdating() {
        updateJob?.cancel()
    }

    private fun disableForceDark() {
        // disable force dark for webviews on android 10+
        binding.webView.settings.forceDark = WebSettings.FORCE_DARK_OFF
    }


    private fun refreshValidUntil() {
        // Reads validUntilFormatted again on every tick, so a value that changes over time is
        // shown afresh; it does nothing while campaign is null.
        campaign?.let { campaign ->
            setGueltigBis(campaign.validUntilFormatted)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Moves to STARTED together with starting the per-second refresh, which
        // onDetachedFromWindow undoes in reverse order.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        startUpdating()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopUpdating()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    /**
     * Downloads the coupon HTML off the main thread. It holds the view only weakly, so the UI
     * steps are skipped once the view has been collected.
     */
    class HtmlLoadTask(couponView: CouponView) : AsyncTaskV2<String?, Void, String?>() {
        private val viewRef = WeakReference(couponView)
        /**
         * Written in doInBackground and read in onPostExecute; if it is null, onPostExecute does
         * nothing at all, so the progress bar is not hidden.
         */
        private var currentUrl: String? = null
        override fun onPreExecute() {
            val couponView = viewRef.get()
            if (couponView != null) {
                couponView.binding.progressBar.visibility = View.VISIBLE
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            try {
                val kampagneUrl = if (params.isNotEmpty()) params[0] else null
                currentUrl = kampagneUrl
                if (kampagneUrl == null) {
                    return null
                }
                // The path is appended to the service's base HTML URL as is, with no separator
                // added.
                val url = URL(BaseCleverTankenService.getHtmlUrl() + kampagneUrl)
                DebugLog.debug(TAG, "trying to load url: " + url)
                var conn = url.openConnection() as HttpURLConnection
                try {
                    conn.requestMethod = "GET"
                    conn.setRequestProperty("Accept", "text/html")
                    DebugLog.debug(TAG, "response code: " + conn.responseCode)
                    // Only a 302 is followed, once, by hand, with the same GET and Accept header.
                    // Other statuses go straight to inputStream, which throws IOException for
                    // error codes, so the method returns null.
                    if (conn.responseCode == 302) {
                        val redirectUrl = conn.getHeaderField("Location")
                        DebugLog.debug(TAG, "redirect to: " + redirectUrl)
                        conn.disconnect()
                        // Reassigning conn makes the finally block disconnect the redirected
                        // connection rather than the first one.
                        conn = URL(redirectUrl).openConnection() as HttpURLConnection
                        conn.requestMethod = "GET"
                        conn.setRequestProperty("Accept", "text/html")
                        DebugLog.debug(TAG, "status code after redirect: " + conn.responseCode)
                    }
                    // readLine strips line breaks, so the lines are joined without them; use
                    // closes the reader even when the method returns early.
                    BufferedReader(InputStreamReader(conn.inputStream)).use { `in` ->
                        var inputLine: String?
                        val result = StringBuilder()
                        while (`in`.readLine().also { inputLine = it } != null) {
                            result.append(inputLine)
                        }
                        return result.toString()
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (e: IOException) {
                DebugLog.error(TAG, "unable to donwload file: " + e.message);
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            val couponView = viewRef.get()
            val kampagneUrl = currentUrl
            if (couponView != null && kampagneUrl != null) {
                couponView.binding.progressBar.visibility = View.GONE
                val html = result
                // A null result and an empty one both take the failure branch.
                if (html != null && !TextUtils.isEmpty(html)) {
                    DebugLog.debug(TAG, "caching coupon html")
                    // The asset base URL lets relative references in the HTML resolve against the
                    // app's bundled assets.
                    couponView.binding.webView.loadDataWithBaseURL(
                        "file:///android_asset/",
                        html,
                        "text/html",
                        "utf-8",
                        null
                    )
                    // Stamped with the current time under the same key that loadContent looks up,
                    // which compares the stamp against CACHE_MAX_AGE_MILLIS.
                    CouponStorage.htmlCache.put(kampagneUrl, Pair.create(System.currentTimeMillis(), html))
                    // Needs campaign to be set; create assigns it before calling loadContent.
                    couponView.campaign!!.cachedHtml = html
                    couponView.loaded = true
                    if (couponView.onLoadedCallback != null) {
                        couponView.onLoadedCallback!!.invoke()
                    }
                } else {
                    DebugLog.debug(TAG, "fetch coupon result is null")
                    Toast.makeText(
                        couponView.context,
                        StringIds.fetching_content_failed,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    // Resetting loaded lets the next loadContent call start a new download.
                    couponView.loaded = false
                }
                couponView.loading = false
            }
        }
    }

    fun setOnLoadedCallback(callback: (() -> Unit)?) {
        this.onLoadedCallback = callback
    }

    fun setGueltigBis(gueltigBis: String?) {
        // The validity text is written into the errorText view.
        binding.errorText.text = gueltigBis
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * sets the "gültig bis" text visibility
     * @param visible
     */
    fun setGueltigBisVisibile(visible: Boolean) {
        // INVISIBLE keeps the label's layout space, unlike the price labels below, which use GONE.
        binding.errorText.visibility = if (visible) VISIBLE else INVISIBLE
    }

    /**
     * sets "gültig für"-Header visible
     * @param visible
     */
    fun setGueltigkeitVisible(visible: Boolean) {
        binding.subtitleText.visibility = if (visible) VISIBLE else INVISIBLE
    }

    fun setOnTouchCallback(callback: ((Boolean) -> Unit)?) {
        onTouchCallback = callback
    }

    fun setPreis(text: String?) {
        binding.timeText.text = text
    }

    fun setPreisZehntel(text: String?) {
        binding.statusText.text = text
    }

    fun setPreisZehntelVisibility(visible: Boolean) {
        binding.statusText.visibility = if (visible) VISIBLE else GONE
    }

    fun setProLiterVisible(visible: Boolean) {
        binding.messageText.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * applies the coupon header backgound color to the coupon labels
     */
    fun applyTextHeaderColors() {
        // Needs campaign to be non-null; create sets it before calling this method.
        Campaign.applyTextHeaderColor(campaign!!.textHeaderColor, 0, binding.timeText)
        Campaign.applyTextHeaderColor(campaign!!.textHeaderColor, 0, binding.statusText)
        Campaign.applyTextHeaderColor(campaign!!.textHeaderColor, 0, binding.messageText)
    }

    /**
     * loads the provided html url, if no url is provided the previously set url is used;
     * cached html is used while it is not older than the maximum cache age
     * @param htmlUrl htmlurl to load
     */
    fun loadContent(htmlUrl: String?) {

        // Once loaded is set, later calls are ignored, even if they pass a different URL.
        if (loaded) {
            return
        }

        // initialize vars
        htmlUrl?.let {
            this.htmlUrl = it
        }

        if (this.htmlUrl == null) {
            DebugLog.debug(TAG, "cannot load content, no url given!")
            return
        }
        var html: String? = null
        var cacheTime: Long? = null
        val cachedData = CouponStorage.htmlCache.get(this.htmlUrl)
        if (cachedData != null) {
            cacheTime = cachedData.first
            html = cachedData.second
        }
        // The entry must be newer than one hour before now: an entry stored 30 minutes ago is
        // used, while one stored 61 minutes ago triggers a new download.
        if (cacheTime != null && cacheTime > System.currentTimeMillis() - CACHE_MAX_AGE_MILLIS && html != null) {
            DebugLog.debug(TAG, "using cached coupon html")
            binding.webView.loadDataWithBaseURL(
                "file:///android_asset/",
                html,
                "text/html",
                "utf-8",
                null
            )
            // On this path only loaded is set; onLoadedCallback is not invoked and
            // campaign.cachedHtml is not written, unlike in HtmlLoadTask.onPostExecute.
            loaded = true
        } else {
            loading = true
            HtmlLoadTask(this).execute(this.htmlUrl)
        }
    }

    fun loadLogo(context: Context, imageUrl: String?) {
        // The placeholder drawable is shown until the image arrives, and the completion callback
        // ignores its result.
        ImageService(context, AuthRepository.getInstance(context)).loadImage(
            imageUrl,
            binding.imageView,
            DrawableIds.logoPlaceholder
        ) { _: Boolean -> }
    }

    companion object {
        private const val TAG = "CouponView"
        /**
         * One hour, that is 3,600,000 ms.
         */
        private val CACHE_MAX_AGE_MILLIS = TimeUnit.HOURS.toMillis(1) // 1 h
        fun create(context: Context, parent: ViewGroup?, kampagne: Campaign): CouponView {
            val couponView = CouponView(context, null)
            couponView.campaign = kampagne
            // The logo variant is chosen by whether the app is in dark mode.
            couponView.loadLogo(context, kampagne.getLogoHeader(NavigationHelper.isDarkMode(context)))
            couponView.setGueltigBis(kampagne.validUntilFormatted)
            // showCounter controls both the validity text and its header.
            couponView.setGueltigBisVisibile(kampagne.showCounter)
            couponView.setGueltigkeitVisible(kampagne.showCounter)
            couponView.loadContent(kampagne.htmlUrl)
            couponView.applyTextHeaderColors()
            val type = kampagne.campaignType
            when (type) {
                Campaign.CampaignType.STANDARD -> {
                    val standardCampaign = kampagne as StandardCampaign
                    // TextUtils.isEmpty is true for both null and "", so either case falls back to
                    // the tiefstpreis string.
                    var preisText = standardCampaign.textHeader
                    if (TextUtils.isEmpty(preisText)) {
                        preisText = context.getString(StringIds.tiefstpreis)
                    }
                    couponView.setPreis(preisText)
                    // Standard campaigns show a single text, so the tenth-cent and per-liter
                    // labels are removed from the layout.
                    couponView.setPreisZehntelVisibility(false)
                    couponView.setProLiterVisible(false)
                }

                Campaign.CampaignType.PRICE_W_LABEL -> {
                    val withLabel = kampagne as PriceCampaignWithLabel
                    couponView.setPreis(withLabel.tiefpreisAsString)
                    // Price campaigns fill both price labels and leave their visibility as laid
                    // out.
                    couponView.setPreisZehntel(withLabel.tiefpreisZehntelCentAsString)
                }

                Campaign.CampaignType.PRICE_WO_LABEL -> {
                    val woLabel = kampagne as PriceCampaignWithoutLabel
                    couponView.setPreis(woLabel.tiefpreisAsString)
                    couponView.setPreisZehntel(woLabel.tiefpreisZehntelCentAsString)
                }

                null -> {
                    // no campaign type: no price labels are set
                }
            }
            return couponView
        }
    }
}
