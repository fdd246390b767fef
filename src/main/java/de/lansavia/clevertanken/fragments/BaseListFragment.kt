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

    protected val sharedViewModel: MainViewModel by obtainMainViewModel()

    /**
     * Created lazily on first use. The shared view model must be resolvable by then.
     */
    protected val listViewModel: BaseListViewModel by lazy {
        createListViewModel(sharedViewModel, FavoriteStationList(itemClass, favorites))
    }
    private val filterViewModel: FavoritesViewModel? by lazy {
        createFilterViewModel()
    }
    /**
     * The willingness lambda is evaluated on each use, so the tracker always sees the current
     * answer and not the one at creation.
     */
    private val adManager: AdViewTrackingHelper by lazy {
        AdViewTrackingHelper(
            requireActivity().application,
            if (favorites) Advertisement.AdPlacement.FAVORITES_LIST else Advertisement.AdPlacement.LIST
        ) { listViewModel.getGeofenceLocation().value as? DisplayableStation }
    }

    /**
     * The launcher is registered as a field initializer because the Activity Result API needs
     * registration before the fragment is started.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onPermissionResult(isGranted)
    }

    override fun onItemClick(clickId: String, anchorView: View) {
        // This id must match the one given to the order ToolBarAction in getClickIds.
        if(clickId == "order") {
            showOptionsMenu()
        } else {
            super.onItemClick(clickId, anchorView)
        }
    }

    override fun getClickIds(): List<ToolBarAction> {
        val filterText = getString(StringResourceIds.listOrder)
        // A null order falls back to the MAGIC icon.
        val filterIcon = getOrderLabel(listViewModel.getListOrder().value ?: ListOrder.MAGIC)
        return listOf(ToolBarAction("order", filterText, filterIcon), ClTankSwitchHolder.getSwitchAction())
    }


    @Composable
    override fun Content() = renderContent(currentComposer, 0)

    @Composable
    private fun renderContent(composer: Composer, composeChanged: Int) {
        composer.startReplaceGroup(21980440)
        // The trace start here and traceEventEnd before the final endReplaceGroup must stay paired
        // and wrap the whole body.
        if (isTraceInProgress()) traceEventStart(
            21980440,
            composeChanged,
            -1,
            "de.lansavia.clevertanken.fragments.BaseListFragment.Content (BaseListFragment.kt:92)"
        )
        val context = requireActivity()
        val isFavoritens = favorites
        val games = listViewModel.getEntries()
        val progressBar = listViewModel.getProgress()
        val gamesInitialized = listViewModel.getEntriesInitialized()
        val showEmptyFavorites = listViewModel.getShowEmptyFavorites()
        val showNoResultDisplay = listViewModel.getShowNoResults()
        val isRefreshing = listViewModel.getRefreshing()
        val willingnessAnswered = listViewModel.getWillingnessAnswered()
        val isLoggedIn = listViewModel.getLoggedIn()
        val geofenceLocation = listViewModel.getGeofenceLocation()

        // Each callback below is remembered in its own replace group and rebuilt only when this
        // fragment instance changes or nothing is stored yet, so recompositions pass the same
        // lambda objects to showBaseList. Every startReplaceGroup needs its matching
        // endReplaceGroup before the next group starts, or the slot table gets out of step.
        composer.startReplaceGroup(362349741)
        val t = composer.changedInstance(this)
        var it = composer.rememberedValue()
        if(t || it === Composer.Empty) {
            // The load button passes true so the user setting is overridden.
            it = { load(true) }
            composer.updateRememberedValue(it)
        }

        val onLoadClick = it as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362351449)
        val t_1 = composer.changedInstance(this)
        var it_1 = composer.rememberedValue()
        if(t_1 || it_1 === Composer.Empty) {
            // Only items whose class is exactly itemClass are removed; subclasses and any other
            // entry type are ignored without feedback.
            it_1 = { it: Any ->
                if(it.javaClass == itemClass)
                    removeFavorite(it as FavoriteRecord)
            }
            composer.updateRememberedValue(it_1)
        }

        val onEntryRemove = it_1 as Function1<Any, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362354719)
        val t_2 = composer.changedInstance(this)
        var it_2 = composer.rememberedValue()
        if(t_2 || it_2 === Composer.Empty) {
            // Only exact Group instances reach deleteEntry; the list may hold other entry types,
            // which are ignored.
            it_2 = { it: Any ->
                if(it.javaClass == Group::class.java)
                    deleteEntry(it)
            }
            composer.updateRememberedValue(it_2)
        }

        var onGroupDelete = it_2 as Function1<Any, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362358130)
        val t_3 = composer.changedInstance(this)
        var it_3 = composer.rememberedValue()
        if(t_3 || it_3 === Composer.Empty) {
            it_3 = { group: Group, text: String -> listViewModel.renameGroup(group, text) }
            composer.updateRememberedValue(it_3)
        }

        val onGroupRename = it_3 as Function2<Group, String, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362360955)
        val t_4 = composer.changedInstance(this)
        var temp = composer.rememberedValue()
        if(t_4 || temp === Composer.Empty) {
            temp = { record: Any, from: Int, to: Int ->
                if(record.javaClass == itemClass)
                    listViewModel.moveEntry(record as FavoriteRecord, from, to)
            }
            composer.updateRememberedValue(temp)
        }

        val onEntryMove = temp as Function3<Any, Int, Int, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362365045)
        val t_5 = composer.changedInstance(this)
        var temp_1 = composer.rememberedValue()
        if(t_5 || temp_1 === Composer.Empty) {
            temp_1 = { listViewModel.refresh() }
            composer.updateRememberedValue(temp_1)
        }

        val onRefresh = temp_1 as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362367077)
        val t_6 = composer.changedInstance(this)
        var temp_2 = composer.rememberedValue()
        if(t_6 || temp_2 === Composer.Empty) {
            temp_2 = { setRefreshing() }
            composer.updateRememberedValue(temp_2)
        }

        val onRefreshRequest = temp_2 as Function0<Unit>
        composer.endReplaceGroup()
        val filterState = filterViewModel?.getStateLive()
        composer.startReplaceGroup(362370684)
        val t_7 = composer.changedInstance(this)
        var temp_3 = composer.rememberedValue()
        if(t_7 || temp_3 === Composer.Empty) {
            // When there is no filter view model the price change is dropped.
            temp_3 = { value: Float ->
                filterViewModel?.setPrice(value)
                Unit
            }
            composer.updateRememberedValue(temp_3)
        }

        val onPriceChanged = temp_3 as Function1<Float, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362372973)
        val t_8 = composer.changedInstance(this)
        var temp_4 = composer.rememberedValue()
        if(t_8 || temp_4 === Composer.Empty) {
            temp_4 = { checkConsentAndLoad() }
            composer.updateRememberedValue(temp_4)
        }

        val onConsentClick = temp_4 as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362374577)
        val t_9 = composer.changedInstance(this)
        var temp_5 = composer.rememberedValue()
        if(t_9 || temp_5 === Composer.Empty) {
            temp_5 = { entry: Any -> adManager.onVisible(entry) }
            composer.updateRememberedValue(temp_5)
        }

        val onEntryVisible = temp_5 as Function1<Any, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362377363)
        val t_10 = composer.changedInstance(this)
        var temp_6 = composer.rememberedValue()
        if(t_10 || temp_6 === Composer.Empty) {
            temp_6 = { entry: Any -> adManager.resetVisibility(entry) }
            composer.updateRememberedValue(temp_6)
        }

        val onEntryHidden = temp_6 as Function1<Any, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362380560)
        val t_11 = composer.changedInstance(this)
        var temp_7 = composer.rememberedValue()
        if(t_11 || temp_7 === Composer.Empty) {
            temp_7 = { scrollPos: ScrollPosition -> listViewModel.saveScrollPosition(scrollPos) }
            composer.updateRememberedValue(temp_7)
        }

        val onScrollPosition = temp_7 as Function1<ScrollPosition, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(362383659)
        val t_12 = composer.changedInstance(this)
        var temp_8 = composer.rememberedValue()
        if(t_12 || temp_8 === Composer.Empty) {
            temp_8 = { PermissionHelper.openAppSettings(requireActivity()) }
            composer.updateRememberedValue(temp_8)
        }
        val onOpenSettings = temp_8 as Function0<Unit>
        composer.endReplaceGroup()
        BaseListUI(
            context,
            isFavoritens,
            games,
            progressBar,
            gamesInitialized,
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

    protected abstract fun createFilterViewModel(): FavoritesViewModel?

    protected abstract fun createListViewModel(
        viewModel: MainViewModel,
        stations: FavoriteStationList
    ): BaseListViewModel

    protected abstract fun removeFavorite(favoriteRecord: FavoriteRecord)

    /** A tapped station opens on the map with its detail. */
    protected open fun onStationClicked(station: FavoriteRecord) {
        (activity as? CleverTankenActivity)?.switchToMap(station, true)
    }

    override fun onPause() {
        super.onPause()
        adTrackingLog("LIFECYCLE onPause [${if (favorites) "FAVORITES" else "LIST"}] fragment=${System.identityHashCode(this)}")
        // Tracking is reset on every pause, so ads count as newly visible once the screen resumes.
        adManager.resetTracking()
    }

    override fun onResume() {
        super.onResume()
        adTrackingLog("LIFECYCLE onResume [${if (favorites) "FAVORITES" else "LIST"}] fragment=${System.identityHashCode(this)}")
        // Entries are reloaded on every resume, not only on first display.
        load()
        adHost.onIndexSelected(if (favorites) ViewIds.navFavorites else ViewIds.navList)
        listViewModel.onResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order icon in getClickIds comes from the current list order, so the toolbar actions
        // are registered again whenever the order changes.
        listViewModel.getListOrder().observe(viewLifecycleOwner) {
            registerClickListener()
        }
        sharedViewModel.searchFilter.observe(viewLifecycleOwner) {
            load()
        }
        sharedViewModel.chargingFilter.observe(viewLifecycleOwner) {
            load()
        }
        // Null errors are passed to the handler as well; refreshing is stopped only for a real
        // error.
        listViewModel.getResponseError().observe(viewLifecycleOwner) { pair ->
            if (pair != null) BackendErrorMessages.handleResponseError(getAlertDisplay(), pair.first as Int, pair.second as String?)
            if (pair != null)
                listViewModel.stopRefreshing()
        }
        // Only a logout resets ad state; the content host is invalidated afterwards so the list
        // redraws.
        listViewModel.getLoggedIn().observe(viewLifecycleOwner) { isLoggedIn ->
            if (!isLoggedIn) { adManager.resetTracking(); getContentView()?.invalidate() }
        }
    }

    private fun setRefreshing() {
        listViewModel.setRefreshing(true)
    }

    /**
     * Without force a confirmation dialog is shown, and its positive button calls back in with
     * force set to true. Anything that is not a Group does nothing.
     */
    private fun deleteEntry(it: Any, force: Boolean = false) {
        if (it is Group)
            if (force) {
                listViewModel.deleteGroup(it)
            } else {
                AlertDialogs.create(
                    requireActivity(),
                    AlertDialog.Builder(requireActivity())
                        .setTitle(getString(StringResourceIds.deleteGroupTitle))
                        .setMessage(getString(StringResourceIds.deleteGroupMessage, it.name?.trim().let { name ->
                            if (name.isNullOrEmpty())
                                // The group name is trimmed first, so a null, empty or
                                // whitespace-only name shows the unnamed-group text.
                                getString(StringResourceIds.unnamedGroup)
                            else
                                name
                        })).setPositiveButton(getString(StringResourceIds.delete)) { _, _ ->
                            deleteEntry(it, true)
                        }.setNegativeButton(getString(StringResourceIds.cancel), null)
                        .create()
                ).show()
            }
    }

    private fun observeConsentResult() {
        // With no filter view model there is nothing to observe, and checkConsentAndLoad returns
        // the same way.
        val viewModel = filterViewModel ?: return
        viewModel.refreshFavorites()
            .observe(viewLifecycleOwner) { outcome ->
                if (!outcome.success) {
                    // Error code 2 gets the rejected message; every other code, including unknown
                    // ones, gets the generic failure text.
                    val message = when (outcome.reason) {
                        2 -> getString(StringResourceIds.activationRejected)
                        else -> getString(StringResourceIds.activationFailed)
                    }
                    super.getAlertDisplay().showAlert(null, null, message)
                }
            }
    }

    private fun checkConsentAndLoad() {
        val viewModel = filterViewModel ?: return
        val state = viewModel.getStateLive().value
        // An active state only observes the deactivation outcome; the activation path below runs
        // only when the state is null or inactive.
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
                        // Firebase is enabled before re-entering, so the next pass can move on to
                        // the permission step instead of showing the dialog again.
                        override fun onAccept() {
                            (activity!!.application as CleverTankenApplication).initFirebaseIfConsented()
                            checkConsentAndLoad()
                        }

                        // Declining leaves the state unchanged; nothing is activated.
                        override fun onDecline() {}
                    },
                    FusedLocationProvider.getInstance(activity)
                )
                return
            }
            // Notifications need a runtime permission from Android 13 on
            if (Build.VERSION.SDK_INT >= 33) {
                if (!viewModel.canPostNotifications(requireContext())) {
                    // The result arrives in onPermissionResult, which resumes at
                    // observeConsentResult when granted, so this path must return here.
                    permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                    return
                }
            }
            observeConsentResult()
        }
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            observeConsentResult()
        } else {
            getAlertDisplay().showAlert(null, getString(StringResourceIds.notificationPermissionTitle), getString(StringResourceIds.notificationPermissionMessage))
        }
    }

    private fun load(overrideUserSetting: Boolean = false) {
        listViewModel.load(overrideUserSetting) { result ->
            BackendErrorMessages.handleRequestErrors(getAlertDisplay(), result)
            // Only a full refresh result notifies the view model; other results are only passed to
            // the error handler.
            if (result == RequestResult.OK_FULL_REFRESH)
                listViewModel.onFullRefresh()
        }
    }

    private fun showOptionsMenu() {
        SortMenuHelper(requireContext().applicationContext, listViewModel, drive).showSortMenu(activity)
    }

    protected fun isFavorites(): Boolean = favorites

    /**
     * Permission changes reported by the base class are ignored here; the notification permission
     * result goes through onPermissionResult.
     */
    fun onPermissionChanged(granted: Boolean) {}

    /**
     * Maps a ListOrder to the icon resource shown on the order action
     */
    protected fun getOrderLabel(filter: ListOrder): Int {
        // Any order not listed here, MAGIC included, shows the magic icon.
        return when (filter) {
            ListOrder.PREIS -> DrawableIds.sortPrice
            ListOrder.ALPHABET -> DrawableIds.sortAlphabet
            ListOrder.DISTANZ -> DrawableIds.sortDistance
            else -> DrawableIds.sortMagic
        }
    }
}
