package de.lansavia.clevertanken.viewmodel

import adapter.CityAdapter.CityDistance
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import charging.ChargingCallbacks.ChargingError
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte
import de.lansavia.clevertanken.backend.tanken.model.statistics.City
import de.lansavia.clevertanken.repository.StatisticsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import java.util.concurrent.ConcurrentHashMap
import org.joda.time.LocalDate
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.withContext

/**
 * ViewModel for the statistics screen.
 *
 * It maintains a local cache for different statistics types with a 1-hour timeout.
 *
 * Mutex-based locking prevents concurrent loads with the same parameters,
 * ensuring only one network request is made per unique parameter set.
 */
class StatisticsViewModel(private val application: Application) : AndroidViewModel(application) {
    // Lock-Manager für parametrisierte Ladevorgänge
    private val mutexManager = ParamMutexManager()

    // CoroutineScope for background loading
    private val scope = CoroutineScope(Dispatchers.IO)

    // Repository
    private val repositoryLazy = lazy { StatisticsRepository.getInstance(application.applicationContext) }
    /**
     * Lazy, so the repository is created on first use rather than during construction.
     */
    private fun getRepository(): StatisticsRepository = repositoryLazy.value

    // Cached data (LiveData)
    private val _aggregatedData = MutableLiveData<Any?>(null)
    private val _currentData = MutableLiveData<Any?>(null)
    private val _historyData = MutableLiveData<Any?>(null)
    private val citiesData = MutableLiveData<List<City>>(emptyList())

    private var citiesLoaded: Boolean = false
    private var citiesLoading: Boolean = false
    // persisted tab selection
    private val _selectedTab = MutableLiveData<String?>(
        PreferenceManager.getDefaultSharedPreferences(application).
        getString("history.current.tab", "0")
    )
    val selectedTab: LiveData<String?>
        get() = _selectedTab

    /**
     * Runs during construction, so it must stay below citiesData, because init reads
     * cities.value!!. searchQuery and the GPS fields are declared further down and are still null
     * when init runs. With the still-empty city list, init therefore leaves city at DEFAULT_CITY
     * without notifying or saving.
     */
    val filter: StatisticsFilter = StatisticsFilter().also { it.init(this) }
    // Search parameters
    var searchQuery: String? = null
        private set
    var latitude = 0f
        private set
    var longitude = 0f
        private set
    var fuelType = Spritsorte.Diesel
        private set
    private var gpsLatitude: Float? = null
    private var gpsLongitude: Float? = null

    // Lokale Cache-Struktur
    private val currentCache: MutableMap<Any, Pair<Long, Any?>> = ConcurrentHashMap()
    private val aggregatedCache: MutableMap<Any, Pair<Long, Any?>> = ConcurrentHashMap()
    private val historyCache: MutableMap<Any, Pair<Long, Any?>> = ConcurrentHashMap()

    // Parameters of a history request
    private data class HistoryParamSet(
        val fuelType: Int,
        val city: City,
        val startDate: LocalDate,
        val endDate: LocalDate,
        val intraDay: Boolean,
        val state: Boolean,
        val country: Boolean
    )

    // Data class for aggregated parameters
    private data class AggregatedParamSet(
        val fuelType: Int,
        val city: City?,
        val startDate: LocalDate,
        val endDate: LocalDate
    )

    // Data class for current parameters
    private data class CurrentParamSet(
        val fuelType: Int
    )

    /**
     * Checks whether a cached value exists and is still valid.
     */
    private fun <T> isCacheValid(key: Any, cache: Map<Any, Pair<Long, T?>>): Boolean {
        if (!cache.containsKey(key)) return false

        val cachedValue = cache.getValue(key)
        val timestamp = cachedValue.first
        // A hit needs a non-null value stored at most 3,600,000 ms (one hour) ago. A value stored
        // at time t stays valid up to t + 3,600,000 inclusive. A stored null never counts as a
        // hit, so it always triggers a reload.
        return cachedValue.second != null && timestamp + 3_600_000L >= System.currentTimeMillis()
    }

