/*
 * Hosts a content fragment below a Compose header, with an optional sliding campaign drawer and
 * one banner ad container, and animates the ad container's bottom margin and the content's bottom
 * padding so that the content stays clear of both. In onViewCreated the fragment observes
 * AdViewModel live data: campaign emissions go through setupSlidingDrawer, and ad or online-flag
 * emissions go through setupAds and then bindAdPlacement, which builds a view holder for the ad's
 * type. Both paths end in updateContainerPadding, which reads the drawer state from the binding.
 * The back callback must exist from onCreate before the drawer can toggle it, and the static
 * pendingStation is consumed on resume.
 */
package de.lansavia.clevertanken.fragments

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import coupons.CouponNavigator
import databinding.FragmentContainerBinding
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.ads.model.AdHtml
import de.lansavia.clevertanken.backend.ads.model.AdSense
import de.lansavia.clevertanken.backend.ads.model.ElleBex
import de.lansavia.clevertanken.backend.ads.model.AdStatic
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.ads.model.Advertisement.AdPlacement
import de.lansavia.clevertanken.backend.ads.model.FakeAdvertisement
import de.lansavia.clevertanken.backend.ads.model.NativeAd
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.backend.campaign.model.GlobalCampaign
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.composables.CampaignCountBanner
import de.lansavia.clevertanken.composables.SettingsSummary
import de.lansavia.clevertanken.composables.setCTContent
import de.lansavia.clevertanken.tools.AppUtils
import de.lansavia.clevertanken.viewmodel.AdViewModel
import de.lansavia.clevertanken.viewmodel.AdViewModelFactory
import de.lansavia.clevertanken.viewmodel.MainViewModel
import de.lansavia.clevertanken.viewmodel.obtainMainViewModel
import de.lansavia.clevertanken.views.advertisment.AdContainer
import de.lansavia.clevertanken.views.advertisment.AdSenseViewHolder
import de.lansavia.clevertanken.views.advertisment.ElleBexViewHolder
import de.lansavia.clevertanken.views.advertisment.FakeAdViewHolder
import de.lansavia.clevertanken.views.advertisment.NativeAdViewHolder
import de.lansavia.clevertanken.views.advertisment.StaticAdViewHolder
import de.lansavia.clevertanken.views.advertisment.WebAdViewHolder
import kotlin.math.abs
import app.log.DebugLog as Logger
import observer.ViewObserver

/**
 * Subclasses turn features on through the open flags below. When showsAds returns true,
 * adPlacement must be BANNER or FAVORITES_BANNER, or bindAdPlacement throws.
 */
