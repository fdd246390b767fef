/*
 * Publishes a single State for the favourites and price-alarm screen: whether any favourites
 * exist, the alarm's active flag and price, and whether a request is pending. Listeners on the
 * alarm manager and the favourites provider both trigger a rebuild of State. refreshFavorites and
 * syncFavorites each start an alarm operation and return their own LiveData carrying the result. A
 * pending-request counter keeps the loading flag true until every started operation has reported
 * back.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoritesProvider
import de.lansavia.clevertanken.backend.tanken.model.favorites.OnFavoritesChangedListener
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.tools.PriceAlarmManager

class FavoritesViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * reason is nullable here, but the alarm callbacks always supply an Int.
     */
    data class RequestResult(val success: Boolean, val reason: Int?) {
    }

    /**
     * Data class equality lets publishState skip identical states.
     */
    data class State(
        private val hasFavorites: Boolean,
        val active: Boolean,
        val price: Float,
        val loading: Boolean
    ) {

    }

    /**
     * The number of alarm operations started but not yet answered. State.loading is true while
     * this is above 0.
     */
    private var pendingRequests: Int = 0
    /**
     * Both singletons are resolved lazily, but the init block touches them at once, so in practice
     * they are created at construction.
     */
    private val tools: Lazy<PriceAlarmManager> = lazy { createTools() }
    private val favorites: Lazy<FavoritesProvider<*>> = lazy { createFavoritesStore() }
    private val stateLive = MutableLiveData(State(false, false, 0f, false))
    private val favoriteListener = object : PriceAlarmManager.AlarmStateListener {
        override fun onStateChanged(state: PriceAlarmManager.AlarmState) {
            refreshState()
        }
    }
    private val favoritesListener = object : OnFavoritesChangedListener {
        override fun onAdded(stationId: Int) {
            refreshState()
        }

        override fun onRemoved(stationId: Int) {
            refreshState()
        }
    }

    private fun createFavoritesStore() =
        GasStationFavoritesProvider.getInstance(getApplication<Application>().applicationContext)

    private fun getFavoritesProvider() = favorites.value

    private fun refreshState() {
        publishState()
    }

    /**
     * Rebuilds State from the live sources and assigns it only when it differs. LiveData.setValue
     * requires the main thread, so the listeners and callbacks that end up here must run on it.
     */
    private fun publishState() {
        val newState = State(
            getFavoritesProvider().favoriteCount > 0,
            getTools().isActive,
            getTools().currentPrice,
            pendingRequests > 0
        )
        if (stateLive.value != newState) {
            stateLive.value = newState
        }
    }

    private fun createTools() =
        PriceAlarmManager.getOrCreate(getApplication<Application>().applicationContext)

    private fun getTools() = tools.value

    /**
     * Calls enableAlarm on the alarm manager. With two overlapping calls, pendingRequests goes to
     * 2; the first answer leaves 1 so loading stays true, and the second brings it to 0.
     */
    fun refreshFavorites(): LiveData<RequestResult> {
        val result = MutableLiveData<RequestResult>()
        pendingRequests++
        publishState()
        getTools().enableAlarm(getApplication<Application>().applicationContext,
            object : PriceAlarmManager.AlarmCallback {
                override fun onResult(success: Boolean, reason: Int) {
                    setPendingRequests(getPendingRequests() - 1)
                    refreshState()
                    // A new LiveData is made per call, so each caller only sees its own outcome.
                    result.value = RequestResult(success, reason)
                }
            })
        return result
    }

    private fun getPendingRequests(): Int {
        return pendingRequests
    }

    private fun setPendingRequests(value: Int) {
        pendingRequests = value
    }

    /**
     * Follows the same counter pattern as refreshFavorites, but calls removeAlarm.
     */
    fun syncFavorites(): LiveData<RequestResult> {
        val result = MutableLiveData<RequestResult>()
        pendingRequests++
        publishState()
        getTools().removeAlarm(getApplication<Application>().applicationContext,
            object : PriceAlarmManager.AlarmCallback {
                override fun onResult(success: Boolean, reason: Int) {
                    setPendingRequests(getPendingRequests() - 1)
                    refreshState()
                    result.value = RequestResult(success, reason)
                }
            })
        return result
    }

    fun getStateLive(): LiveData<State> {
        return stateLive
    }

    /**
     * Returns true without checking on releases before Android 13, since POST_NOTIFICATIONS is
     * only a runtime permission from that level.
     */
    fun canPostNotifications(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * A null price is passed through to adjustPrice unchanged.
     */
    fun setPrice(price: Float?) {
        getTools().adjustPrice(price)
        publishState()
    }

    override fun onCleared() {
        super.onCleared()
        getTools().removeStateListener(favoriteListener)
        getFavoritesProvider().unregisterListener(favoritesListener)
    }

    /**
     * Registers both listeners before the first publish, so a change made right after construction
     * still rebuilds State.
     */
    init {
        getTools().addStateListener(favoriteListener)
        getFavoritesProvider().registerListener(favoritesListener)
        publishState()
    }

}
