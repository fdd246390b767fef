/*
 * Controls a Compose list screen that shows either stations or saved favorites, depending on the
 * favorites flag. Subclasses supply the list view model and an optional filter view model. The
 * fragment reads state holders from the list view model, wraps user actions in cached callbacks
 * and hands both to BaseListUI. Lifecycle hooks and LiveData observers trigger loads, error alerts
 * and ad-tracking resets, and the toolbar offers a sort menu whose icon follows the current list
 * order. Turning on favorites notifications runs a chain: Firebase consent first, then the
 * notification permission on Android 13 and later, then a refresh request on the filter view
 * model.
 */
package de.lansavia.clevertanken.fragments

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.adapter.FavoriteStationList
import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.ClTankSwitchHolder
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.BackendErrorMessages
import de.lansavia.clevertanken.backend.ads.adTrackingLog
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group
import de.lansavia.clevertanken.backend.tanken.model.filter.ListOrder
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.DialogHelper
import de.lansavia.clevertanken.base.tools.PermissionHelper
import de.lansavia.clevertanken.base.tools.ToolBarAction
import de.lansavia.clevertanken.composables.list.ScrollPosition
import de.lansavia.clevertanken.tools.AdViewTrackingHelper
import de.lansavia.clevertanken.tools.SortMenuHelper
import de.lansavia.clevertanken.viewmodel.BaseListViewModel
import de.lansavia.clevertanken.viewmodel.FavoritesViewModel
import de.lansavia.clevertanken.viewmodel.MainViewModel
import de.lansavia.clevertanken.viewmodel.obtainMainViewModel
import theme.AlertDialogs
import de.lansavia.clevertanken.BaseCleverTankenActivity
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.settings.FusedLocationProvider
import app.resid.DrawableIds
import app.resid.StringIds
import app.resid.ViewIds

/**
 * The BaseListFragment provides the basic logic for the controller of the Composable List
 * used in different two Compose screens: a list of stations and a list of all saved favorite stations.
 *
 */