    /**
     * Reads a value from the cache if it is valid.
     */
    private fun <T> getCachedValue(key: Any, cache: Map<Any, Pair<Long, T?>>): T? {
        // Returns null both for a missing key and for an expired or null entry, so callers cannot
        // tell these cases apart.
        return if (isCacheValid(key, cache)) cache[key]?.second else null
    }

    /**
     * Store a value in the cache.
     */
    private fun <T> updateCache(key: Any, value: T?, cache: MutableMap<Any, Pair<Long, T?>>) {
        cache[key] = Pair(System.currentTimeMillis(), value)
    }

    // Enum for the selectable time frames of the statistics
    enum class TimeFrame(val stringId: Int) {
        YESTERDAY(R.string.yesterday),
        LAST_WEEK(R.string.last_week),
        LAST_MONTH(R.string.last_month),
        LAST_THREE_MONTHS(R.string.last_3_months),
        LAST_YEAR(R.string.last_year);

        fun getStartDate(): LocalDate {
            val today: LocalDate = LocalDate()
            return when (this) {
                YESTERDAY -> today.minusDays(1)
                LAST_WEEK -> today.minusDays(7)
                LAST_MONTH -> today.minusMonths(1)
                LAST_THREE_MONTHS -> today.minusMonths(3)
                LAST_YEAR -> today.minusYears(1)
            }
        }

        val yesterdayDate: LocalDate
            get() {
                val today: LocalDate = LocalDate()
                return today.minusDays(1)
            }
    }

    // Enum for the selectable sort orders of the statistics
    enum class Order(val stringId: Int) {
        LOWEST_PRICE(R.string.order_price),
        AVG_PRICE(R.string.order_avg_price)
    }

    /**
     * Private helper function for launching a load function with a specific param key and mutex handling.
     */
    private fun <P : Any> launchLoad(
        param: P,
        cache: MutableMap<Any, Pair<Long, Any?>>,
        owner: LifecycleOwner,
        onStatisticLoaded: ((Boolean) -> Unit)?,
        onStatisticLoadError: (() -> Unit)?,
        onStatisticLoadStarted: (() -> Unit)?,
        liveData: MutableLiveData<Any?>,
        loader: suspend () -> Pair<ChargingError, Any?>
    ) {
        scope.launch {
            // The lock is keyed by the parameter data class, so equal filter values share one
            // lock. A second load with the same values waits and is then normally served from the
            // cache.
            mutexManager.withParamLock(param) {
                // The city list is loaded under the "all-cities" key, which no parameter set can
                // equal, so this nested lock cannot collide with the outer one.
                if (!isCitiesLoaded()) {
                    // Ensure cities are loaded before queries that require cities
                    loadCities()
                }

                val cachedValue: Any? = getCachedValue(param, cache)
                if (cachedValue != null) {
                    // Cache not expired – load from cache
                    liveData.setValueIfChanged(cachedValue)
                    // true reports that the value came from the cache; the backend path passes
                    // false.
                    onStatisticLoaded?.let { it.invokeMainIfActive(owner, true) }
                    return@withParamLock
                }

                // No valid cache entry – call backend
                onStatisticLoadStarted?.let { it.invokeMainIfActive(owner) }
                val (error, result) = loader()
                // On error, neither the LiveData nor the cache is touched, so the previous value
                // stays visible and the next call retries.
                if (error.isSuccess) {
                    liveData.setValueIfChanged(result)
                    updateCache(param, result, cache)
                    onStatisticLoaded?.let { it.invokeMainIfActive(owner, false) }
                } else {
                    onStatisticLoadError?.let { it.invokeMainIfActive(owner) }
                }
            }
        }
    }