abstract class ContainerFragment(
    override val drive: Drive,
    private val adPlacement: AdPlacement,
    private val campaigns: List<Int>? = null
) : ViewBindingFragment<FragmentContainerBinding>() {

    /**
     * Supplies the fuel and charging search filters that the Compose header shows.
     */
    private val globalViewModel: MainViewModel by obtainMainViewModel()
    /**
     * Lazy, so requireActivity is only called on first use, which is after the fragment is
     * attached.
     */
    private val containerViewModel: AdViewModel by lazy { createContainerViewModel() }

    /**
     * Assigned in onCreate. Calling setBackCallbackEnabled before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backCallback: OnBackPressedCallback
    /**
     * Set true only while the body of onResume runs.
     */
    private var resuming = false
    /**
     * True between the end of onResume and the next onPause.
     */
    private var resumed = false
    private var lastVisiblePosition: Int = 0

    // Callback for padding updates (used by both HTML ads and static ads)
    private val paddingUpdater = object : ViewObserver {
        // Both callbacks rerun updatePaddings, which reads the drawer state from the binding. The
        // same instance is registered with HTML ad holders and static ad holders.
        override fun onHeightChanged() = updatePaddings()
        override fun onViewChanged() = updatePaddings()
    }

    /**
     * showsAds gates the ad observers and setupAds. hasSlidingDrawer gates drawer setup.
     * hasCampaignCount, together with a count above zero, shows the campaign banner.
     * showsCampaignList shows the settings summary.
     */
    open fun showsAds() = false
    open fun hasSlidingDrawer() = false
    open fun hasCampaignCount(): Boolean = false
    open fun showsCampaignList() = true

    /**
     * Called only when no child fragment tagged CONTENT exists, so it must return a new instance
     * on each call.
     */
    abstract fun createContentFragment(): Fragment

    override fun getTitleResId(): Int? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentContainerBinding.inflate(inflater, container, false)

    override fun bindView(view: View) =
        FragmentContainerBinding.bind(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts disabled, so back presses go to other handlers until the drawer enables this
        // callback through setBackCallbackEnabled.
        backCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // While enabled, a back press closes the drawer instead of navigating back.
                requireBinding().slidingCampaignLayout.closeDrawer()
            }
        }
        // Bound to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    @Composable
    private fun ContainerContent() {
        // Each observeAsState recomposes the header when its LiveData emits.
        val searchFilter by globalViewModel.searchFilter.observeAsState()
        val cleverLadenSearchFilter by globalViewModel.chargingFilter.observeAsState()
        val numCampaigns by containerViewModel.stationCountLiveData.observeAsState()
        // A null count is treated as 0. For example, null gives 0 > 0, which is false, so no
        // banner is shown.
        val hasCampaigns = hasCampaignCount() && (numCampaigns ?: 0) > 0

        // The elevated Surface is only emitted when at least one of the two rows will be drawn.
        if (hasCampaigns || showsCampaignList()) {
            Surface(modifier = Modifier.fillMaxWidth(), shadowElevation = 2.dp) {
                Column {
                    if (showsCampaignList()) {
                        SettingsSummary(getStyle(), searchFilter, cleverLadenSearchFilter)
                    }
                    if (hasCampaigns) {
                        if (numCampaigns!! > 0) {
                            CampaignCountBanner(numCampaigns!!, onClick = { goToDeals() })
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Runs after super.onCreateView, because requireBinding needs the binding that the super
        // call inflates.
        requireBinding().composeHeader.setCTContent(getStyle()) {
            ContainerContent()
        }
        return view
    }

    private fun updatePaddings() {
        val binding = requireBinding()
        // The drawer-opened state goes into showsLogo and the hide-in-progress state into
        // hasSlidingDrawer, the same mapping used by every caller here.
        updateContainerPadding(binding.slidingCampaignLayout.getDrawerOpened(), binding.slidingCampaignLayout.getHideInProgress())
    }

    /**
     * Animates the bottom margin of the ad container and the bottom padding of the content
     * so that both make room for the sliding campaign drawer.
     */
    private fun updateContainerPadding(showsLogo: Boolean?, hasSlidingDrawer: Boolean?) {
        // Guards the reads of resources below, which throw when the fragment is not attached.
        if (!isAdded) {
            return
        }
        val drawerVisible = bindingOrNull()?.slidingCampaignLayout?.visibility != View.GONE && hasSlidingDrawer == true

        var padding = 0
        // A drawer that has not been laid out yet reports height 0, which makes maxOffset 0.
        val drawerHeight = bindingOrNull()?.slidingCampaignLayout?.height ?: 0
        val maxOffset = (drawerHeight * 0.5f).toInt()
        // The target bottom margin is the drawer's adHeight. For example, adHeight 100 gives
        // padding 100.
        padding += bindingOrNull()?.slidingCampaignLayout?.adHeight ?: 0
        Log.d(TAG, "Padding: $padding")
        Log.d(TAG, "AdContainerHeight: " + (bindingOrNull()?.adContainerLayout?.measuredHeight ?: 0))

        val maxOffsetFloat = maxOffset.toFloat()
        // ratio is maxOffset divided by the platform long animation time. For example, drawer
        // height 400 gives maxOffset 200, and a 500 ms long time gives a ratio of 0.4.
        val ratio = (maxOffsetFloat / (resources.getInteger(android.R.integer.config_longAnimTime) * 1.0f)).toDouble()
        val currentParams = bindingOrNull()?.adContainerLayout?.layoutParams as? RelativeLayout.LayoutParams
        // The duration scales with the distance still to move. With a ratio of 0.4, moving from
        // margin 0 to 100 takes 40 ms, and a margin already at the target gives 0 ms.
        val animationTime = (ratio * abs(((currentParams?.bottomMargin ?: 0) - padding).toDouble())).toInt()
        Log.d(TAG, "Animation Time: $animationTime")

        var delay = 0
        val layoutParams = bindingOrNull()?.adContainerLayout?.layoutParams as? RelativeLayout.LayoutParams
        // A delay is only computed when the current margin is negative.
        if ((layoutParams?.bottomMargin ?: 0) < 0) {
            val longAnimTime = resources.getInteger(android.R.integer.config_longAnimTime)
            val longAnimTimeDouble = (resources.getInteger(android.R.integer.config_longAnimTime) * 1.0f).toDouble()
            val params = requireBinding().adContainerLayout.layoutParams as RelativeLayout.LayoutParams
            // delay = longTime − longTime × distance / maxOffset. With 500 ms, margin −50, padding
            // 100 and maxOffset 200, this is 500 − 375 = 125 ms. A distance larger than maxOffset
            // gives a negative delay, which postDelayed treats as no delay.
            delay = longAnimTime - (longAnimTimeDouble *
                    (abs((params.bottomMargin - padding).toDouble()) / (maxOffsetFloat * 1.0f))).toInt()
        }

        // The ad margin and the content padding are posted with the same delay and duration, so
        // they move together.
        bindingOrNull()?.adContainerLayout?.postDelayed({
            // Rechecked because the fragment can be detached during the delay.
            if (!isAdded) {
                return@postDelayed
            }
            val params = bindingOrNull()?.adContainerLayout?.layoutParams as? RelativeLayout.LayoutParams
            // Animates from the margin current at start time, not at scheduling time, to the
            // target padding.
            val animator = ValueAnimator.ofInt(params?.bottomMargin ?: 0, padding)
            animator.addUpdateListener { valueAnimator ->
                if (!isAdded) {
                    return@addUpdateListener
                }
                val adContainerLayout = bindingOrNull()?.adContainerLayout
                val adContainerParams = adContainerLayout?.layoutParams as? RelativeLayout.LayoutParams
                if (adContainerParams != null) {
                    // setMargins also zeroes the left, top and right margins.
                    adContainerParams.setMargins(0, 0, 0, valueAnimator.animatedValue as Int)
                    // Assigning layoutParams again requests a new layout so the margin change
                    // takes effect.
                    adContainerLayout?.layoutParams = adContainerParams
                }
            }
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.duration = animationTime.toLong()
            animator.start()
        }, delay.toLong())

        bindingOrNull()?.contentLayout?.postDelayed({
            if (!isAdded) {
                return@postDelayed
            }
            var targetPadding = padding
            if (bindingOrNull()?.adContainerLayout?.visibility == View.VISIBLE) {
                // The content clears the drawer ad and the visible ad container. For example,
                // padding 100 plus a 50 px container gives a target of 150. A GONE container adds
                // nothing.
                targetPadding += bindingOrNull()?.adContainerLayout?.measuredHeight ?: 0
            }
            val animator = ValueAnimator.ofInt(bindingOrNull()?.contentLayout?.paddingBottom ?: 0, targetPadding)
            animator.addUpdateListener { valueAnimator ->
                if (!isAdded) {
                    return@addUpdateListener
                }
                // Left, top and right padding are reset to 0 on each frame.
                bindingOrNull()?.contentLayout?.setPadding(0, 0, 0, valueAnimator.animatedValue as Int)
            }
            animator.duration = animationTime.toLong()
            animator.start()
        }, delay.toLong())
    }

    private fun setBackCallbackEnabled(enabled: Boolean) {
        // The drawer reports through this whether it is open, so back presses close it only while
        // it is enabled.
        backCallback.isEnabled = enabled
    }

    override fun onPause() {
        val binding = requireBinding()
        // Ad holders are paused before super.onPause. A missing holder is skipped.
        binding.topAdContainer.viewHolder?.pause()
        binding.bottomAdContainer.viewHolder?.pause()
        resumed = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(TAG, "onResume")
        resuming = true
        val binding = requireBinding()
        // Disposes the header's current composition on every resume.
        binding.composeHeader.disposeComposition()
        binding.topAdContainer.viewHolder?.resume()
        binding.bottomAdContainer.viewHolder?.resume()
        lastVisiblePosition = 0
        resuming = false
        // Runs after the ad holders resume, so a pending coupon opens over a fully resumed
        // fragment.
        openPendingCoupon()
        resumed = true
    }

    override fun onStart() {
        super.onStart()
        Logger.debug(TAG, "onStart")
        // Reapplied on each start, so the action bar matches this fragment after returning from
        // another screen.
        applyActionBar()
    }

    override fun onStop() {
        Logger.debug(TAG, "saving last visible page position")
        super.onStop()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (hasSlidingDrawer()) {
            // The drawer reports its open state through this lambda, which keeps the back callback
            // in sync with it.
            requireBinding().slidingCampaignLayout.setupDrawer(requireActivity()) { enabled ->
                setBackCallbackEnabled(enabled)
            }
            // Each campaign emission, including null, rebuilds the drawer and recomputes the
            // paddings.
            containerViewModel.campaignLiveData.observe(viewLifecycleOwner) { campaign ->
                onGlobalCampaign(campaign)
            }
        }

        if (showsAds()) {
            // Each ad emission reruns setupAds with the current online flag.
            containerViewModel.adLiveData.observe(viewLifecycleOwner) { advertisement ->
                onAdvertisementChanged(advertisement)
            }
            // Each online-flag emission reruns setupAds with the current ad.
            containerViewModel.getOnlineLive().observe(viewLifecycleOwner) { enabled -> onAdsEnabledChanged(enabled) }
        }
        // childFragmentManager restores its children on recreation, so the tag check prevents a
        // second content fragment from being added on top.
        if (childFragmentManager.findFragmentByTag("CONTENT") == null) {
            childFragmentManager.beginTransaction().replace(R.id.container_content, createContentFragment(), "CONTENT")
                .commit()
        }
    }

    private fun setupSlidingDrawer(globalCampaign: GlobalCampaign?) {
        if (!hasSlidingDrawer()) {
            return
        }

        Logger.debug(TAG, "setup sliding drawer: campaign")
        Logger.debug(TAG, "ist kampagne aktiv: " + (globalCampaign != null))

        // The campaign is only passed when AppUtils.canShowCampaign allows it; otherwise null goes
        // to the drawer. The lambda lets the drawer trigger later padding updates.
        requireBinding().slidingCampaignLayout.setCampaign(
            if (AppUtils.canShowCampaign(
                    requireActivity().application
                )
            ) globalCampaign else null
        ) { showLogo: Boolean, hasSlidingDrawer: Boolean -> onDrawerPaddingChanged(showLogo, hasSlidingDrawer) }

        // Applies the paddings at once for the new drawer state, without waiting for a callback
        // from the drawer.
        updateContainerPadding(
            requireBinding().slidingCampaignLayout.getDrawerOpened(),
            requireBinding().slidingCampaignLayout.getHideInProgress()
        )
        // Runs after the animations are scheduled, not after they finish.
        LayoutNormalizer.updateBottomPadding(requireBinding().root)
    }

    private fun onGlobalCampaign(campaign: GlobalCampaign?) {
        setupSlidingDrawer(campaign)
    }

    private fun onDrawerPaddingChanged(showLogo: Boolean, hasSlidingDrawer: Boolean) {
        updateContainerPadding(showLogo, hasSlidingDrawer)
    }


    private fun setupAds(advertisement: Advertisement?, adsEnabled: Boolean) {
        if (!showsAds()) {
            return
        }
        Log.d(TAG, "setupAds()")

        // May return early when the same ad is already bound, but the padding update below still
        // runs.
        bindAdPlacement(adPlacement, advertisement, adsEnabled)
        val binding = requireBinding()

        updateContainerPadding(
            binding.slidingCampaignLayout.getDrawerOpened(),
            binding.slidingCampaignLayout.getHideInProgress()
        )
        LayoutNormalizer.updateBottomPadding(binding.root)
    }

    /**
     * Binds an advertisement to the specific placement in the layout.
     */
    private fun bindAdPlacement(
        placement: AdPlacement,
        advertisement: Advertisement?,
        adsEnabled: Boolean
    ) {
        // Only the two banner placements have a container in this layout.
        if (placement != AdPlacement.BANNER && placement != AdPlacement.FAVORITES_BANNER) {
            throw IllegalArgumentException("Only BANNER and FAVORITES_BANNER are supported")
        }

        val container: AdContainer =
            if (placement == AdPlacement.BANNER) requireBinding().bottomAdContainer else requireBinding().topAdContainer

        if (!adsEnabled) {
            // When ads are disabled the container is cleared and then hidden unconditionally,
            // including when it holds no ad.
            clearAdContainer(container)
            container.visibility = HIDDEN_VISIBILITY
            return
        }

        // adsEnabled is true past the return above, so this is always View.VISIBLE.
        val visibility = if (adsEnabled) View.VISIBLE else HIDDEN_VISIBILITY

        advertisement?.let {
            // Check if we need to change the ad
            if (container.viewHolder != null) {
                // Compared with ==, so an ad equal to the bound one only restores visibility and
                // skips rebuilding the holder.
                if (advertisement == container.viewHolder.ad) {
                    container.visibility = visibility
                    Log.d(TAG, "Same ad - dont need to be readded again")
                    return
                }
            } else {
                // An empty container stays hidden until the setup below sets its visibility.
                container.visibility = HIDDEN_VISIBILITY
            }

            // The old holder's views are removed before a new holder is attached.
            clearAdContainer(container)

            when (advertisement) {
                is AdSense -> {
                    setupAdSense(advertisement, placement, container, visibility)
                }

                is ElleBex -> {
                    setupElleBex(advertisement, placement, container, visibility)
                }

                is AdStatic -> {
                    setupStaticAd(advertisement, placement, container, visibility)
                }

                is NativeAd -> {
                    setupNativeAd(advertisement, placement, container, visibility)
                }

                is FakeAdvertisement -> {
                    setupFakeAd(advertisement, placement, container, visibility)
                }

                else -> {
                    // Every subtype not matched above must be AdHtml, or this cast throws
                    // ClassCastException.
                    setupHtmlAd(advertisement as AdHtml, placement, container, visibility)
                }
            }
        } ?: clearAdContainer(container)
    }

    private fun refreshContainerPadding(container: AdContainer) {
        if (!isAdded) {
            return
        }
        // The container's own padding is normalized first, then the margin and padding animations
        // are recomputed from the current drawer state.
        LayoutNormalizer.updateBottomPadding(container)

        val binding = bindingOrNull()
        val showsLogo = binding?.slidingCampaignLayout?.getDrawerOpened()
        val hasSlidingDrawer = bindingOrNull()?.slidingCampaignLayout?.getHideInProgress()
        updateContainerPadding(showsLogo, hasSlidingDrawer)
    }

    private fun setupFakeAd(
        advertisement: FakeAdvertisement,
        placement: AdPlacement,
        container: AdContainer,
        visibility: Int
    ) {
        // Inflated with attachToRoot false, so the view only enters the container through attach.
        val adRootView = LayoutInflater.from(requireContext()).inflate(
            R.layout.fake_ad,
            container,
            false
        )
        val adView = FakeAdViewHolder(
            requireContext(),
            adRootView,
            false
        )
        adView.setAdData(
            advertisement, placement
        )
        container.attach(adView)
        container.visibility = visibility
        // Fake ads have no load callback, so the padding is refreshed only once, here.
        refreshContainerPadding(container)
    }

    /**
     * Sets up an HTML ad. The container padding is refreshed right away and again
     * after the ad has reported back.
     */
    private fun setupHtmlAd(
        advertisement: AdHtml, placement: AdPlacement,
        container: AdContainer, visibility: Int
    ) {
        val adRootView = LayoutInflater.from(requireContext()).inflate(
            R.layout.html_ad_layout,
            container,
            false
        )
        val adView = WebAdViewHolder(requireContext(), adRootView, false)
        adView.bindAd(
            requireActivity(),
            advertisement,
            placement
        ) {
            // After the ad reports back, the padding is refreshed again 200 ms later.
            postHtmlAdLayoutRefresh(container)
        }
        // Lets the ad trigger a padding update
        adView.setLayoutListener(paddingUpdater)
        container.attach(adView)
        container.visibility = visibility
        // This first refresh uses the container's size before the ad has loaded.
        refreshContainerPadding(container)
    }

    /**
     * Posts a delayed refresh of the container padding for an HTML ad.
     */
    private fun postHtmlAdLayoutRefresh(container: AdContainer) {
        // The main-looper Handler is not tied to the fragment's lifecycle, so the refresh checks
        // isAdded when it runs.
        Handler(Looper.getMainLooper()).postDelayed({
            refreshHtmlAdLayout(container)
        }, 200)
    }

    /**
     * Refreshes the container padding for an HTML ad.
     */
    private fun refreshHtmlAdLayout(container: AdContainer) {
        // Skips the refresh when the fragment was detached during the 200 ms delay.
        if (!isAdded) {
            return
        }
        refreshContainerPadding(container)
    }

    /**
     * Sets up a static ad. The container padding is refreshed right away and again
     * after the ad has reported back.
     */
    private fun setupStaticAd(
        advertisement: AdStatic, placement: AdPlacement,
        container: AdContainer, visibility: Int
    ) {
        val adRootView = LayoutInflater.from(requireContext()).inflate(
            R.layout.ad_static,
            container,
            false
        )
        val adView = StaticAdViewHolder(
            requireContext(),
            adRootView,
            false
        )
        adView.bindAd(
            requireActivity(),
            advertisement,
            placement
        ) {
            // Same two-step refresh as for HTML ads: once now, and once 200 ms after the ad
            // reports back.
            postStaticAdLayoutRefresh(container)
        }
        // Lets the ad trigger a padding update
        adView.setViewObserver(paddingUpdater)
        container.attach(adView)
        container.visibility = visibility
        refreshContainerPadding(container)
    }

    /**
     * Posts a delayed refresh of the container padding for a static ad.
     */
    private fun postStaticAdLayoutRefresh(container: AdContainer) {
        Handler(Looper.getMainLooper()).postDelayed({
            refreshStaticAdLayout(container)
        }, 200)
    }

    /**
     * Refreshes the container padding for a static ad.
     */
    private fun refreshStaticAdLayout(container: AdContainer) {
        if (!isAdded) {
            return
        }
        refreshContainerPadding(container)
    }

    /**
     * Sets up a native advertisement.
     */
    private fun setupNativeAd(
        nativeAd: NativeAd,
        placement: AdPlacement,
        container: AdContainer,
        visibility: Int
    ) {
        val adRootView = LayoutInflater.from(requireContext()).inflate(
            R.layout.list_entry_ad_native_layout,
            container,
            false
        )
        val adView = NativeAdViewHolder(
            requireContext(),
            adRootView,
            false
        )

        // The last argument is null. Unlike the HTML and static ads, this holder gets no padding
        // callback, so the paddings are not refreshed after binding.
        adView.bind(
            requireActivity(),
            nativeAd,
            placement,
            null
        )

        // Visibility is set before attach here and for the next two ad types, whereas the earlier
        // types attach first.
        container.visibility = visibility
        container.attach(adView)
    }

    private fun setupElleBex(
        advertisement: ElleBex,
        placement: AdPlacement,
        container: AdContainer,
        visibility: Int
    ) {
        val adRootView = LayoutInflater.from(requireContext()).inflate(
            R.layout.ad_spirit,
            container,
            false
        )
        val adView = ElleBexViewHolder(
            requireContext(),
            adRootView,
            false
        )
        adView.bind(advertisement, placement)
        container.visibility = visibility
        container.attach(adView)
    }

    private fun setupAdSense(
        advertisement: AdSense,
        placement: AdPlacement,
        container: AdContainer,
        visibility: Int
    ) {
        // Inflated with the activity rather than requireContext, matching the context passed to
        // the holder.
        val adRootView = LayoutInflater.from(requireActivity()).inflate(
            R.layout.list_entry_ad_sense_layout,
            container,
            false
        )
        val adView = AdSenseViewHolder(
            requireActivity(),
            adRootView,
            false,
            0f
        )
        adView.bindAd(
            requireActivity(),
            advertisement,
            placement
        ) {
            postAdLayoutRefresh(container)
        }
        container.visibility = visibility
        container.attach(adView)
        // Loading starts only after the holder is attached, and its callback schedules a padding
        // refresh 200 ms later.
        adView.reloadAd()
    }

    private fun postAdLayoutRefresh(container: AdContainer) {
        // Same delayed refresh as for HTML and static ads. The isAdded check in refreshAdLayout
        // covers detachment during the delay.
        Handler(Looper.getMainLooper()).postDelayed({
            refreshAdLayout(container)
        }, 200)
    }

    /**
     * Clears an ad container and hides it.
     */
    private fun clearAdContainer(container: AdContainer) {
        // A container with no holder is left untouched, including its visibility.
        if (container.viewHolder != null) {
            container.removeAllViews()
            container.visibility = HIDDEN_VISIBILITY
        }
    }

    private fun refreshAdLayout(container: AdContainer) {
        if (!isAdded) {
            return
        }
        refreshContainerPadding(container)
    }

    private fun onAdvertisementChanged(advertisement: Advertisement?) {
        // A null online value counts as disabled.
        setupAds(advertisement, containerViewModel.getOnlineLive().value == true)
    }

    private fun onAdsEnabledChanged(adsEnabled: Boolean?) {
        // The online LiveData must not emit null, or the !! throws NullPointerException.
        val advertisement = containerViewModel.adLiveData.value as Advertisement?
        setupAds(advertisement, adsEnabled!!)
    }

    private fun createContainerViewModel(): AdViewModel {
        val factory: ViewModelProvider.Factory =
            AdViewModelFactory(requireActivity().application, drive, adPlacement)
        // The view model is scoped to the activity and keyed by drive and placement. For example,
        // two fragments with the same pair share one AdViewModel, and the factory only runs the
        // first time.
        val provider = ViewModelProvider(requireActivity(), factory)
        return provider.get(
            "container_" + drive + "_" + adPlacement,
            AdViewModel::class.java
        )
    }

    /**
     * With no campaign given, the deals screen opens without a preselected campaign.
     */
    private fun goToDeals(campaign: Campaign? = null) {
        findNavController().navigate(
            R.id.campaignDestination,
            CampaignFragment.createArguments(campaign)
        )
    }

    private fun openPendingCoupon() {
        pendingStation?.let {
            Logger.debug(TAG, "opening coupon from map")
            // More than one campaign at the current start threshold opens the selection, exactly
            // one opens the deals screen for it, and none opens nothing.
            if (it.getCampaignDisplayList(AppSettings.getStartThreshold()).size > 1) {
                CouponNavigator.openCouponSelection(activity, it, findNavController())
            } else {
                val displayList = it.getCampaignDisplayList(AppSettings.getStartThreshold())
                displayList.getOrNull(0)?.let { campaign ->
                    goToDeals(campaign)
                }
            }
            // Cleared in each case, so the station is handled only once.
            pendingStation = null
        }
    }

    companion object {
        val TAG = ContainerFragment::class.java.simpleName
        /**
         * GONE removes hidden containers from layout, so their height is not added to the content
         * padding.
         */
        const val HIDDEN_VISIBILITY = View.GONE
        /**
         * Shared by all instances; the first ContainerFragment to resume consumes it.
         */
        var pendingStation: Tankstelle? = null
    }
}