abstract class BaseListFragment(
    override val drive: Drive,
    private val itemClass: Class<*>,
    private val favorites: Boolean,
) : ComposeBindingFragment() {

    /**
     * Shared across screens through obtainMainViewModel. Its searchFilter and chargingFilter drive
     * reloads in onViewCreated, and it is handed to the subclass factory that builds
     * listViewModel.
     */
    protected val sharedViewModel: MainViewModel by obtainMainViewModel()

    /**
     * Built lazily, so the subclass factory runs on first access rather than during construction.
     * The station list it receives is built from the constructor's itemClass and favorites flag.
     */
    protected val listViewModel: BaseListViewModel by lazy {
        createListViewModel(sharedViewModel, FavoriteStationList(itemClass, favorites))
    }
    /**
     * Null when the subclass returns no filter model. In that case price changes do nothing,
     * BaseListUI gets a null filter state, and checkConsentAndLoad and observeConsentResult return
     * at once.
     */
    private val filterViewModel: FavoritesViewModel? by lazy {
        createFilterViewModel()
    }
    /**
     * The ad placement is FAVORITES_LIST or LIST, matching the one passed to BaseListUI. The
     * lambda reads the geofence location each time it is called and yields null when that value is
     * not a DisplayableStation.
     */
    private val adManager: AdViewTrackingHelper by lazy {
        AdViewTrackingHelper(
            requireActivity().application,
            if (favorites) Advertisement.AdPlacement.FAVORITES_LIST else Advertisement.AdPlacement.LIST
        ) { listViewModel.getGeofenceLocation().value as? DisplayableStation }
    }

    /**
     * Registered as a field initializer, so registration happens during construction, as the
     * Activity Result API requires before the fragment starts. Each answer to the permission
     * request goes to onPermissionResult.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onPermissionResult(isGranted)
    }

    /**
     * "order" is the id that getClickIds gives the sort action; every other id is handled by the
     * base class.
     */
    override fun onItemClick(clickId: String, anchorView: View) {
        if(clickId == "order") {
            showOptionsMenu()
        } else {
            super.onItemClick(clickId, anchorView)
        }
    }

    override fun getClickIds(): List<ToolBarAction> {
        val filterText = getString(StringResourceIds.listOrder)
        // When the order is still null it falls back to MAGIC, which getOrderLabel turns into the
        // sortMagic icon.
        val filterIcon = getOrderLabel(listViewModel.getListOrder().value ?: ListOrder.MAGIC)
        return listOf(ToolBarAction("order", filterText, filterIcon), ClTankSwitchHolder.getSwitchAction())
    }


    /**
     * Delegates to renderContent with the active composer and no change flags.
     */
    @Composable
    override fun Content() = renderContent(currentComposer, 0)

    /**
     * Builds each callback inside its own replace group and caches it with rememberedValue. A
     * cached lambda is rebuilt only when changedInstance(this) reports a different fragment or the
     * slot is still Composer.Empty. The start and end calls must stay balanced and in this order,
     * because the composer matches remembered slots by their position.
     */
    @Composable
    private fun renderContent(composer: Composer, composeChanged: Int) {
        composer.startReplaceGroup(21980440)
        // Tracing runs only while a trace is active, and it must be paired with the traceEventEnd
        // call just before the final endReplaceGroup.
        if (isTraceInProgress()) traceEventStart(
            21980440,
            composeChanged,
            -1,
            "de.lansavia.clevertanken.fragments.BaseListFragment.Content (BaseListFragment.kt:92)"
        )
        val context = requireActivity()
        val isFavoritesList = favorites
        val entries = listViewModel.getEntries()
        val progress = listViewModel.getProgress()
        val entriesInitialized = listViewModel.getEntriesInitialized()
        val showEmptyFavorites = listViewModel.getShowEmptyFavorites()
        val showNoResultDisplay = listViewModel.getShowNoResults()
        val isRefreshing = listViewModel.getRefreshing()
        val willingnessAnswered = listViewModel.getWillingnessAnswered()
        val isLoggedIn = listViewModel.getLoggedIn()
        // Passed as the holder rather than its value. The adManager lambda reads the same holder's
        // value on its own, so both see the latest station.
        val geofenceLocation = listViewModel.getGeofenceLocation()

        composer.startReplaceGroup(362349741)
        val loadClickInvalid = composer.changedInstance(this)
        var rememberedLoadClick = composer.rememberedValue()
        if(loadClickInvalid || rememberedLoadClick === Composer.Empty) {
            // Passes true so this explicit load overrides the user setting, unlike the lifecycle
            // and filter-triggered loads, which pass false.
            rememberedLoadClick = { load(true) }
            composer.updateRememberedValue(rememberedLoadClick)
        }

        val onLoadClick = rememberedLoadClick as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362351449)
        val entryRemoveInvalid = composer.changedInstance(this)
        var rememberedEntryRemove = composer.rememberedValue()
        if(entryRemoveInvalid || rememberedEntryRemove === Composer.Empty) {
            // Compares exact runtime classes, so only entries whose class equals itemClass are
            // removed. Groups and subclasses of itemClass fall through silently before the cast.
            rememberedEntryRemove = { it: Any ->
                if(it.javaClass == itemClass)
                    removeFavorite(it as FavoriteRecord)
            }
            composer.updateRememberedValue(rememberedEntryRemove)
        }

        val onEntryRemove = rememberedEntryRemove as Function1<Any, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362354719)
        val groupDeleteInvalid = composer.changedInstance(this)
        var rememberedGroupDelete = composer.rememberedValue()
        if(groupDeleteInvalid || rememberedGroupDelete === Composer.Empty) {
            // Only plain Group instances reach deleteEntry, which asks for confirmation before
            // deleting.
            rememberedGroupDelete = { it: Any ->
                if(it.javaClass == Group::class.java)
                    deleteEntry(it)
            }
            composer.updateRememberedValue(rememberedGroupDelete)
        }

        var onGroupDelete = rememberedGroupDelete as Function1<Any, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362358130)
        val groupRenameInvalid = composer.changedInstance(this)
        var rememberedGroupRename = composer.rememberedValue()
        if(groupRenameInvalid || rememberedGroupRename === Composer.Empty) {
            rememberedGroupRename = { group: Group, text: String -> listViewModel.renameGroup(group, text) }
            composer.updateRememberedValue(rememberedGroupRename)
        }

        val onGroupRename = rememberedGroupRename as Function2<Group, String, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362360955)
        val entryMoveInvalid = composer.changedInstance(this)
        var rememberedEntryMove = composer.rememberedValue()
        if(entryMoveInvalid || rememberedEntryMove === Composer.Empty) {
            // Uses the same exact-class check as removal; the from and to positions go to
            // moveEntry unchanged.
            rememberedEntryMove = { record: Any, from: Int, to: Int ->
                if(record.javaClass == itemClass)
                    listViewModel.moveEntry(record as FavoriteRecord, from, to)
            }
            composer.updateRememberedValue(rememberedEntryMove)
        }

        val onEntryMove = rememberedEntryMove as Function3<Any, Int, Int, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362365045)
        val refreshInvalid = composer.changedInstance(this)
        var rememberedRefresh = composer.rememberedValue()
        if(refreshInvalid || rememberedRefresh === Composer.Empty) {
            rememberedRefresh = { listViewModel.refresh() }
            composer.updateRememberedValue(rememberedRefresh)
        }

        val onRefresh = rememberedRefresh as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362367077)
        val refreshRequestInvalid = composer.changedInstance(this)
        var rememberedRefreshRequest = composer.rememberedValue()
        if(refreshRequestInvalid || rememberedRefreshRequest === Composer.Empty) {
            // Only raises the refreshing flag. It is lowered by stopRefreshing when the
            // response-error observer receives an error.
            rememberedRefreshRequest = { setRefreshing() }
            composer.updateRememberedValue(rememberedRefreshRequest)
        }

        val onRefreshRequest = rememberedRefreshRequest as Function0<Unit>
        composer.endReplaceGroup()
        // Null when there is no filter view model.
        val filterState = filterViewModel?.getStateLive()
        composer.startReplaceGroup(362370684)
        val priceChangedInvalid = composer.changedInstance(this)
        var rememberedPriceChanged = composer.rememberedValue()
        if(priceChangedInvalid || rememberedPriceChanged === Composer.Empty) {
            // The explicit Unit keeps the lambda's return type Unit, whatever setPrice returns and
            // even when the safe call skips it.
            rememberedPriceChanged = { value: Float ->
                filterViewModel?.setPrice(value)
                Unit
            }
            composer.updateRememberedValue(rememberedPriceChanged)
        }

        val onPriceChanged = rememberedPriceChanged as Function1<Float, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362372973)
        val consentClickInvalid = composer.changedInstance(this)
        var rememberedConsentClick = composer.rememberedValue()
        if(consentClickInvalid || rememberedConsentClick === Composer.Empty) {
            rememberedConsentClick = { checkConsentAndLoad() }
            composer.updateRememberedValue(rememberedConsentClick)
        }

        val onConsentClick = rememberedConsentClick as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362374577)
        val entryVisibleInvalid = composer.changedInstance(this)
        var rememberedEntryVisible = composer.rememberedValue()
        if(entryVisibleInvalid || rememberedEntryVisible === Composer.Empty) {
            // Visibility events feed the ad tracker: appearing entries go to onVisible, and hidden
            // ones go to resetVisibility below.
            rememberedEntryVisible = { entry: Any -> adManager.onVisible(entry) }
            composer.updateRememberedValue(rememberedEntryVisible)
        }

        val onEntryVisible = rememberedEntryVisible as Function1<Any, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362377363)
        val entryHiddenInvalid = composer.changedInstance(this)
        var rememberedEntryHidden = composer.rememberedValue()
        if(entryHiddenInvalid || rememberedEntryHidden === Composer.Empty) {
            rememberedEntryHidden = { entry: Any -> adManager.resetVisibility(entry) }
            composer.updateRememberedValue(rememberedEntryHidden)
        }

        val onEntryHidden = rememberedEntryHidden as Function1<Any, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362380560)
        val scrollPositionInvalid = composer.changedInstance(this)
        var rememberedScrollPosition = composer.rememberedValue()
        if(scrollPositionInvalid || rememberedScrollPosition === Composer.Empty) {
            rememberedScrollPosition = { scrollPos: ScrollPosition -> listViewModel.saveScrollPosition(scrollPos) }
            composer.updateRememberedValue(rememberedScrollPosition)
        }

        val onScrollPosition = rememberedScrollPosition as Function1<ScrollPosition, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362383659)
        val openSettingsInvalid = composer.changedInstance(this)
        var rememberedOpenSettings = composer.rememberedValue()
        if(openSettingsInvalid || rememberedOpenSettings === Composer.Empty) {
            // requireActivity is resolved when the user taps, not when the UI is composed.
            rememberedOpenSettings = { PermissionHelper.openAppSettings(requireActivity()) }
            composer.updateRememberedValue(rememberedOpenSettings)
        }
        val onOpenSettings = rememberedOpenSettings as Function0<Unit>
        composer.endReplaceGroup()
        // Arguments are positional, so their order must match BaseListUI's parameters. The last
        // lambda forwards only FavoriteRecord entries to onStationClicked; taps on any other entry
        // type do nothing.
        BaseListUI(
            context,
            isFavoritesList,
            entries,
            progress,
            entriesInitialized,
            showEmptyFavorites,
            showNoResultDisplay,
            isRefreshing,
            willingnessAnswered,
            isLoggedIn,
            geofenceLocation,
            onLoadClick,
            onEntryRemove,
            onGroupDelete,
            onGroupRename,
            onEntryMove,
            onRefresh,
            onRefreshRequest,
            filterState,
            onPriceChanged,
            onConsentClick,
            onEntryVisible,
            onEntryHidden,
            onScrollPosition,
            onOpenSettings,
            if (favorites) Advertisement.AdPlacement.FAVORITES_LIST else Advertisement.AdPlacement.LIST,
            { station: Any -> if (station is FavoriteRecord) onStationClicked(station) },
        )
        if (isTraceInProgress()) traceEventEnd()
        composer.endReplaceGroup()
    }

    /**
     * Subclasses return null here to turn off the price filter and the notification-consent flow.
     */
    protected abstract fun createFilterViewModel(): FavoritesViewModel?

    protected abstract fun createListViewModel(
        viewModel: MainViewModel,
        stations: FavoriteStationList
    ): BaseListViewModel

    /**
     * Receives only entries whose runtime class equals itemClass, already cast to FavoriteRecord.
     */
    protected abstract fun removeFavorite(favoriteRecord: FavoriteRecord)

    /** A tapped station opens on the map with its detail. */
    protected open fun onStationClicked(station: FavoriteRecord) {
        (activity as? CleverTankenActivity)?.switchToMap(station, true)
    }

    /**
     * Resets ad tracking so that visibility is counted afresh after the next resume. The identity
     * hash in the log tells fragment instances apart.
     */
    override fun onPause() {
        super.onPause()
        adTrackingLog("LIFECYCLE onPause [${if (favorites) "FAVORITES" else "LIST"}] fragment=${System.identityHashCode(this)}")
        adManager.resetTracking()
    }

    override fun onResume() {
        super.onResume()
        adTrackingLog("LIFECYCLE onResume [${if (favorites) "FAVORITES" else "LIST"}] fragment=${System.identityHashCode(this)}")
        // Reloads on every resume without overriding the user setting. It then marks the matching
        // bottom-navigation item and notifies the list view model.
        load()
        adHost.onIndexSelected(if (favorites) ViewIds.navFavorites else ViewIds.navList)
        listViewModel.onResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. Each
        // list-order change re-registers the toolbar, so getClickIds picks up the new icon. If a
        // filter already holds a value, LiveData delivers it once the view starts, so a load here
        // can run alongside the one in onResume.
        listViewModel.getListOrder().observe(viewLifecycleOwner) {
            registerClickListener()
        }
        sharedViewModel.searchFilter.observe(viewLifecycleOwner) {
            load()
        }
        sharedViewModel.chargingFilter.observe(viewLifecycleOwner) {
            load()
        }
        // A null pair is ignored. Otherwise the first element is cast to Int and the second to
        // String? for the error handler, and any pending refresh is stopped.
        listViewModel.getResponseError().observe(viewLifecycleOwner) { pair ->
            if (pair != null) BackendErrorMessages.handleResponseError(getAlertDisplay(), pair.first as Int, pair.second as String?)
            if (pair != null)
                listViewModel.stopRefreshing()
        }
        // On logout, ad tracking is reset and the content view is invalidated; logging in triggers
        // nothing here.
        listViewModel.getLoggedIn().observe(viewLifecycleOwner) { isLoggedIn ->
            if (!isLoggedIn) { adManager.resetTracking(); getContentView()?.invalidate() }
        }
    }

    private fun setRefreshing() {
        listViewModel.setRefreshing(true)
    }

    /**
     * Any entry that is not a Group is ignored. Without force, a confirmation dialog is shown, and
     * its delete button calls back with force set to true so the group is deleted. A name that is
     * null, or blank after trimming, such as "  ", shows the unnamedGroup label in the message
     * instead.
     */
    private fun deleteEntry(entry: Any, force: Boolean = false) {
        if (entry is Group)
            if (force) {
                listViewModel.deleteGroup(entry)
            } else {
                AlertDialogs.create(
                    requireActivity(),
                    AlertDialog.Builder(requireActivity())
                        .setTitle(getString(StringResourceIds.deleteGroupTitle))
                        .setMessage(getString(StringResourceIds.deleteGroupMessage, entry.name?.trim().let { name ->
                            if (name.isNullOrEmpty())
                                getString(StringResourceIds.unnamedGroup)
                            else
                                name
                        })).setPositiveButton(getString(StringResourceIds.delete)) { _, _ ->
                            deleteEntry(entry, true)
                        }.setNegativeButton(getString(StringResourceIds.cancel), null)
                        .create()
                ).show()
            }
    }

    /**
     * Requests the favorites refresh and observes its outcome on the view lifecycle. Failures show
     * an alert, and success shows nothing.
     */
    private fun observeConsentResult() {
        val viewModel = filterViewModel ?: return
        viewModel.refreshFavorites()
            .observe(viewLifecycleOwner) { outcome ->
                if (!outcome.success) {
                    // A reason of 2 selects the rejected message; every other failure reason shows
                    // the generic failure message.
                    val message = when (outcome.reason) {
                        2 -> getString(StringResourceIds.activationRejected)
                        else -> getString(StringResourceIds.activationFailed)
                    }
                    super.getAlertDisplay().showAlert(null, null, message)
                }
            }
    }

    /**
     * When the filter state is active, the tap syncs favorites, and a failure reports
     * deactivationFailed. Otherwise the code walks the activation gates in order: Firebase
     * consent, then the notification permission on Android 13 and later, then
     * observeConsentResult. Each gate returns early and resumes later through its own callback.
     */
    private fun checkConsentAndLoad() {
        val viewModel = filterViewModel ?: return
        val state = viewModel.getStateLive().value
        // A null state counts as inactive and takes the activation path.
        if (state != null && state.active) {
            viewModel.syncFavorites()
                .observe(viewLifecycleOwner) { outcome ->
                    if (!outcome.success) {
                        super.getAlertDisplay().showAlert(null, null, getString(StringResourceIds.deactivationFailed))
                    }
                }
        } else {
            if (!ConsentExtension.hasFirebaseConsent(requireContext())) {
                DialogHelper.showConsentDialog(
                    requireActivity(),
                    (activity as BaseCleverTankenActivity).getConsentExtension(),
                    ConsentExtension.ConsentVendor.FIREBASE,
                    getString(StringIds.consentTitle),
                    getString(StringResourceIds.consentMessage),
                    object : DialogHelper.ConsentCallback {
                        // After acceptance Firebase is initialised and the whole check runs again,
                        // so the next gate is evaluated with consent now present.
                        override fun onAccept() {
                            (activity!!.application as CleverTankenApplication).initFirebaseIfConsented()
                            checkConsentAndLoad()
                        }

                        // Declining ends the flow without a message.
                        override fun onDecline() {}
                    },
                    FusedLocationProvider.getInstance(activity)
                )
                return
            }
            // Notifications need a runtime permission from Android 13 on
            if (Build.VERSION.SDK_INT >= 33) {
                if (!viewModel.canPostNotifications(requireContext())) {
                    // The flow continues in onPermissionResult once the user answers.
                    permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                    return
                }
            }
            observeConsentResult()
        }
    }

    /**
     * A granted permission continues exactly as the direct path does. A denial shows an alert with
     * a title and a message.
     */
    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            observeConsentResult()
        } else {
            getAlertDisplay().showAlert(null, getString(StringResourceIds.notificationPermissionTitle), getString(StringResourceIds.notificationPermissionMessage))
        }
    }

    /**
     * Request errors from the callback go to the alert display, and a result of OK_FULL_REFRESH
     * also notifies the view model through onFullRefresh.
     */
    private fun load(overrideUserSetting: Boolean = false) {
        listViewModel.load(overrideUserSetting) { result ->
            BackendErrorMessages.handleRequestErrors(getAlertDisplay(), result)
            if (result == RequestResult.OK_FULL_REFRESH)
                listViewModel.onFullRefresh()
        }
    }

    private fun showOptionsMenu() {
        // The helper gets the application context, and the menu is shown against the current
        // activity.
        SortMenuHelper(requireContext().applicationContext, listViewModel, drive).showSortMenu(activity)
    }

    protected fun isFavorites(): Boolean = favorites

    fun onPermissionChanged(granted: Boolean) {}

    /**
     * Maps a ListOrder to the icon resource shown on the order action
     */
    protected fun getOrderLabel(filter: ListOrder): Int {
        // Only PREIS, ALPHABET and DISTANZ have their own icons; MAGIC and any other order map to
        // sortMagic.
        return when (filter) {
            ListOrder.PREIS -> DrawableIds.sortPrice
            ListOrder.ALPHABET -> DrawableIds.sortAlphabet
            ListOrder.DISTANZ -> DrawableIds.sortDistance
            else -> DrawableIds.sortMagic
        }
    }
}