    /**
     * Loads the city list once using a global mutex and coroutine-based blocking via suspendCoroutine.
     */
    private suspend fun loadCities(): Boolean = mutexManager.withParamLock("all-cities") {
        // If already loaded, early return
        if (isCitiesLoaded()) return@withParamLock true

        // Coroutine will suspend until fetchCities calls resume(...)
        citiesLoading = true
        // fetchCities must invoke exactly one of onSuccess or onError. Otherwise this coroutine
        // stays suspended and keeps holding the "all-cities" lock.
        return@withParamLock suspendCoroutine<Boolean> { cont ->
            fetchCities(getRepository(),
                onSuccess = { cities: List<City>? ->
                    // Update LiveData and state
                    citiesData.postValue(cities ?: emptyList())
                    citiesLoaded = true
                    citiesLoading = false
                    cont.resume(true)
                },
                onError = {
                    citiesLoading = false
                    cont.resume(false)
                }
            )
        }
    }

    companion object {
        /**
         * Uses the same coordinates as the fallback in citiesByDistance.
         */
        private val DEFAULT_CITY = City(-1, "Unbekannt", 51.141483f, 10.400742f, 0,0, null)

        /**
         * Notifies listener with success or error.
         */
        private fun notifyResult(
            onSuccess: (List<City>?) -> Unit,
            onError: () -> Unit,
            error: ChargingError,
            result: List<City>?
        ) {
            if (error.isSuccess) {
                onSuccess(result)
            } else {
                onError()
            }
        }

        /**
         * Requests the city list from the repository and dispatches the result.
         */
        @Synchronized
        private fun fetchCities(
            repository: StatisticsRepository,
            onSuccess: (List<City>?) -> Unit,
            onError: () -> Unit
        ) {
            // @Synchronized on the companion locks the companion instance, not this ViewModel.
            repository.fetchCityStatistics { error, cities ->
                @Suppress("UNCHECKED_CAST")
                notifyResult(onSuccess, onError, error, cities as List<City>?)
            }
        }
    }

    /**
     * Returns the cached city list.
     */
    val cities: LiveData<List<City>>
        get() = citiesData
    /**
     * Returns true if cities are loaded.
     */
    fun isCitiesLoaded(): Boolean {
        return citiesLoaded
    }

    /**
     * Reload cities.
     */
    fun refreshCities() {
        // The list comes synchronously from the repository. The filter is then restored against
        // this new list, so a saved city name can be matched.
        val cities: List<City>? = getRepository().cities
        citiesData.postValue(cities)
        filter.restore(application, cities)
    }

    fun clearCurrent() {
        // postValue allows calling this from any thread. Observers receive the null later, not
        // immediately.
        _currentData.postValue(null)
    }

    fun clearAggregated() {
        _aggregatedData.postValue(null)
    }

    /**
     * Computes the list of cities sorted by distance from the GPS position or
     * the default Germany coordinates if GPS is unavailable.
     */
    val citiesByDistance: MutableList<CityDistance>?
        get() {
            val cities = citiesData.value
            // Returns null for an empty list. Throws if citiesData holds null, which refreshCities
            // can post.
            if (cities!!.isEmpty()) return null

            // Location.distanceBetween writes the distance in metres to index 0 and the bearings
            // to indices 1 and 2.
            val results: FloatArray = FloatArray(3)
            val citiesByDistance = mutableListOf<CityDistance>()

            val locationLat: Float = if (gpsLatitude == null || gpsLatitude!!.toDouble() == Double.MIN_VALUE)
                51.141483f
            else
                gpsLatitude!!
            val locationLon: Float = if (gpsLongitude == null || gpsLongitude!!.toDouble() == Double.MIN_VALUE)
                10.400742f
            else
                gpsLongitude!!
            // If either coordinate is exactly 0, every distance becomes 0. Because sortWith is
            // stable, the result then keeps the order of the city list.
            val isGpsInvalid: Boolean = locationLat == 0f || locationLon == 0f

            for (c in cities) {
                Location.distanceBetween(
                    locationLat.toDouble(),
                    locationLon.toDouble(),
                    c.latitude.toDouble(),
                    c.longitude.toDouble(),
                    results
                )
                // Metres to kilometres, for example 12,345 m becomes 12.345.
                val dist = if (isGpsInvalid) 0f else results[0] / 1000f
                citiesByDistance.add(CityDistance.createCity(c, dist))
            }

            // Ascending, so the nearest city comes first.
            citiesByDistance.sortWith { o1, o2 -> compareByDistance(o1, o2) }
            return citiesByDistance
        }

