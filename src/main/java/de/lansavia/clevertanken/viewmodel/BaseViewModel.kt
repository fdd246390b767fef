/*
 * Mirrors five app-wide sources into LiveData that screens can observe: current location, login
 * state, ad-display state, selected drive and a loading flag. Each source gets a listener that
 * re-reads its current value and pushes it through setValueIfChanged, which also calls an open
 * hook that subclasses override. The init block registers the listeners and onCleared removes
 * them. beginLoading and endLoading must be called in pairs, because loadingLive follows a shared
 * counter rather than a boolean.
 */
package de.lansavia.clevertanken.viewmodel

import app.ads.AdManager
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.backend.ILocationProvider
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.tools.AdBannerUtils.shouldShowAds
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation
import app.settings.FusedLocationProvider

open class BaseViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * Wraps a bare coordinate pair as a DisplayableStation. hasLocation is fixed to true because
     * an instance is only built once the location source has returned a location.
     */
    data class UserLocation(private val latitude: Double, private val longitude: Double) : DisplayableStation {
        override fun getLatitude(): Double = latitude
        override fun getLongitude(): Double = longitude
        override fun hasLocation(): Boolean = true
    }

    /**
     * Property initializers run top to bottom, so these source fields must stay declared above the
     * LiveData fields whose starting values read them; otherwise those reads would see null.
     */
    private val locationSource: FusedLocationProvider =
        FusedLocationProvider.getInstance(application)
    private val purchaseManager: InAppPurchaseManager =
        (application as CleverTankenApplication).getPurchaseManager()
    private val authRepository: AuthRepository = AuthRepository.getInstance(application)
    private val appSettings: AppSettings = AppSettings.getInstance(application)
    /**
     * The AdManager is built on the first getMapProvider call, not when the view model is
     * constructed.
     */
    private val lazyHelper = lazy { AdManager.obtain(application, false) }
    private val loadingLive = MutableLiveData(false)
    /**
     * Starts as null when the location source has no current location.
     */
    private val userLocationLive = MutableLiveData(getUserLocation())
    /**
     * The "online" flag holds the result of shouldShowAds, not a network check.
     */
    private val onlineLive = MutableLiveData(isOnline())
    private val loggedInLive = MutableLiveData(isLoggedIn())
    private val driveLive = MutableLiveData(getCurrentDrive())
    /**
     * Counts nested loading operations. Only transitions between 0 and nonzero change loadingLive.
     */
    private var loadingCount = 0
    private val loginListener: AuthRepository.OnLoginStateChangedListener =
        AuthRepository.OnLoginStateChangedListener {
            onLoginStateChanged()
        }
    /**
     * All three callbacks do the same thing. The sku and error are ignored, and the ad-display
     * state is recomputed after any purchase event.
     */
    private val purchaseListener: InAppPurchaseManager.PurchaseCallback =
        object : InAppPurchaseManager.PurchaseCallback {
            override fun onReady(src: InAppPurchaseManager) {
                getOnlineLiveData().setValueIfChanged(isOnlineState()) {
                    notifyPurchaseChanged(it)
                }
            }

            override fun onPurchaseError(src: InAppPurchaseManager, sku: String, error: String) {
                getOnlineLiveData().setValueIfChanged(isOnlineState()) {
                    notifyPurchaseChanged(it)
                }
            }

            override fun onPurchaseSuccess(src: InAppPurchaseManager, sku: String) {
                getOnlineLiveData().setValueIfChanged(isOnlineState()) {
                    notifyPurchaseChanged(it)
                }
            }
        }
    private val locationListener = ILocationProvider.OnLocationChangedListener { changed, latitude: Double, longitude: Double ->
        onLocationUpdated(changed, latitude, longitude)
    }
    private val driveListener = object : AppSettings.DriveListener {
        override fun onDriveChanged(drive: Drive) {
            driveLive.setValueIfChanged(getCurrentDrive()) { notifyDriveChanged(it) }
        }
    }

    /**
     * Ignores the changed flag and the coordinates passed in, and re-reads the current location
     * from locationSource instead.
     */
    private fun onLocationUpdated(changed: Boolean, latitude: Double, longitude: Double) {
        userLocationLive.setValueIfChanged(getUserLocation()) {
            notifyLocationChanged(it)
        }
    }

    private fun notifyLocationChanged(location: DisplayableStation?) {
        onLocationChanged(location)
    }

    private fun onLoginStateChanged() {
        loggedInLive.setValueIfChanged(isLoggedIn()) { notifyLoggedInChanged(it) }
    }

    private fun notifyLoggedInChanged(loggedIn: Boolean) {
        onLoggedInChanged(loggedIn)
    }

    protected fun getPurchaseManager() = purchaseManager

    fun getUserLocationLive(): LiveData<DisplayableStation?> = userLocationLive

    protected fun getLocationSource() = locationSource

    private fun notifyPurchaseChanged(value: Boolean) {
        onPurchaseChanged(value)
    }

    /**
     * Default no-op. Subclasses override it to react to the ad-display flag.
     */
    open fun onPurchaseChanged(value: Boolean?) {}

    fun getDriveLive(): LiveData<Drive> = driveLive

    private fun notifyDriveChanged(drive: Drive) {
        onDriveChanged(drive)
    }

    open fun onDriveChanged(drive: Drive) {}

    fun getOnlineLive(): LiveData<Boolean> = onlineLive

    private fun getOnlineLiveData() = onlineLive

    /**
     * Behaves the same as notifyLocationChanged, but is used only from the init block.
     */
    private fun notifyLocationUpdated(location: DisplayableStation?) {
        onLocationChanged(location)
    }

    fun getLoadingLive(): LiveData<Boolean> = loadingLive

    fun isLoading(): Boolean = loadingCount > 0

    private fun getUserLocation(): DisplayableStation? {
        val local = locationSource.getCurrentLocation()
        return local?.let { UserLocation(local.latitude, local.longitude) }
    }

    /**
     * Clamps at 0, and publishes only when the last operation ends. For example, with a count of
     * 2, one call leaves 1 with no update, and the next call reaches 0 and publishes false. A call
     * made at 0 leaves 0 and publishes nothing.
     */
    protected fun endLoading() {
        val old = loadingCount
        loadingCount = maxOf(0, loadingCount - 1)
        if (old == 1) {
            updateLoading()
        }
    }

    private fun updateLoading() {
        val active = isLoading()
        loadingLive.value = active
        onLoadingChanged(active)
    }

    /**
     * Publishes true only on the first of overlapping operations. Going from 0 to 1 updates, but
     * going from 1 to 2 does not.
     */
    protected fun beginLoading() {
        val old = loadingCount
        loadingCount++
        if (old == 0) {
            updateLoading()
        }
    }

    private fun isLoggedIn(): Boolean = authRepository.isTokenValid()

    private fun isOnline() = shouldShowAds(getApplication<Application>())

    private fun isOnlineState(): Boolean = isOnline()

    private fun getCurrentDrive() = appSettings.drive

    open fun onLoadingChanged(loading: Boolean) {

    }

    open fun onLocationChanged(location: DisplayableStation?) {

    }

    open fun onLoggedInChanged(loggedIn: Boolean?) {

    }

    /**
     * Removes each of the four listeners registered in init, so the long-lived singletons stop
     * holding this view model.
     */
    override fun onCleared() {
        super.onCleared()
        purchaseManager.unregisterListener(purchaseListener)
        locationSource.removeLocationListener(
            locationListener
        )
        authRepository.unregisterListener(
            loginListener
        )
        appSettings.unregisterListener(driveListener)
    }

    protected fun getMapProvider(): AdManager {
        return lazyHelper.value
    }

    protected fun getDriveRepository() = appSettings

    protected fun getAuthRepository() = authRepository

    /**
     * The nullable value is cast unchecked to T, so passing null for a non-null T is not caught
     * here.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> setValueIfChanged(live: MutableLiveData<T>, value: T?, onChanged: ((T) -> Unit)? = null) {
        live.setValueIfChanged(value as T, onChanged)
    }

    /**
     * Each source is re-read right after its listener is registered, so a change between the field
     * initializers and the registration still reaches the LiveData. The open hooks can run from
     * here, and they run before any subclass fields are initialized.
     */
    init {
        locationSource.addLocationListener(locationListener)
        userLocationLive.setValueIfChanged(getUserLocation()) {
            notifyLocationUpdated(it)
        }
        authRepository.registerListener(loginListener)
        loggedInLive.setValueIfChanged(isLoggedIn()) { notifyLoggedInChanged(it) }
        purchaseManager.registerListener(purchaseListener)
        onlineLive.setValueIfChanged(isOnline()) {
            notifyPurchaseChanged(it)
        }
        appSettings.registerListener(driveListener)
        driveLive.setValueIfChanged(getCurrentDrive()) {
            notifyDriveChanged(it)
        }
    }
}
