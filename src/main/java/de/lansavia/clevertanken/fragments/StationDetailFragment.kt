/*
 * Shows the detail screen for one fuel station: prices, opening hours, campaigns, payment methods,
 * services and favorite state. onCreate reads the station and fuel type from the arguments and
 * passes them to StationDetailViewModel.loadStation. That call must come before any view code,
 * because the view code reads tankstelle and stationDetailLiveData directly. onViewCreated builds
 * the Compose sections and observes the view model, and each emitted StationDetail goes through
 * updateDetails, which refreshes every section in turn. Each onResume starts a separate load
 * request whose PaymentResult only dismisses the loading indicator or shows an error; the detail
 * itself arrives through the view model's mediator. Favorite state lives in a MutableLiveData that
 * a listener on the favorites provider keeps current.
 */
package de.lansavia.clevertanken.fragments

import adapter.CampaignPagerAdapter
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import client.ApiClient
import login.NotLoggedInDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.ServiceDetailBinding
import de.lansavia.clevertanken.DrawableResourceIds
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.activities.MTSKReportPricesActivity
import de.lansavia.clevertanken.activities.StandardReportPricesActivity
import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.backend.BackendErrorMessages
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.backend.tanken.model.OpeningHours
import de.lansavia.clevertanken.backend.tanken.model.RegularOpeningTime
import de.lansavia.clevertanken.backend.tanken.model.StationDetail
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.favorites.OnFavoritesChangedListener
import de.lansavia.clevertanken.base.AppConfig
import de.lansavia.clevertanken.base.model.OpeningTimeGroup
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.base.tools.DateTimeFormatUtils
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.base.tools.SupportHelper
import de.lansavia.clevertanken.base.tools.ToolBarAction
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.cleverpay.activities.fueling.CleverPayCheckRegisterActivity
import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity
import de.lansavia.clevertanken.composables.dialogs.AdvancedMenuItemComposable
import de.lansavia.clevertanken.composables.list.station.DetailStationHeaderListEntry
import de.lansavia.clevertanken.composables.setCTContent
import de.lansavia.clevertanken.dialogs.DialogCleverPay
import de.lansavia.clevertanken.sharedui.gms.map.MarkerController
import de.lansavia.clevertanken.tools.TelvaDorManager
import de.lansavia.clevertanken.viewmodel.obtainMainViewModel
import de.lansavia.clevertanken.views.OpeningTimeView
import de.lansavia.clevertanken.views.ParallaxScrollView
import app.settings.FusedLocationProvider
import app.log.DebugLog
import app.menu.TankstelleMenuHelper
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import charging.ChargingCallbacks.PaymentResult
import repository.DealRepository
import app.resid.StringIds
import stationdialogs.SpecialOpeningDialog
import widgets.ActionButton
import widgets.PriceRow

/**
 * Implements ParallaxScrollView.ScrollListener with an empty onScrolled, so scroll events reach
 * this fragment but change nothing.
 */
class StationDetailFragment : ViewBindingFragment<ServiceDetailBinding>(), ParallaxScrollView.ScrollListener {
    /**
     * Returns 0 rather than a string resource id; the visible title string comes from getTitleText
     * further down.
     */
    override fun getTitleResId(): Int? {
        return 0
    }

    override fun bindView(view: View): ServiceDetailBinding {
        return ServiceDetailBinding.bind(view)
    }