    /**
     * Comparator wrapper to compare city distances for sorting.
     */
    private fun compareByDistance(o1: CityDistance, o2: CityDistance): Int {
        return o1.distance.compareTo(o2.distance)
    }

    /**
     * Load aggregated statistics for the current filter.
     */
    fun loadAggregated(
        lifecycleOwner: LifecycleOwner,
        onStatisticLoaded: ((Boolean) -> Unit)?,
        onStatisticLoadError: (() -> Unit)?,
        onStatisticLoadStarted: (() -> Unit)?
    ) {
        // Both dates are part of the cache key. For example, LAST_WEEK spans today minus 7 days to
        // today minus 1 day. After midnight the key changes, so entries from the previous day are
        // never reused.
        val params: AggregatedParamSet = AggregatedParamSet(
            filter.fuelType.value, filter.city, filter.timeFrame.getStartDate(), filter.timeFrame.yesterdayDate
        )

        launchLoad(
            params, aggregatedCache, lifecycleOwner,
            onStatisticLoaded, onStatisticLoadError, onStatisticLoadStarted,
            _aggregatedData
        ) {
            suspendCoroutine { cont ->
                getRepository().fetchAggregatedStatistics(
                    params.fuelType, params.startDate, params.endDate
                ) { error, result ->
                    cont.resume(Pair(error, result))
                }
            }
        }
    }

    /**
     * Load current statistics for the current fuel type.
     */
    fun loadCurrent(
        lifecycleOwner: LifecycleOwner,
        onStatisticLoaded: ((Boolean) -> Unit)?,
        onStatisticLoadError: (() -> Unit)?,
        onStatisticLoadStarted: (() -> Unit)?
    ) {
        val params = CurrentParamSet(filter.fuelType.value)

        launchLoad(
            params, currentCache, lifecycleOwner,
            onStatisticLoaded, onStatisticLoadError, onStatisticLoadStarted,
            _currentData
        ) {
            suspendCoroutine { cont ->
                getRepository().fetchCurrentStatistics(params.fuelType) { error, result ->
                    cont.resume(Pair(error, result))
                }
            }
        }
    }

    /**
     * Load history statistics for the browsed city and timeframe.
     */
    fun loadHistory(
        lifecycleOwner: LifecycleOwner,
        onStatisticLoaded: ((Boolean) -> Unit)?,
        onStatisticLoadError: (() -> Unit)?,
        onStatisticLoadStarted: (() -> Unit)?
    ) {
        // Throws if filter.city is null. intraDay is true only for YESTERDAY, while state and
        // country are always requested.
        val params: HistoryParamSet = HistoryParamSet(
            filter.fuelType.value,
            filter.city!!,
            filter.timeFrame.getStartDate(),
            filter.timeFrame.yesterdayDate,
            filter.timeFrame === TimeFrame.YESTERDAY,
            true, true
        )

        launchLoad(
            params, historyCache, lifecycleOwner,
            onStatisticLoaded, onStatisticLoadError, onStatisticLoadStarted,
            _historyData
        ) {
            suspendCoroutine { cont ->
                getRepository().fetchHistoryStatistics(
                    params.fuelType, params.city, params.startDate, params.endDate,
                    params.intraDay, params.state, params.country
                ) { error, result ->
                    cont.resume(Pair(error, result))
                }
            }
        }
    }

