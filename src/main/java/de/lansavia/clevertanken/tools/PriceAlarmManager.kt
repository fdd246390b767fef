/*
 * Keeps the state of a single price alarm: its active flag, sync flag, target price and fuel type.
 * The state is loaded from AppPreferences on creation and written back as it changes. Each private
 * setter pushes a new AlarmState to weakly held listeners, but only when it differs from the last
 * one sent. Enabling passes consent, fuel type and push token checks before the backend
 * registration, whose callback marks the alarm active, persists it and then uploads the favorite
 * ids. Favorite changes mark the alarm unsynced and resend the favorites, and a consent change
 * removes an active alarm that has lost consent.
 */
package de.lansavia.clevertanken.tools

import android.content.Context
import android.widget.Toast
import app.log.DebugLog
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.BaseService
import de.lansavia.clevertanken.backend.ServiceCallback
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils
import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoritesProvider
import de.lansavia.clevertanken.backend.tanken.model.favorites.OnFavoritesChangedListener
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider
import de.lansavia.clevertanken.services.MyFirebaseMessagingService
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode

class PriceAlarmManager(
    applicationContext: Context,
) {
    private val context: Context = applicationContext
    /**
     * Created on first use, so construction does not build the service until a backend request is
     * made.
     */
    private val service: CleverTankenService by lazy {
        CleverTankenService(context, AuthRepository.getInstance(context))
    }
    private val favorites: FavoritesProvider<*> by lazy { GasStationFavoritesProvider.getInstance(context) }

    private var active: Boolean = false
    /**
     * True once the backend holds the current favorite ids; it is reset to false on every favorite
     * change.
     */
    private var synced: Boolean = false
    private var fuelType: Spritsorte? = null
    /**
     * Stays 0 after loading unless the stored alarm is active.
     */
    private var price: Float = 0f
    /**
     * Last state pushed to listeners, used to suppress repeated notifications of an unchanged
     * state.
     */
    private var lastState: AlarmState? = null
    /**
     * Held as weak references, so registering here does not keep a listener alive.
     */
    private val listeners = ArrayList<WeakReference<AlarmStateListener>>()
    private val favoritesListener = FavoritesChangeListener()
    /**
     * Re-checks the alarm whenever consent changes and removes it if consent was withdrawn.
     */
    private val consentListener = ConsentExtension.ConsentListener { verifyAlarm() }

    /**
     * Result of an alarm request. Error codes: 0 success, 1 backend error,
     * 2 missing push token, 3 no consent, 4 no fuel type selected.
     */
    fun interface AlarmCallback {
        fun onResult(success: Boolean, errorCode: Int)
    }

    /**
     * The order matters: preferences must be loaded before checkIdType and the fuel type test read
     * active and fuelType, and verifyAlarm runs last so it sees the loaded state. The listener
     * list is still empty here, so the setters only update lastState.
     */
    init {
        favorites.registerListener(favoritesListener)
        ConsentExtension.listeners.add(consentListener)
        loadPreferences(applicationContext)
        checkIdType(applicationContext)
        // An alarm stored as active without a fuel type cannot be sent again, because
        // registerAlarm rejects it with code 4.
        if (active && fuelType == null) {
            Toast.makeText(applicationContext, applicationContext.getString(StringResourceIds.priceAlarmResetRequired), Toast.LENGTH_LONG).show()
        }
        verifyAlarm()
    }

    private fun loadPreferences(context: Context) {
        setActive(AppPreferences.isPriceAlarmActive(context))
        setSynced(AppPreferences.isPriceAlarmSynced(context))
        setFuelType(AppPreferences.getPriceAlarmSpritsorte(context))
        if (active) setPrice(AppPreferences.getPriceAlarmPrice(context))
        DebugLog.debug(TAG, "price alarm state active: $active")
        DebugLog.debug(TAG, "price alarm state synced: $synced")
        DebugLog.debug(TAG, "price alarm state spritsorte: $fuelType")
    }

    private fun checkIdType(context: Context) {
        val savedType = AppPreferences.getPriceAlarmIdType(context)
        val requiredType = BackendUtils.getUsedIdType()
        // The user is only warned here; the stored state is left unchanged.
        if (active && savedType != requiredType) {
            Toast.makeText(this.context, this.context.getString(StringResourceIds.priceAlarmResetRequired), Toast.LENGTH_LONG).show()
        }
    }

    val isActive: Boolean get() = active
    val fuelTypeId: Spritsorte? get() = fuelType
    val currentPrice: Float get() = price

    /**
     * Sends the existing settings again without a callback; an inactive alarm is left alone.
     */
    fun reregisterAlarm(context: Context) {
        if (active) {
            DebugLog.debug(TAG, "reregistering price alarm")
            enableAlarm(context, null)
        }
    }

    fun addStateListener(listener: AlarmStateListener) {
        listeners.add(WeakReference(listener))
    }

    /**
     * Matches by equality with each referent, collects every matching entry first and removes them
     * afterwards, so the list is not changed while it is being iterated.
     */
    fun removeStateListener(listener: AlarmStateListener) {
        val itr = listeners.iterator()
        val removeList = ArrayList<WeakReference<AlarmStateListener>>()
        while (itr.hasNext()) {
            val wr = itr.next()
            val cur: AlarmStateListener? = wr.get()
            if (cur == listener) {
                removeList.add(wr)
            }
        }
        listeners.removeAll(removeList)
    }

    private fun notifyStateChanged() {
        // Example: loading active=true when active was false yields a state unequal to lastState,
        // so the listeners run; setting the same value again sends nothing.
        val state = AlarmState(active, synced, price, fuelType)
        if (lastState != state) {
            val itr = listeners.iterator()
            while (itr.hasNext()) {
                // A listener that has been collected yields null and is skipped.
                val listener: AlarmStateListener? = itr.next().get()
                listener?.onStateChanged(state)
            }
            lastState = state
        }
    }

    /**
     * The sync flag is not written here; writeSyncState stores it separately.
     */
    private fun persistState(context: Context) {
        AppPreferences.setPriceAlarmActive(context, active)
        AppPreferences.setPriceAlarmPrice(context, price)
        AppPreferences.setPriceAlarmSpritsorte(context, fuelType)
    }

    private fun writeFuelType(context: Context) {
        DebugLog.debug(TAG, "saving spritsorte: $fuelType")
        AppPreferences.setPriceAlarmSpritsorte(context, fuelType)
    }

    private fun writeSyncState(context: Context) {
        DebugLog.debug(TAG, "saving sync state: $synced")
        AppPreferences.setPriceAlarmSynced(context, synced)
    }

    private fun setActive(active: Boolean) {
        this.active = active
        notifyStateChanged()
    }

    private fun setActiveAndPersist(context: Context, active: Boolean) {
        setActive(active)
        persistState(context)
    }

    private fun setSynced(synced: Boolean) {
        this.synced = synced
        notifyStateChanged()
    }

    private fun setFuelType(fuelType: Spritsorte?) {
        this.fuelType = fuelType
        notifyStateChanged()
    }

    private fun setPrice(price: Float) {
        this.price = price
        notifyStateChanged()
    }

    private fun syncFavorites(context: Context) {
        // Nothing to sync without an active alarm and a fuel type.
        if (!active || fuelType == null) return
        getCleverTankenService().updateFavorites(BackendUtils.DEVICE_ID, GasStationFavoritesProvider.getInstance(context).favoriteIds,
            object : ServiceCallback<Void> {
                override fun onSuccess(statusCode: Int, result: Void?) {
                    // The fuel type is read again when the reply arrives, so the value stored is
                    // the current one rather than the one at request time.
                    setSynced(true)
                    writeSyncState(context)
                    writeFuelType(context)
                    AppPreferences.savePriceAlarm(context, fuelTypeId!!.value)
                }

                override fun onError(errorMsg: BaseService.Error?) {
                    DebugLog.error(TAG, "unable to update favorites: ${errorMsg?.message ?: "no message"}")
                }
            })
    }

    private fun getFavoritesProvider(): FavoritesProvider<*> = favorites

    private fun getCleverTankenService(): CleverTankenService = service

    /**
     * Starts with the stored push token and attempt 0, so an empty token still gets one refresh.
     */
    fun enableAlarm(context: Context, callback: AlarmCallback?) {
        registerAlarm(context, AppPreferences.getFcmToken(context), 0, callback)
    }

    fun setFuelTypeAndLowestPrice(fuelType: Spritsorte, stationList: List<Tankstelle>?) {
        setFuelType(fuelType)
        DebugLog.debug(TAG, "spritsorte for price alarm: ${fuelType.name} (id: ${fuelType.value})")
        // Only an inactive alarm gets a suggested price, so the price of a running alarm is kept.
        if (!active && !stationList.isNullOrEmpty()) {
            // stations without a current price count as 9.999
            val min: Float = stationList.map { it.getAktuellerPreis()?.preis ?: 9.999f }.min()
            // Every station lacked a price, so there is no basis for a suggestion and the old
            // price stays.
            if (min == 9.999f) return
            // Example: a lowest price of 1.80 gives 1.79 after subtracting one cent and rounding
            // to two places.
            setPrice(roundPrice(min - 0.01f))
            DebugLog.debug(TAG, "price set to: $price")
        }
    }

    /**
     * Leaves the price unchanged when the new value is 0.01 or lower. A null value sets it to
     * 0.01. Returns the resulting price.
     */
    fun adjustPrice(value: Float?): Float {
        if (value == null || value > 0.01f) setPrice(value ?: 0.01f)
        return price
    }

    /**
     * On success the stored alarm is cleared and the manager becomes inactive and persists that.
     */
    fun removeAlarm(context: Context, callback: AlarmCallback?) {
        getCleverTankenService().removeAlarm(BackendUtils.DEVICE_ID, PriceAlarmRemoveCallback(context, this, callback))
    }

    /**
     * The checks run in a fixed order (consent, then fuel type, then token), so the first one that
     * fails decides the error code.
     */
    private fun registerAlarm(context: Context, token: String?, attempt: Int, callback: AlarmCallback?) {
        DebugLog.debug(TAG, "using token: $token")
        if (!hasConsent()) {
            callback?.onResult(false, 3)
            return
        }
        val fuelTypeId = this.fuelType
        if (fuelTypeId == null) {
            callback?.onResult(false, 4)
            return
        }
        if (token.isNullOrEmpty()) {
            // only one retry after requesting a fresh push token
            if (attempt > 0) {
                DebugLog.error(TAG, "Cannot activate price alarm -> missing token")
                callback?.onResult(false, 2)
                return
            }
            // The fresh token re-enters this method with attempt 1, so a second empty token ends
            // with code 2 instead of another request.
            MyFirebaseMessagingService.requestTokenWithCallback(context) { tkn ->
                registerAlarm(context, tkn, attempt + 1, callback)
            }
            return
        }
        // Price and fuel type are sent as they are now, and the favorite ids go along in the same
        // request.
        getCleverTankenService().registerAndSetAlarm(BackendUtils.DEVICE_ID, token, price, fuelTypeId.value,
            getFavoritesProvider().favoriteIds, PriceAlarmRegisterCallback(context, fuelTypeId, this, callback))
    }

    private fun verifyAlarm() {
        // Called from init and from the consent listener; the user is told only when the removal
        // succeeds.
        if (active && !hasConsent()) {
            removeAlarm(context, object : AlarmCallback {
                override fun onResult(success: Boolean, errorCode: Int) {
                    if (success) Toast.makeText(context, context.getString(StringResourceIds.priceAlarmRemoved), Toast.LENGTH_LONG)
                        .show()
                }
            })
        }
    }

    private fun hasConsent(): Boolean = ConsentExtension.hasFirebaseConsent(context)

    /**
     * Both events clear and store the sync flag before the upload, so a failed upload leaves
     * synced stored as false.
     */
    private inner class FavoritesChangeListener : OnFavoritesChangedListener {
        override fun onAdded(favoriteId: Int) {
            setSynced(false)
            writeSyncState(context)
            syncFavorites(context)
        }

        override fun onRemoved(favoriteId: Int) {
            setSynced(false)
            writeSyncState(context)
            syncFavorites(context)
        }
    }

    private class PriceAlarmRegisterCallback(
        private val context: Context,
        private val spritsorte: Spritsorte,
        private val manager: PriceAlarmManager,
        private val callback: AlarmCallback?
    ) :
        ServiceCallback<Void> {
        /**
         * Marks the alarm active before syncFavorites, which returns early while active is false.
         */
        override fun onSuccess(statusCode: Int, result: Void?) {
            AppPreferences.savePriceAlarm(context, spritsorte.value)
            manager.setActiveAndPersist(context, true)
            manager.syncFavorites(context)
            callback?.onResult(true, 0)
        }

        override fun onError(errorMsg: BaseService.Error?) {
            callback?.onResult(false, 1)
        }
    }

    private class PriceAlarmRemoveCallback(
        private val context: Context,
        private val manager: PriceAlarmManager,
        private val callback: AlarmCallback?
    ) :
        ServiceCallback<Void> {
        /**
         * Clears the stored alarm, then persists active=false together with the current price and
         * fuel type through setActiveAndPersist.
         */
        override fun onSuccess(statusCode: Int, result: Void?) {
            AppPreferences.clearPriceAlarm(context)
            manager.setActiveAndPersist(context, false)
            callback?.onResult(true, 0)
        }

        override fun onError(errorMsg: BaseService.Error?) {
            callback?.onResult(false, 1)
        }
    }

    interface AlarmStateListener {
        fun onStateChanged(state: AlarmState)
    }

    /**
     * Compared field by field, which lets notifyStateChanged skip duplicate states.
     */
    class AlarmState(private val active: Boolean, private val synced: Boolean,
                     private val price: Float, private val fuelType: Spritsorte?) {
        override fun toString(): String {
            return "State(active=$active, synced=$synced, price=$price, fuelType=$fuelType)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AlarmState) return false
            if (active != other.active) return false
            if (synced != other.synced) return false
            // Uses compareTo instead of == so that equality agrees with Float.hashCode; for
            // example, NaN equals NaN.
            if (price.compareTo(other.price) != 0) return false
            if (fuelType != other.fuelType) return false
            return true
        }

        override fun hashCode(): Int {
            var result = active.hashCode()
            result = 31 * result + synced.hashCode()
            result = 31 * result + price.hashCode()
            result = 31 * result + (fuelType?.hashCode() ?: 0)
            return result
        }
    }

    companion object {
        private val TAG = LogTag.TAG
        private var instance: PriceAlarmManager? = null

        @JvmStatic
        fun getOrCreate(context: Context): PriceAlarmManager {
            if (instance == null) {
                instance = PriceAlarmManager(context)
            }
            return instance!!
        }

        private fun roundPrice(value: Float): Float {
            // Goes through the float's double value and rounds half up to two decimals.
            return BigDecimal(value.toDouble()).setScale(2, RoundingMode.HALF_UP).toFloat()
        }
    }
}
