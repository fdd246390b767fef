package de.lansavia.clevertanken.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.adapter.FavoriteStationList
import charging.ChargingCallbacks.ChargingError
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.model.DataLoadError
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.backend.tanken.model.BaseResponse
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoritesProvider
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group
import de.lansavia.clevertanken.backend.tanken.model.favorites.OnFavoritesChangedListener
import de.lansavia.clevertanken.backend.tanken.model.comparator.DistanceComparator
import de.lansavia.clevertanken.backend.tanken.model.comparator.NameComparator
import de.lansavia.clevertanken.backend.tanken.model.comparator.PriceComparator
import de.lansavia.clevertanken.backend.tanken.model.filter.ListOrder
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.SearchProvider
import de.lansavia.clevertanken.composables.list.ScrollPosition
import de.lansavia.clevertanken.tools.AdBannerUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Shared controller of the station lists (area search or favourites): runs the permission check
 * and the subclass's search, keeps the entries, the list order and the refresh/error states.
 */
abstract class BaseListViewModel(
    application: Application,
    private val drive: Drive,
    protected val listMode: Boolean,
    private val favoritesProvider: FavoritesProvider<*>,
    private val adapter: FavoriteStationList,
    private val obtainCleverTankenViewModel: () -> MainViewModel,
    private val obtainPermissionCheck: () -> SearchProvider,
) : BaseViewModel(application) {

    /** Outcome of one search with the filters it was made with. */
    data class LoadResult(
        val result: RequestResult,
        val state: ChargingError?,
        val response: BaseResponse<*>?,
        val filters: Pair<SearchFilter, CleverLadenSearchFilter>?,
    )

    private val progress = MutableLiveData(false)
    private val refreshing = MutableLiveData(false)
    private val entriesInitialized = MutableLiveData(false)
    private val showEmptyFavorites = MutableLiveData(false)
    private val showNoResults = MutableLiveData(false)
    private val willingnessAnswered = MutableLiveData(true)
    private val loadError = MutableLiveData<DataLoadError?>(null)
    private val responseError = MutableLiveData<Pair<Any?, Any?>?>(null)
    private val listOrder = MutableLiveData(ListOrder.MAGIC)
    private var lastFilters: Pair<SearchFilter, CleverLadenSearchFilter>? = null
    private var lastResponse: BaseResponse<*>? = null
    private var scrollPosition: ScrollPosition? = null
    private val loadMutex = Mutex()

    private var loggedIn: MutableLiveData<Boolean>? = null

    private val favoritesListener = object : OnFavoritesChangedListener {
        override fun onAdded(stationId: Int) = rebuild()
        override fun onRemoved(stationId: Int) = rebuild()
    }

    init {
        favoritesProvider.registerListener(favoritesListener)
    }

    protected abstract suspend fun handleResponse(state: ChargingError, response: BaseResponse<*>?)

    protected abstract suspend fun loadStations(refresh: Boolean): LoadResult

    fun cleverTankenViewModel(): MainViewModel = obtainCleverTankenViewModel()

    fun cleverTankenViewModelProvider(): () -> MainViewModel = obtainCleverTankenViewModel

    fun isFavoriteList(): Boolean = listMode

    fun getDrive(): Drive = drive

    fun getEntries(): LiveData<List<Any>> = adapter.liveData

    fun getProgress(): LiveData<Boolean> = progress

    fun getRefreshing(): LiveData<Boolean> = refreshing

    fun getEntriesInitialized(): LiveData<Boolean> = entriesInitialized

    fun getShowEmptyFavorites(): LiveData<Boolean> = showEmptyFavorites

    fun getShowNoResults(): LiveData<Boolean> = showNoResults

    fun getWillingnessAnswered(): LiveData<Boolean> = willingnessAnswered

    fun getLoggedIn(): LiveData<Boolean> =
        loggedIn ?: MutableLiveData(getAuthRepository().isTokenValid()).also { loggedIn = it }

    /** Called from BaseViewModel's init too, before this class's fields exist. */
    override fun onLoggedInChanged(loggedIn: Boolean?) {
        this.loggedIn?.value = loggedIn == true
    }

    fun getGeofenceLocation(): LiveData<*> = getUserLocationLive()

    fun getLoadError(): LiveData<DataLoadError?> = loadError

    fun getResponseError(): LiveData<Pair<Any?, Any?>?> = responseError

    fun getListOrder(): LiveData<ListOrder> = listOrder

    fun setListOrder(order: ListOrder) {
        if (listOrder.value != order) {
            listOrder.value = order
            rebuild()
        }
    }

    fun getScrollPosition(): ScrollPosition? = scrollPosition

    fun saveScrollPosition(position: ScrollPosition) {
        scrollPosition = position
    }

    fun setRefreshing(value: Boolean) {
        refreshing.value = value
    }

    fun stopRefreshing() = setRefreshing(false)

    fun refresh() = load(true, null)

    fun onResumed() = rebuild()

    fun onFullRefresh() {
        scrollPosition = null
    }

    fun renameGroup(group: Group, name: String) {
        group.name = name
        favoritesProvider.setFavorites(getApplication<Application>(), favoritesProvider.records ?: emptyList())
    }

    fun deleteGroup(group: Group) {
        favoritesProvider.deleteGroup(getApplication<Application>(), group)
    }

    fun moveEntry(record: FavoriteRecord, from: Int, to: Int) {
        favoritesProvider.moveItem(from, to)
        // The provider's move only swaps in memory: the new order is stored, and the list is
        // rebuilt in it (the favourites list follows the stored order).
        favoritesProvider.setFavorites(getApplication<Application>(), favoritesProvider.records ?: emptyList())
        adapter.rebuild(false, true, listOrder.value ?: ListOrder.MAGIC, favoritesProvider)
    }

    /**
     * Runs the permission check, then the subclass's search. The result reaches onResult on the
     * main thread. Loads run one after another, each with the filters set when it starts, so a
     * load asked for while one runs (the side menu sets the place, then the plugs) searches with
     * the filters the user set last.
     */
    fun load(overrideUserSetting: Boolean, onResult: ((RequestResult) -> Unit)?) {
        viewModelScope.launch {
            loadMutex.withLock {
                val filter = obtainCleverTankenViewModel().searchFilter.value
                val chargingFilter = obtainCleverTankenViewModel().chargingFilter.value
                if (filter == null || chargingFilter == null) {
                    onResult?.invoke(RequestResult.WRONG_INPUT)
                    return@launch
                }
                // Same filters as the last answered search and no forced reload: nothing to do.
                if (!overrideUserSetting && lastResponse != null && lastFilters == Pair(filter, chargingFilter)) {
                    onResult?.invoke(RequestResult.NO_NEED_FOR_REQUEST)
                    return@launch
                }
                val check = obtainPermissionCheck()
                var result = check.searchCleverLaden(drive, filter, chargingFilter) ?: RequestResult.OK
                if (result == RequestResult.OK) {
                    result = check.search(filter, listMode)
                }
                if (result != RequestResult.OK) {
                    setRefreshing(false)
                    loadError.value = errorFor(result) ?: loadError.value
                    onResult?.invoke(result)
                    return@launch
                }
                progress.value = true
                beginLoading()
                val loaded = loadStations(overrideUserSetting)
                endLoading()
                progress.value = false
                setRefreshing(false)
                val state = loaded.state
                if (loaded.result == RequestResult.OK && state != null) {
                    applyResult(state, loaded)
                    handleResponse(state, loaded.response)
                } else if (loaded.result != RequestResult.OK) {
                    loadError.value = errorFor(loaded.result) ?: DataLoadError.FAILED_REQUEST
                }
                val changedFilters = lastFilters != loaded.filters
                lastFilters = loaded.filters
                onResult?.invoke(if (loaded.result == RequestResult.OK && changedFilters) RequestResult.OK_FULL_REFRESH else loaded.result)
            }
        }
    }

    private fun errorFor(result: RequestResult): DataLoadError? = when (result) {
        RequestResult.NO_PERMISSION, RequestResult.PERMISSION_REQUESTED -> DataLoadError.NO_PERMISSION
        RequestResult.NO_LOCATION -> DataLoadError.NO_LOCATION
        RequestResult.WRONG_INPUT -> DataLoadError.WRONG_INPUT
        else -> null
    }

    private fun applyResult(state: ChargingError, loaded: LoadResult) {
        if (!state.isSuccessful()) {
            loadError.value = DataLoadError.FAILED_REQUEST
            responseError.value = state.getErrorCode() to state.getErrorInfo()?.getMessage()
            return
        }
        loadError.value = null
        responseError.value = null
        lastResponse = loaded.response
        // The container's banner and campaign drawer show what this answer brings.
        AdBannerUtils.showBannerAds(getApplication<Application>(), drive, loaded.response, isFavot = listMode)
        rebuild()
        entriesInitialized.value = true
    }

    private fun rebuild() {
        val response = lastResponse ?: return
        val records = response.entries.filterIsInstance<FavoriteRecord>()
        val sorted = sortRecords(records, listOrder.value ?: ListOrder.MAGIC)
        val placement = if (listMode) Advertisement.AdPlacement.FAVORITES_LIST else Advertisement.AdPlacement.LIST
        adapter.setStations(
            getApplication<Application>(), sorted, response.listCampaign, false, true, placement,
            listOrder.value ?: ListOrder.MAGIC, favoritesProvider
        )
        showNoResults.value = !listMode && records.isEmpty()
        showEmptyFavorites.value = listMode && favoritesProvider.favorites.isEmpty()
    }

    /** Sorted by the order's comparator, as the project's other lists sort; MAGIC keeps the server's order. */
    @Suppress("UNCHECKED_CAST")
    private fun sortRecords(records: List<FavoriteRecord>, order: ListOrder): List<FavoriteRecord> = when (order) {
        ListOrder.PREIS -> records.sortedWith(PriceComparator() as Comparator<in FavoriteRecord>)
        ListOrder.DISTANZ -> records.sortedWith(DistanceComparator() as Comparator<in FavoriteRecord>)
        ListOrder.ALPHABET -> records.sortedWith(NameComparator(getApplication()) as Comparator<in FavoriteRecord>)
        else -> records
    }

    override fun onCleared() {
        favoritesProvider.unregisterListener(favoritesListener)
        super.onCleared()
    }
}