    // LiveData accessors needed by fragments
    val aggregatedData: LiveData<Any?>
        get() = _aggregatedData

    val currentData: LiveData<Any?>
        get() = _currentData

    val historyData: LiveData<Any?>
        get() = _historyData

    fun setSelectedTab(tab: String) {
        // Writes to the preference only on an actual change. Setting value directly requires the
        // main thread.
        if (_selectedTab.value != tab) {
            _selectedTab.value = tab
            val prefs = PreferenceManager.getDefaultSharedPreferences(application)
            prefs.edit {
                putString("history.current.tab", tab)
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    /**
     * Holds the statistics filter settings.
     */
    class StatisticsFilter {
        var city: City? = DEFAULT_CITY
            private set
        var fuelType = DEFAULT_FUEL_TYPE
            private set
        var timeFrame = DEFAULT_TIME_FRAME
            private set
        var order = DEFAULT_ORDER
            private set
        private val listeners: MutableList<FilterListener> = ArrayList()

        fun addListener(l: FilterListener): Boolean {
            return listeners.add(l)
        }

        fun removeListener(l: FilterListener): Boolean {
            return listeners.remove(l)
        }

        fun init(manager: StatisticsViewModel) {
            // select closest city
            if (manager.searchQuery != null && !manager.cities.value!!.isEmpty() && manager.gpsLatitude != null && manager.gpsLongitude != null) {
                if (city == null || city == DEFAULT_CITY) {
                    val sorted = manager.citiesByDistance
                    // sorted is non-null here because the city list was just checked to be
                    // non-empty.
                    setCity(manager.application, sorted!![0].city)
                }
            }
            if (city == null || city == DEFAULT_CITY) {
                // select first city
                if (!manager.cities.value!!.isEmpty()) {
                    setCity(manager.application, manager.cities.value!![0])
                }
            }
            if (city == null) {
                // default city as last fallback
                setCity(manager.application, DEFAULT_CITY)
            }
        }

        /**
         * Notifies all registered FilterListeners about a change.
         *
         * @param key The key identifying what was changed
         */
        protected fun notifyListeners(key: Int) {
            for (listener in listeners) {
                listener.onChanged(key)
            }
        }

        /**
         * Restores the filter settings from preferences.
         */
        fun restore(context: Context, cities: List<City>?) {
            val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // save always writes all four keys together, so a saved city name is used as the
            // marker that the other three were saved too. If the name is not in the given list,
            // city stays unchanged.
            if (pref.getString("pref.statistics.city", null) != null) {
                // if city was saved, try to find the city object
                if (cities != null) {
                    val cityStr = pref.getString("pref.statistics.city", null)
                    val foundCity = cities.firstOrNull { it.name == cityStr }
                    if (foundCity != null) city = foundCity
                }
                // Enum ordinals are stored. Reordering or removing entries changes what saved
                // values mean, and an out-of-range ordinal throws.
                fuelType = Spritsorte.entries[pref.getInt("pref.statistics.fueltype", DEFAULT_FUEL_TYPE.ordinal)]
                timeFrame = TimeFrame.entries[pref.getInt("pref.statistics.timeframe", DEFAULT_TIME_FRAME.ordinal)]
                order = Order.entries[pref.getInt("pref.statistics.order", DEFAULT_ORDER.ordinal)]
            }
        }

        /**
         * Setzt die ausgewählte Stadt und speichert in den Preferences.
         *
         * @param context das Android-Context für SharedPreferences
         * @param city    die neue City
         */
        fun setCity(context: Context, city: City) {
            // Listeners are notified and preferences written only on an actual change. Listener
            // keys: 1 city, 2 fuel type, 3 time frame, 4 order.
            if (city != this.city) {
                this.city = city
                notifyListeners(1)
                save(context)
            }
        }

        /**
         * Setzt den Kraftstofftyp und speichert in den Preferences.
         *
         * @param context das Android-Context für SharedPreferences
         * @param fueltype  neue Spritsorte
         */
        fun setFuelType(context: Context, fueltype: Spritsorte) {
            if (this.fuelType != fueltype) {
                this.fuelType = fueltype
                notifyListeners(2)
                save(context)
            }
        }

        //region Zeitframe

        /**
         * Setzt den zeitlichen Filter (Timeframe) und speichert in den Preferences.
         *
         * @param context das Android-Context für SharedPreferences
         * @param timeFrame neuer TimeFrame
         */
        fun setTimeFrame(context: Context, timeFrame: TimeFrame) {
            if (this.timeFrame != timeFrame) {
                this.timeFrame = timeFrame
                notifyListeners(3)
                save(context)
            }
        }

        /**
         * Setzt die Sortierreihenfolge (Order) und speichert in den Preferences.
         *
         * @param context das Android-Context für SharedPreferences
         * @param order     neue Order
         */
        fun setOrder(context: Context, order: Order) {
            if (order != this.order) {
                this.order = order
                notifyListeners(4)
                save(context)
            }
        }

        //endregion
        /**
         * Speichert den aktuellen Filterzustand in den SharedPreferences.
         *
         * @param context das Android-Context für SharedPreferences
         */
        fun save(context: Context) {
            val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            pref.edit {
                // A null city writes null, which SharedPreferences treats as removing the key.
                // restore then skips all four values.
                putString("pref.statistics.city", city?.name)
                putInt("pref.statistics.fueltype", fuelType.ordinal)
                putInt("pref.statistics.timeframe", timeFrame.ordinal)
                putInt("pref.statistics.order", order.ordinal)
            }
        }

        /**
         * Listener interface for notification when the filter changes.
         */
        fun interface FilterListener {
            fun onChanged(key: Int)
        }

        companion object {
            private val DEFAULT_FUEL_TYPE = Spritsorte.Diesel
            private val DEFAULT_TIME_FRAME = TimeFrame.LAST_MONTH
            private val DEFAULT_ORDER = Order.AVG_PRICE
        }
    }

    /**
     * Sets the search parameters and, if both are given, the GPS position.
     */
    fun setSearchParams(query: String?, lat: Float, lon: Float, fuelType: Spritsorte, gpsLat: Double?, gpsLon: Double?) {
        searchQuery = query
        latitude = lat
        longitude = lon
        this.fuelType = fuelType
        // The GPS position changes only when both coordinates are given; otherwise the previous
        // position is kept.
        if (gpsLat != null && gpsLon != null) {
            gpsLatitude = gpsLat.toFloat()
            gpsLongitude = gpsLon.toFloat()
        }
    }
}

/**
 * Runs the block only if there is no [lifecycleOwner] or it is at least started.
 */
fun (() -> Unit).invokeIfActive(
    lifecycleOwner: LifecycleOwner?
) {
    // A null owner counts as active, so callers without a lifecycle always get the block run.
    if((lifecycleOwner == null || lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))) {
        this.invoke()
    }
}

/**
 * Runs the block with [value] only if there is no [lifecycleOwner] or it is at least started.
 */
fun <T> ((T) -> Unit).invokeIfActive(
    lifecycleOwner: LifecycleOwner?, value: T
) {
    if((lifecycleOwner == null || lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))) {
        this.invoke(value)
    }
}

/**
 * Moves to the main thread before checking the lifecycle, so both the check and the block run
 * there. It suspends until the block has run or been skipped.
 */
suspend fun (() -> Unit).invokeMainIfActive(lifecycleOwner: LifecycleOwner?) {
    withContext(Dispatchers.Main) {
        this@invokeMainIfActive.invokeIfActive(lifecycleOwner)
    }
}

suspend fun <T> ((T) -> Unit).invokeMainIfActive(lifecycleOwner: LifecycleOwner?, value: T) {
    withContext(Dispatchers.Main) {
        this@invokeMainIfActive.invokeIfActive(lifecycleOwner, value)
    }
}
