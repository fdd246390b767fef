/*
 * Shows a global campaign banner in a sliding drawer, animates it in or out as a campaign is set
 * or cleared, and loads the campaign's HTML into a WebView. setupDrawer must run first: it loads
 * the animations that setCampaign dereferences, routes every WebView link to an external app and
 * hooks the drawer's open and close events. Opening the drawer tracks an impression and reloads
 * the HTML. setCampaign passes the drawerOpened and hideInProgress flags to its callback so the
 * host can adjust its padding. globalCampaign is shared state that late HTML downloads check
 * against.
 */
package de.lansavia.clevertanken.views

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.ui.binding.SlidingDrawerBinding
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.backend.BaseCleverTankenService
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.backend.campaign.model.GlobalCampaign
import de.lansavia.clevertanken.backend.images.ImageService
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.base.tools.SupportHelper
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.tools.HtmlDownloadTask
import app.log.DebugLog
import app.resid.AttrIds
import app.resid.ColorIds
import app.resid.DrawableIds
import app.settings.FusedLocationProvider

class SlidingCampaignLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Inflated and attached at construction, so every child view exists before setupDrawer runs.
     */
    private val binding = SlidingDrawerBinding.inflate(LayoutInflater.from(getContext()), this, true)
    /**
     * Built on the first logo load only, from the application context.
     */
    private val imageService: ImageService by lazy {
        ImageService(
            context.applicationContext,
            AuthRepository.getInstance(context)
        )
    }
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null
    /**
     * drawerOpened follows the drawer's open and close callbacks. hideInProgress is true only
     * between the start and end callbacks of the hide animation.
     */
    private var drawerOpened = false
    private var hideInProgress = false
    private var drawerListener: ((Boolean) -> Unit)? = null
    private var globalCampaign: GlobalCampaign? = null

    fun closeDrawer() {
        if (binding.drawer.isOpened()) {
            DebugLog.debug(TAG, "closing sliding drawer")
            binding.drawer.animateClose()
        }
    }

    /**
     * Returns the footer's height while the drawer is VISIBLE, and 0 when it is INVISIBLE or GONE.
     */
    val adHeight: Int
        get() = if (binding.drawer.getVisibility() == VISIBLE) binding.footerLayout.height else 0

    fun setupDrawer(activity: Activity, listener: ((Boolean) -> Unit)?) {
        drawerListener = listener
        // setCampaign uses both animations with !!, so it throws if this method has not run first.
        showAnimation = AnimationUtils.loadAnimation(context, AttrIds.start)
        hideAnimation = AnimationUtils.loadAnimation(context, AttrIds.end)

        binding.webView.getSettings().setJavaScriptEnabled(true)
        binding.webView.getSettings().setSupportZoom(false)
        binding.webView.setWebViewClient(object : WebViewClient() {
            // The WebView never navigates by itself: it tracks the campaign's id as an event,
            // hands the URL to an external activity and returns true in both branches.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val campaign = globalCampaign
                if (campaign != null) {
                    val trackingId = campaign.trackingId
                    if (trackingId != null) {
                        AnalyticsManager.trackEvent(
                            this@SlidingCampaignLayout.getContext(),
                            trackingId.toInt()
                        )
                    }
                }

                try {
                    val browserIntent: Intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    this@SlidingCampaignLayout.getContext().startActivity(browserIntent)

                    return true
                } catch (e: ActivityNotFoundException) {
                    DebugLog.error(TAG, "Unable to open: $url")
                    Toast.makeText(
                        this@SlidingCampaignLayout.getContext(), "Link kann nicht geöffnet werden!",
                        Toast.LENGTH_SHORT
                    ).show()
                    return true
                }
            }
        })
        // The arrow starts at 180 degrees to match the closed drawer. The open and close handlers
        // rotate it to 0 and back.
        binding.photo.setRotation(180f)
        binding.drawer.setOnDrawerOpenListener { onDrawerOpened(listener) }
        binding.drawer.setOnDrawerCloseListener { onDrawerClosed(listener) }
        binding.button.setOnClickListener { btn: View ->
            onSupportClicked(activity, btn)
        }
        binding.drawer.setEnabled(false)
    }

    private fun onDrawerOpened(listener: ((Boolean) -> Unit)?) {
        DebugLog.logMethodCall(TAG, "onDrawerOpened")
        drawerOpened = true
        binding.photo.animate().rotation(0f)
        val campaign = globalCampaign
        if (campaign != null) {
            DebugLog.debug(TAG, "global campaign opened")
            AnalyticsManager.trackAdImpression(
                getContext(),
                campaign.trackingId,
                AnalyticsManager.AdPosition.BANNER,
                null
            )
            // force=true reloads the HTML on every opening, even when the WebView already shows
            // this campaign.
            loadCampaignHtml(campaign, true)
        }
        listener?.invoke(true)
    }

    private fun onDrawerClosed(listener: ((Boolean) -> Unit)?) {
        DebugLog.logMethodCall(TAG, "onDrawerClosed")
        drawerOpened = false
        binding.photo.animate().rotation(180f)
        if (listener != null) {
            listener.invoke(false)
        }
    }

    private fun onSupportClicked(activity: Activity, btn: View) {
        SupportHelper.showSupportMenu(activity, btn, FusedLocationProvider.getInstance(context))
    }

    /**
     * Downloads and shows the HTML unless force is false and the WebView's campaign_id tag already
     * equals this campaign's id. A null campaign blanks the WebView and clears the tag, so the
     * next campaign always loads. The spinner appears only when no tag is set yet.
     */
    private fun loadCampaignHtml(campaign: GlobalCampaign?, force: Boolean) {
        if (campaign != null) {
            if (force || campaign.campaignId != binding.webView.getTag(
                    IdResources.campaign_id
                )
            ) {
                if (binding.webView.getTag(IdResources.campaign_id) == null) {
                    binding.progressBar.setVisibility(VISIBLE)
                }
                // The download URL is the service's HTML base followed by the campaign's htmlUrl.
                HtmlDownloadTask(object : HtmlDownloadTask.DownloadListener {
                    override fun onSuccess(result: String) {
                        // Drops empty results and results for a campaign that is no longer the
                        // current object, so a slow download cannot replace a newer banner. The
                        // tag is set only after a load, so a failed download is tried again next
                        // time; the spinner hides in every case.
                        if (!TextUtils.isEmpty(result) && campaign === globalCampaign) {
                            binding.webView.setTag(IdResources.campaign_id, campaign.campaignId)
                            binding.webView.loadDataWithBaseURL(
                                "file:///android_asset/", result,
                                "text/html", "UTF-8", null
                            )
                        }
                        binding.progressBar.setVisibility(GONE)
                    }

                    override fun onStart() {
                    }
                }).execute(BaseCleverTankenService.getHtmlUrl() + campaign.htmlUrl)
            }
        } else {
            binding.webView.loadUrl("about:blank")
            binding.webView.setTag(IdResources.campaign_id, null)
        }
    }

    // the logo is shown whatever the load result
    private fun showLogo(show: Boolean) {
        binding.logo.setVisibility(VISIBLE)
    }

    /**
     * A non-null campaign slides the drawer in if it is not visible or is still sliding out. A null
     * campaign slides it out only if it is not already gone. The callback fires now, and again when
     * the animation ends.
     */
    fun setCampaign(
        campaign: GlobalCampaign?,
        onAdjustViewPagerPadding: (Boolean, Boolean) -> Unit
    ) {
        DebugLog.debug(TAG, "setup sliding drawer: campaign")
        DebugLog.debug(TAG, "ist kampagne aktiv: " + (campaign != null))
        // Stored first, so pending downloads and link clicks already see the new campaign.
        globalCampaign = campaign
        binding.button.setVisibility(GONE)
        // The drawer is sized to its parent's full height on every call, both when showing and
        // when hiding.
        val layoutParams = binding.drawer.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.drawer.layoutParams = layoutParams
        binding.drawer.requestLayout()
        if (campaign != null) {
            // hideInProgress is set only on the hide animation's first frame, so a hide that was just
            // started is caught by the drawer's current animation.
            if (binding.drawer.getVisibility() != VISIBLE || hideInProgress || binding.drawer.animation === hideAnimation) {
                // Removing the hide listener keeps an interrupted hide from setting the drawer
                // GONE after the show below has started.
                hideAnimation!!.setAnimationListener(null)
                hideInProgress = false
                binding.drawer.setVisibility(VISIBLE)
                binding.root.visibility = VISIBLE
                showAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        binding.drawer.setVisibility(VISIBLE)
                        binding.root.visibility = VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // When the show ends, the current flags are passed so the host can pad for
                        // the visible banner.
                        onAdjustViewPagerPadding.invoke(drawerOpened, hideInProgress)
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                        // nothing
                    }
                })
                binding.drawer.startAnimation(showAnimation)
            }
            loadCampaignHtml(campaign, false)
            // The logo URL depends on dark mode. An empty URL skips loading and leaves the
            // previous logo in place.
            val logoUrl = campaign.getLogoUrl(NavigationHelper.isDarkMode(getContext()))
            if (!TextUtils.isEmpty(logoUrl)) {
                imageService.loadImage(
                    logoUrl, binding.logo, DrawableIds.automaticFuelPriceMarker
                ) { loaded: Boolean ->
                    showLogo(loaded)
                }
            }
            // The tracked flag lives on the campaign object, so setting the same object again does
            // not track twice.
            if (!campaign.tracked) {
                AnalyticsManager.trackAdClick(
                    context, campaign.trackingId, AnalyticsManager.AdPosition.BANNER, null
                )
                campaign.tracked = true
            }
            binding.subtitleText.setText(campaign.textHeader)
            binding.titleText.setText("")
            Campaign.applyTextHeaderColor(
                campaign.textHeaderColorString,
                ContextCompat.getColor(context, ColorIds.colorW),
                binding.subtitleText
            )
            binding.webView.visibility = VISIBLE
        } else {
            // Hides only a drawer that is not GONE, which includes an INVISIBLE one.
            if (binding.drawer.getVisibility() != GONE) {
                // start hiding the ad and set callback for when animation stops
                hideAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        hideInProgress = true
                        onAdjustViewPagerPadding.invoke(drawerOpened, hideInProgress)
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        hideInProgress = false
                        // Drawer and root become GONE only when the hide ends, so adHeight keeps
                        // reporting the footer height throughout the animation.
                        binding.drawer.setVisibility(GONE)
                        binding.root.visibility = GONE
                        onAdjustViewPagerPadding.invoke(drawerOpened, hideInProgress)
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                        // nothing
                    }
                })
                binding.drawer.startAnimation(hideAnimation)
            }
        }
        // Runs on every call before any animation frame, so right after a hide has started the
        // host sees hideInProgress still false; the animation callbacks report the later states.
        onAdjustViewPagerPadding.invoke(drawerOpened, hideInProgress)
    }

    /**
     * Return the same flags that setCampaign passes to its callback, for hosts that read them
     * directly.
     */
    fun getDrawerOpened(): Boolean {
        return drawerOpened
    }

    fun getHideInProgress(): Boolean {
        return hideInProgress
    }

    private companion object {
        const val TAG = "ContainerFragment"
    }
}