    /**
     * Passing false keeps the inflated root unattached; parent only supplies layout params, and
     * the caller adds the view itself.
     */
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): ServiceDetailBinding {
        return ServiceDetailBinding.inflate(inflater, parent, false)
    }

    /**
     * Shared view model, read here only for the current search filter's fuel type when CleverPay
     * screens are opened.
     */
    private val searchViewModel by obtainMainViewModel()
    /**
     * Created on first access and scoped to this fragment by ViewModelProvider(this), so its
     * station and LiveData survive configuration changes together with the fragment.
     */
    private val stationViewModel by lazy { createStationViewModel() }
    private var markerController: MarkerController? = null
    /**
     * Set in onViewCreated; updateCampaigns dereferences it with !!, so campaign updates must not
     * arrive before the view exists.
     */
    private var campaignAdapter: CampaignPagerAdapter? = null
    /**
     * Position of the last campaign whose ad impression was tracked; null means none has been
     * tracked since the last pause.
     */
    private var lastCampaignPosition: Int? = null
    /**
     * The load-result LiveData currently observed, kept so the next observeViewModels can detach
     * from the old request before observing a new one.
     */
    private var detailLoadLiveData: LiveData<PaymentResult>? = null

    private fun showSpecialOpeningDialog(anchor: View) {
        // Does nothing until the view model has emitted a detail, because the dialog needs the
        // detail's special opening entries.
        val detail = stationViewModel.stationDetailLiveData?.value ?: return
        SpecialOpeningDialog.newInstance(detail.openingHours.special)
            .show(childFragmentManager, "SpecialOpening")
    }

    override fun onScrolled(dx: Int, dy: Int) {}
    public override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // The station is required: with no arguments or no parcelable under extra.station,
        // creation throws instead of showing an empty screen.
        val station = if (arguments != null) requireArguments().getParcelable<Tankstelle>("extra.station") else null
        if (station == null) {
            throw IllegalArgumentException("Tanktellen cannot be empty!")
        }

        // -1 is both the default for a missing key and the rejected value, so callers must always
        // pass a real fuel type id under extra.fueltype.
        val fuelTypeId = if (arguments != null) requireArguments().getInt("extra.fueltype", -1) else -1
        if (fuelTypeId == -1) {
            throw IllegalArgumentException("Fueltype Id cannot be empty!")
        }

        // Must run before onViewCreated, because the view code reads the lateinit tankstelle and
        // dereferences stationDetailLiveData with !!.
        stationViewModel.loadStation(station, fuelTypeId)
    }

    override fun getBackType(): BackType {
        return BackType.BACK
    }

    override fun onPause() {
        super.onPause()
        // Clearing the position lets trackCampaignImpression count the visible campaign again
        // after the screen comes back.
        lastCampaignPosition = null
    }

    public override fun onResume() {
        super.onResume()
        DebugLog.debug(TAG, "onResume")
        TelvaDorManager.initTelvaDor(
            context
        )
        AnalyticsManager.trackActivity(activity, StringIds.stationDetailScreen)
        // These three compositions are disposed on every resume, before the view models are
        // observed again.
        binding.detailCompose.disposeComposition()
        binding.summaryCompose.disposeComposition()
        binding.ratingCompose.disposeComposition()

        observeViewModels()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header recomposes on each favoriteState change through observeAsState; the station
        // itself is read once from the view model.
        binding.detailCompose.setCTContent(drive) {
            val tank = stationViewModel.tankstelle
            val isFavorite = stationViewModel.favoriteState.observeAsState()
            DetailStationHeaderListEntry(
                requireContext(),
                tank,
                isFavorite.value == true,
                false,
                true,
                null,
            )
        }

        binding.summaryCompose.setCTContent(drive) {
            // stationDetailLiveData is already set by loadStation here, so this column recomposes
            // on every detail emission; before the first one it stays empty.
            val stationDetail = stationViewModel.stationDetailLiveData?.observeAsState()
            val detailValue = stationDetail?.value
            Column(Modifier.fillMaxWidth()) {
                val prices = detailValue?.prices.orEmpty()
                // The last PriceRow argument marks the final row; with three prices only the entry
                // at index 2 gets true.
                prices.forEach {
                    PriceRow(
                        it.fuelType.name,
                        it.price?.toDoubleOrNull(),
                        Modifier.fillMaxWidth(),
                        it.isMts,
                        prices.indexOf(it) == prices.size - 1
                    )
                }
            }
        }

        // Every favorite change redraws the favorite header and runs registerClickListener again
        // through loadFavorites.
        stationViewModel.favoriteState.observe(viewLifecycleOwner) { loadFavorites() }
        // Captured once for the click handlers and graph setup; they keep the station and fuel
        // type given to loadStation.
        val tankstelle = stationViewModel.tankstelle
        val fueltype = stationViewModel.fuelTypeId
        // Each detail emission refreshes all sections and then, if the graph child fragment is in
        // the layout, hands it the station's opening hours.
        stationViewModel.stationDetailLiveData!!.observe(
            viewLifecycleOwner,
        ) { stationDetail ->
            updateDetails(stationViewModel.tankstelle, stationDetail)
            val graphFragment = childFragmentManager.findFragmentById(IdResources.graphFragment) as StationDetailGraphFragment?
            if (graphFragment != null) {
                graphFragment.setStationParameters(tankstelle.id, fueltype, stationDetail!!.openingHours)
            }
        }
        // On each page change the impression is tracked and the compose view under the pager is
        // given new content for that position.
        binding.sectionBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                trackCampaignImpression(position)
                binding.sectionBinding.composeView.setCTContent(drive) {
                    Box(Modifier.padding(16.dp)) {
                        val stationDetail = stationViewModel.tankstelle
                        // The campaign comes from the station's own display list (limit
                        // Int.MAX_VALUE), not from the adapter's list taken from the detail. A
                        // position past its end yields null and an empty box.
                        val campaign = stationDetail.getCampaignDisplayList(Int.MAX_VALUE).getOrNull(position)
                        campaign?.let {
                            AdvancedMenuItemComposable(campaign) {
                                findNavController().navigate(IdResources.campaignDetail, CampaignFragment.createArguments(campaign))
                            }
                        }
                    }
                }
            }
        })
        // The observers above receive values only once the view lifecycle is started, after
        // onViewCreated returns, so the adapter exists before updateCampaigns uses it.
        campaignAdapter = CampaignPagerAdapter(requireActivity())
        binding.sectionBinding.viewPager.adapter = campaignAdapter
        // The true argument is autoRefresh, so tabs are rebuilt when the adapter's data changes;
        // configureTab leaves each tab as created.
        TabLayoutMediator(
            binding.sectionBinding.tabLayout,
            binding.sectionBinding.viewPager,
            true
        ) { tab: TabLayout.Tab, position: Int -> configureTab(tab, position) }
            .attach()
        binding.logoImage.setOnClickListener { anchor: View -> showSpecialOpeningDialog(anchor) }
        binding.actionButton.setOnClickListener { view: View? -> shareStation(this, tankstelle, view) }
        binding.priceLayout.setOnClickListener { view: View? -> openStandardReportPrices(this, tankstelle, view) }
        binding.contentLayout.setOnClickListener { view: View? -> openMtskReportPrices(this, tankstelle, fueltype, view) }
        binding.headerLayout.setOnClickListener { view: View? -> toggleFavorite() }

        // The graph first gets null opening hours; the detail observer calls setStationParameters
        // again with real hours once a detail arrives.
        val stationFragment = childFragmentManager.findFragmentById(IdResources.graphFragment) as StationDetailGraphFragment?
        stationFragment?.setStationParameters(tankstelle.id, fueltype, null)
    }

    override fun getClickIds(): List<ToolBarAction> {
        // The favorite icon reflects favoriteState at the moment the toolbar actions are built;
        // the ids "favorite" and "more" must match those handled in onItemClick.
        val isFavorite = stationViewModel.favoriteState.value == true

        return arrayOf(
            ToolBarAction(
                "favorite",
                getString(StringResourceIds.favoriteAction),
                if (isFavorite) DrawableResourceIds.favorite else DrawableResourceIds.favoriteOutlineMenu
            ),
            ToolBarAction("more", getString(StringResourceIds.moreAction), DrawableResourceIds.more),
        ).toList()
    }

    override fun onItemClick(id: String, anchor: View) {
        // Ids other than these two fall through to the base class handler.
        when (id) {
            "more" -> showMoreMenu(anchor)
            "favorite" -> toggleFavorite()
            else -> super.onItemClick(id, anchor)
        }
    }

    override fun getTitleText(): String? {
        return getString(StringResourceIds.stationDetailTitle)
    }

    private fun createStationViewModel() = ViewModelProvider(this).get(StationDetailViewModel::class.java)

    /**
     * Holds the selected station, its fuel type and two LiveData streams; the Application from
     * AndroidViewModel feeds the favorites provider and repository singletons.
     */
    class StationDetailViewModel(private val app: Application) : AndroidViewModel(app) {
        // lateinit: any read before loadStation throws UninitializedPropertyAccessException, which
        // the fragment avoids by calling loadStation in onCreate.
        lateinit var tankstelle: Tankstelle
        // Changed only by loadStation; it stays 0 until then.
        var fuelTypeId: Int = 0
            private set
        private val favoritesManager = GasStationFavoritesProvider.getInstance(app)
        private val stationRepository = DealRepository.getInstance(
            app
                .applicationContext,
            FusedLocationProvider.getInstance(app.applicationContext),
            ApiClient()
        )
        private val favoriteStateData = MutableLiveData<Boolean>()
        // Null until loadStation creates the mediator; the fragment's !! reads depend on
        // loadStation having run first.
        private var _stationDetailLiveData: LiveData<StationDetail>? = null
        // Both callbacks ignore the id they receive and ask again for the current station, so a
        // change to any station's favorite re-emits this station's state.
        private val favoritesListener = object : OnFavoritesChangedListener {
            override fun onAdded(id: Int) {
                favoriteStateData.value = favoritesManager.isFavorite(tankstelle.id)
            }

            override fun onRemoved(id: Int) {
                favoriteStateData.value = favoritesManager.isFavorite(tankstelle.id)
            }
        }

        // Removes the listener that loadStation registered, so the provider no longer calls into a
        // cleared view model.
        override fun onCleared() {
            super.onCleared()
            favoritesManager.unregisterListener(favoritesListener)
        }

        val favoriteState: LiveData<Boolean> get() = favoriteStateData

        val stationDetailLiveData: LiveData<StationDetail>? get() = _stationDetailLiveData

        // This getter stores nothing: each read calls loadStationById and returns that call's
        // LiveData, which the fragment keeps in detailLoadLiveData.
        val stationDetailLoadResult: LiveData<PaymentResult>
            get() = stationRepository.loadStationById(tankstelle.id, fuelTypeId)
        fun loadStation(station: Tankstelle, fuelTypeId: Int) {
            tankstelle = station
            this.fuelTypeId = fuelTypeId
            // The repository answers with a PaymentResult; only a loaded detail is passed on here.
            _stationDetailLiveData = MediatorLiveData<StationDetail>().apply { addSource(stationRepository.getStationDetail(tankstelle.id, this@StationDetailViewModel.fuelTypeId)) { r -> (r.data as StationDetail?)?.let { value = it } } }
            // Seeds the state before the listener is registered, so observers get a value at once
            // instead of waiting for a favorites change.
            favoriteStateData.value = favoritesManager.isFavorite(station.id)
            favoritesManager.registerListener(favoritesListener)
        }

        // Neither add nor remove sets favoriteStateData; the new state arrives only through the
        // listener's onAdded or onRemoved.
        fun addFavorite() {
            favoritesManager.addFavorite(app, tankstelle)
        }

        fun removeFavorite() {
            favoritesManager.removeFavorite(app, tankstelle)
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {}

    /** The sections changed size: lay the detail out again (it may sit in the map's bottom sheet). */
    private fun onContentChanged() {
        bindingOrNull?.root?.requestLayout()
    }

    private fun loadFavorites() {
        // Both branches make the header visible; only the icon and label depend on the state, and
        // null counts as not a favorite.
        if (stationViewModel.favoriteState.value == true) {
            binding.iconImage.setImageResource(DrawableResourceIds.favorite)
            binding.headerLayout.visibility = View.VISIBLE
            binding.titleText.setText(StringResourceIds.favoriteSelectedLabel)
        } else {
            binding.iconImage.setImageResource(DrawableResourceIds.favoriteOutline)
            binding.headerLayout.visibility = View.VISIBLE
            binding.titleText.setText(StringResourceIds.favoriteUnselectedLabel)
        }
        markerController?.selectId(stationViewModel.tankstelle.id)

        registerClickListener()
    }

    private fun updateDetails(tankstelle: Tankstelle, stationDetail: StationDetail?) {
        // CleverPay is offered only when the config enables it and the station is open; the
        // detail's flag is used when a detail exists, otherwise the station's own. E.g. config on,
        // no detail, station flag true and open gives true.
        updateCleverPay(
            tankstelle,
            if (AppConfig.isCleverPayEnabled()) if (stationDetail != null) stationDetail.hasCleverPay() && tankstelle.istGeoeffnet() else tankstelle.hasCleverPay() && tankstelle.istGeoeffnet() else false
        )
        // These section updaters accept a null detail and each shows its own empty state.
        showOpeningHours(binding.tagsLayout, stationDetail?.openingHours)
        updateCampaigns(stationDetail?.campaigns)
        updatePriceTimestamps(stationDetail)
        updatePaymentMethods(stationDetail)
        updateServices(stationDetail)
        // Unlike the calls above, this step needs a non-null detail; a missing loadedAt shows
        // "nie" as the update time.
        stationDetail!!.loadedAt?.let {
            binding.timeText.text = String.format(
                "Aktualisiert um: %s",
                DateTimeFormat.shortDateTime().print(it)
            )
        } ?: run { binding.timeText.text = "Aktualisiert um: nie" }

        // Requested after every section has set its visibility, so the layout pass sees the final
        // sizes.
        onContentChanged()
    }

    private fun observeViewModels() {
        // The indicator appears only while no detail has been emitted; handleDetailLoadResult
        // dismisses it when the load result arrives.
        if (stationViewModel.stationDetailLiveData!!.value == null) {
            loadingIndicator.showLoadingIndicator(TAG)
        }

        // Each call reads stationDetailLoadResult, whose getter starts a new loadStationById
        // request, so every resume triggers a fresh load. The result is observed with the
        // fragment's lifecycle, not the view's.
        detailLoadLiveData?.removeObservers(this)
        detailLoadLiveData = stationViewModel.stationDetailLoadResult
        detailLoadLiveData?.observe(this) { paymentResult ->
            handleDetailLoadResult(paymentResult)
        }
    }

    private fun updateCleverPay(detail: Tankstelle, isCleverPayAvailable: Boolean) {
        if (isCleverPayAvailable) {
            binding.ratingCompose.visibility = View.VISIBLE
            // The button checks login first: logged-in users go to the CleverPay register check
            // wrapping the fueling intent (fuel type 3 when no filter is set); others get the
            // not-logged-in dialog.
            binding.ratingCompose.setCTContent(drive) {
                ActionButton {
                    if (AuthProvider.getInstance(activity)
                            .isLoggedIn
                    ) {
                        startActivity(
                            CleverPayCheckRegisterActivity.createIntent(
                                activity,
                                PrepareFuelingActivity.createIntent(
                                    activity, stationViewModel.tankstelle,
                                    searchViewModel.searchFilter.value?.fuelType ?: 3
                                )
                            )
                        )
                    } else {
                        val dialog = NotLoggedInDialog.newInstance()
                        dialog.show(childFragmentManager, "dialog_not_logged_in")
                    }
                }
            }

            // Separately from the button, a CleverPay dialog opens when the factory allows it for
            // the station-detail mode and the station is open; this check runs on every detail
            // emission that offers CleverPay.
            val isShowCleverPay = DialogCleverPay.Factory.canShow(
                requireContext(),
                DialogCleverPay.DialogMode.STATION_DETAIL
            )
            if (isShowCleverPay && detail.istGeoeffnet()) {
                val searchFilter = searchViewModel.searchFilter.value
                val fuelType = searchFilter?.fuelType ?: 3
                val dialog = DialogCleverPay.Factory.newStationInstance(detail, fuelType)
                dialog.show(childFragmentManager, "dialog.clever.pay")
            }
        } else {
            binding.ratingCompose.visibility = View.GONE
        }
    }

    private fun updateCampaigns(campaigns: List<Campaign>?) {
        // Null and empty lists both hide the section; a non-empty list replaces the adapter data,
        // returns to page 0, scrolls the tabs back and tracks the first impression.
        campaigns?.let {
            if (it.isNotEmpty()) {
                binding.sectionBinding.root.visibility = View.VISIBLE
                campaignAdapter!!.setCampaigns(it)
                binding.sectionBinding.viewPager.setCurrentItem(0)
                binding.sectionBinding.tabLayout.scrollX = 0
                // trackCampaignImpression checks the section's visibility, so the section must be
                // made visible before this call.
                trackCampaignImpression(binding.sectionBinding.viewPager.currentItem)
            } else {
                binding.sectionBinding.root.visibility = View.GONE
            }
        } ?: kotlin.run { binding.sectionBinding.root.visibility = View.GONE }
    }

    private fun handleDetailLoadResult(paymentResult: PaymentResult?) {
        // Always dismisses the indicator; null or successful results show nothing more, and
        // failures go to the shared error handler with their code and message.
        loadingIndicator.dismissLoadingIndicator(TAG)

        paymentResult?.let {
            if (!it.status.isSuccess) {
                BackendErrorMessages.handleResponseError(
                    getAlertDisplay(),
                    it.status.errorCode,
                    it.status.errorInfo?.message
                )
            }
        }
    }

    private fun showOpeningHours(columnLayout: LinearLayout, openingHours: OpeningHours?) {
        // Without opening hours only the banner is shown; rows added by an earlier call stay in
        // the layout.
        if (openingHours == null) {
            binding.bannerFrame.visibility = View.VISIBLE
            return
        }

        val context = columnLayout.context
        val groups: MutableList<OpeningTimeGroup> = ArrayList()
        // Sorted by weekday id so that consecutive days with equal times sit next to each other
        // and can be merged.
        val hours: MutableList<RegularOpeningTime> = openingHours.regularOpen.map { it }.toMutableList()
        hours.sortWith { lhs, rhs -> compareWeekdays(lhs, rhs) }
        // After each add this equals groups.size - 1, so groups[groupIndex] is always the most
        // recent group.
        var groupIndex = -1
        for (time in hours) {
            // Times are cut to at most five characters, e.g. "06:00:00" becomes "06:00"; shorter
            // strings stay whole.
            val from = time.openingAt.substring(0, minOf(5, time.openingAt.length))
            val to = time.closingAt.substring(0, minOf(5, time.closingAt.length))
            // A day joins the last group only if its times match and its weekday id is at most 7.
            // E.g. Mon-Fri 06:00-22:00 then Sat 07:00-22:00 gives two groups; ids above 7 always
            // start a new one.
            if (groups.size != 0 && groups[groupIndex].hasSameTime(from, to) && time.weekday.id <= 7) {
                groups[groupIndex].updateWeekday(time.weekday)
            } else {
                val weekdayGroup = OpeningTimeGroup.createTimeHelper(time.weekday, from, to)
                groups.add(weekdayGroup)
                groupIndex++
            }
        }

        binding.bannerFrame.visibility = View.GONE

        // Old rows are removed first, so repeated detail emissions replace the rows instead of
        // stacking them.
        columnLayout.removeAllViews()
        for (group in groups) {
            val view = OpeningTimeView(context)
            view.setTime(group)
            columnLayout.addView(
                view,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }

        // Only the first special entry is written to openText; the full list is in the dialog
        // opened from logoImage.
        if (openingHours.special.isNotEmpty()) {
            binding.priceText.visibility = View.VISIBLE
            val text = DateTimeFormatUtils.formatOpeningTime(getContext(), openingHours.special[0], false)
            binding.openText.text = text
        } else {
            binding.priceText.visibility = View.GONE
        }
    }

    private fun trackCampaignImpression(position: Int) {
        // Tracks only while the section is visible and only when the position differs from the
        // last tracked one; e.g. pages 0, 1, 1 track twice.
        if (binding.sectionBinding.root.visibility == View.VISIBLE) {
            if (lastCampaignPosition == null || lastCampaignPosition != position) {
                val detail = stationViewModel.tankstelle
                // lastCampaignPosition changes only when a campaign exists at that position, so an
                // out-of-range page is tried again next time.
                detail.getCampaignDisplayList(Int.MAX_VALUE).getOrNull(position)?.let {
                    lastCampaignPosition = position
                    AnalyticsManager.trackAdImpression(
                        requireContext(),
                        it.trackingId,
                        AnalyticsManager.AdPosition.DETAILS, null
                    )
                }
            }
        }
    }

    private fun openStandardReportPrices(fragment: StationDetailFragment, details: Tankstelle, anchor: View?) {
        // Passes the loaded price list, or null while no detail has arrived yet.
        val intent = StandardReportPricesActivity.createIntent(
            fragment.requireContext(),
            details,
            stationViewModel.stationDetailLiveData?.value?.prices
        )
        startActivity(intent)
    }

    private fun openMtskReportPrices(fragment: StationDetailFragment, details: Tankstelle, fuelTypeId: Int, anchor: View?) {
        // Uses only the station id and the fuel type id fixed when the station was loaded.
        val intent = MTSKReportPricesActivity.createIntent(fragment.requireContext(), details.id, fuelTypeId)
        startActivity(intent)
    }
    private fun shareStation(fragment: StationDetailFragment, details: Tankstelle, anchor: View?) {
        fragment.startActivity(
            SupportHelper.createSupportIntent(
                fragment.requireContext(),
                details.stationName,
                details.id,
                FusedLocationProvider.getInstance(fragment.requireContext())
            )
        )
    }

    private fun updatePriceTimestamps(stationDetail: StationDetail?) {
        // With no detail the extrasLayout is shown and the timestamp text keeps its previous
        // content.
        if (stationDetail == null) {
            binding.extrasLayout.visibility = View.VISIBLE
            return
        } else {
            binding.extrasLayout.visibility = View.GONE
        }
        var lastUpdated: DateTime? = null
        var lastChanged: DateTime? = null
        // lastChanged considers only MTS prices, lastUpdated all prices, and each keeps the latest
        // non-null time. E.g. MTS changed 10:00, other changed 11:00, updated 09:00 and 12:00
        // gives changed 10:00, updated 12:00.
        for (price in stationDetail.prices) {
            if (price.isMts) {
                if (price.changedAt != null && (lastChanged == null || price.changedAt!!.isAfter(lastChanged))) {
                    lastChanged = price.changedAt
                }
            }
            if (price.updatedAt != null && (lastUpdated == null || price.updatedAt!!.isAfter(lastUpdated))) {
                lastUpdated = price.updatedAt
            }
        }
        // Either time shows "nie" when no price supplied it.
        binding.brandText.text = requireContext().resources.getString(
            StringResourceIds.priceUpdateTimes,
                (if (lastChanged != null) DateTimeFormatUtils.formatDateTime(lastChanged) else ("nie")),
                (if (lastUpdated != null) DateTimeFormatUtils.formatDateTime(lastUpdated) else "nie")
        )
    }

    private fun updatePaymentMethods(stationDetail: StationDetail?) {
        // Cleared first, so a null detail leaves the flow empty rather than showing the previous
        // station's methods.
        binding.paymentFlow.clearItems()
        if (stationDetail == null) {
            return
        }
        val other = StringBuilder()
        for (paymentMethod in stationDetail.paymentMethods) {
            // Ids 1, 3, 7, 8 and 9 map to icons; any other method's name goes into the text list
            // below the icons.
            when (paymentMethod!!.id) {
                1 -> binding.paymentFlow
                    .addPayment(DrawableResourceIds.paymentCash)
                3 -> binding.paymentFlow
                    .addPayment(DrawableResourceIds.paymentCard)
                7 -> binding.paymentFlow
                    .addPayment(DrawableResourceIds.paymentFuelCard)
                8 -> binding.paymentFlow
                    .addPayment(DrawableResourceIds.paymentApp)
                9 -> binding.paymentFlow
                    .addPayment(DrawableResourceIds.paymentOther)
                else -> other.append(paymentMethod.name).append(", ")
            }
        }
        binding.paymentFlow.rebuildItems()
        // Drops the trailing ", ", e.g. "Tankkarte X, Gutschein, " becomes "Tankkarte X,
        // Gutschein".
        binding.hintText.text =
            if (other.length > 0) other.substring(0, other.length - 2) else ""
    }

    private fun updateServices(stationDetail: StationDetail?) {
        // Cleared first; every true service flag then adds one labelled icon, in this fixed order.
        binding.serviceFlow.clearItems()
        if (stationDetail == null) {
            return
        }
        val services = stationDetail.services
        if (services.hasBabycareRoom()) binding.serviceFlow.addService(
            "Babywickelraum",
            DrawableResourceIds.serviceBabycare
        )
        if (services.hasShower()) binding.serviceFlow.addService(
            "Dusche",
            DrawableResourceIds.serviceShower
        )
        if (services.hasBistro()) binding.serviceFlow.addService(
            "Bistro",
            DrawableResourceIds.serviceBistro
        )
        if (services.hasBakery()) binding.serviceFlow.addService(
            "Backstation",
            DrawableResourceIds.serviceBakery
        )
        if (services.hasATM()) binding.serviceFlow.addService(
            "Geldautomat",
            DrawableResourceIds.serviceAtm
        )
        if (services.hasPressureCleaner()) binding.serviceFlow.addService(
            "Hochdruckreiniger",
            DrawableResourceIds.servicePressureCleaner
        )
        if (services.hasChapel()) binding.serviceFlow.addService(
            "Kapelle",
            DrawableResourceIds.serviceChapel
        )
        if (services.hasChildCorner()) binding.serviceFlow.addService(
            "Kinderecke",
            DrawableResourceIds.serviceChildCorner
        )
        if (services.hasKiosk()) binding.serviceFlow.addService(
            "Kiosk",
            DrawableResourceIds.serviceKiosk
        )
        if (services.hasConferenceRoom()) binding.serviceFlow.addService(
            "Konferenzraum",
            DrawableResourceIds.serviceConference
        )
        if (services.hasTruckWash()) binding.serviceFlow.addService(
            "LKW Waschanlage",
            DrawableResourceIds.serviceTruckWash
        )
        if (services.hasMotel()) binding.serviceFlow.addService(
            "Motel",
            DrawableResourceIds.serviceMotel
        )
        if (services.hasRestaurant()) binding.serviceFlow.addService(
            "Restaurant",
            DrawableResourceIds.serviceRestaurant
        )
        if (services.hasSelfWash()) binding.serviceFlow.addService(
            "Selbstwaschanlage",
            DrawableResourceIds.serviceSelfWash
        )
        if (services.hasShop()) binding.serviceFlow.addService(
            "Shop",
            DrawableResourceIds.serviceShop
        )
        if (services.hasWc()) binding.serviceFlow.addService(
            "WC",
            DrawableResourceIds.serviceWc
        )
        if (services.hasVacuumCleaner()) binding.serviceFlow.addService(
            "Staubsauger",
            DrawableResourceIds.serviceVacuum
        )
        if (services.isAutobahnStation) binding.serviceFlow.addService(
            "Autobahn Tankstelle",
            DrawableResourceIds.serviceAutobahn
        )
        if (services.isAutohof) binding.serviceFlow.addService(
            "Autohof",
            DrawableResourceIds.serviceAutohof
        )
        if (services.isHandicappedSuited) binding.serviceFlow.addService(
            "Behindertengerecht",
            DrawableResourceIds.serviceHandicapped
        )
        if (services.isTruckStation) binding.serviceFlow.addService(
            "LKW Tankstelle",
            DrawableResourceIds.serviceTruckStation
        )
        if (stationDetail.hasGarage()) binding.serviceFlow.addService(
            "Werkstatt",
            DrawableResourceIds.serviceGarage
        )
        if (stationDetail.hasCarWash()) binding.serviceFlow.addService(
            "Waschanlage",
            DrawableResourceIds.serviceCarWash
        )
        binding.serviceFlow.rebuildItems()

        // Read after rebuildItems; together with counter it decides whether overlayFrame is shown.
        val hasServices = binding.serviceFlow.childCount > 0
        // Counts the text sections shown, reviewText and ratingText, so it ends at 0, 1 or 2.
        var counter = 0
        val content = StringBuilder()
        // Each line ends with a newline; only the last one is trimmed when the text is set.
        if (services.serviceTxt != null && !services.serviceTxt.isEmpty()) {
            content.append(services.serviceTxt + "\n")
        }
        if (services.amountParkingSpots > 0) {
            content.append("Anzahl Parkplätze: " + services.amountParkingSpots + "\n")
        }
        if (services.amountGasPumps > 0) {
            content.append("Anzahl Zapfsäulen: " + services.amountGasPumps + "\n")
        }
        if (services.amountTruckParkingSpots > 0) {
            content.append("Anzahl LKW Parkplätze: " + services.amountTruckParkingSpots + "\n")
        }
        if (services.amountTruckGasPumps > 0) {
            content.append("Anzahl LKW Zapfsäulen: " + services.amountTruckGasPumps + "\n")
        }
        // A wash counts if the facility type text is meaningful or self-wash is flagged; combined
        // with the unattended flag this picks one of three sentences, or none.
        val hasWash = isMeaningful(services.typWashingFacility) || services.hasSelfWash()
        val hasUnattended = stationDetail.hasUnattendedFillingSystem()
        if (hasWash && hasUnattended) {
            content.append("Diese Tankstelle hat einen Tankautomaten und eine Waschanlage.\n")
        } else if (hasWash) {
            content.append("Diese Tankstelle hat eine Waschanlage.\n")
        } else if (hasUnattended) {
            content.append("Diese Tankstelle hat einen Tankautomaten.\n")
        }
        if (content.length > 0) {
            binding.reviewText.visibility = View.VISIBLE
            binding.reviewText.text = content.substring(0, content.length - 1)
            ++counter
        } else {
            binding.reviewText.visibility = View.GONE
        }

        // At most two highways; e.g. "A1" and "A7" give "A1 und A7", and only the second being
        // meaningful gives just that one.
        val autobahnen: MutableList<String> = ArrayList()
        if (isMeaningful(services.autobahn1)) {
            autobahnen.add(services.autobahn1)
        }
        if (isMeaningful(services.autobahn2)) {
            autobahnen.add(services.autobahn2)
        }
        if (autobahnen.size > 0) {
            var value = autobahnen[0]
            if (autobahnen.size > 1) {
                value += " und " + autobahnen[1]
            }
            binding.ratingText.visibility = View.VISIBLE
            binding.ratingText.text = "Diese Tankstelle liegt nahe der $value"
            ++counter
        } else {
            binding.ratingText.visibility = View.GONE
        }
        // mapFrame follows the same highway condition as ratingText.
        binding.mapFrame.visibility = if (autobahnen.size > 0) View.VISIBLE else View.GONE
        // Shown when there is at least one service icon or one text section.
        binding.overlayFrame.visibility = if (hasServices || counter > 0) View.VISIBLE else View.GONE
    }

    private fun showMoreMenu(anchor: View?) {
        // Passes the detail if one has been emitted, otherwise null, so the menu works before
        // loading finishes.
        TankstelleMenuHelper.openMenu(
            requireActivity(),
            stationViewModel.tankstelle,
            stationViewModel.stationDetailLiveData?.value,
            stationViewModel.fuelTypeId
        )
    }

    private fun toggleFavorite() {
        // Anything but true, including null before the first value, adds the favorite.
        if (stationViewModel.favoriteState.value != true) {
            stationViewModel.addFavorite()
        } else {
            stationViewModel.removeFavorite()
        }
    }

    companion object {

        // Blank values and the literal text "null" count as missing.
        private fun isMeaningful(value: String?): Boolean {
            // trim removes every character up to the space code, so e.g. " null\n" counts as
            // missing, while a whitespace-only string passes because isEmpty runs before trimming.
            return !(value == null || value.isEmpty() || value.trim { it <= ' ' } == "null")
        }

        private fun compareWeekdays(lhs: RegularOpeningTime, rhs: RegularOpeningTime): Int {
            // The id difference sorts ascending, e.g. ids 2 and 5 give -3.
            return lhs.weekday.id - rhs.weekday.id
        }

        /**
         * Used for debug logs and as the key for showing and dismissing the loading indicator.
         */
        private val TAG: String = StationDetailFragment::class.java.simpleName
    }
}
