/*
 * Runs a map screen on a Google map and loads stations for the area on screen. Camera listeners
 * record the visible spans and the near-left corner of the visible region. When the centre moves
 * more than a third of a span, or the zoom drops by more than 0.5, a section load goes to the map
 * view model; if a load is already running, the request is deferred and retried once loading and
 * camera movement are both idle. Data sets from the view model reach the MarkerController through
 * AddLocationsTask, under one mutex shared by all instances. Rotation mode turns and tilts the
 * camera from compass readings, or from GPS bearing at speed, while a hidden north-up map supplies
 * the spans used for loading. Map actions asked for before the map exists are queued and run once
 * it is ready, and without map consent a consent fragment fills the map container.
 */
package de.lansavia.clevertanken.fragments

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

import de.lansavia.clevertanken.CleverTankenApplication
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.BackendErrorMessages
import de.lansavia.clevertanken.backend.images.ImageService
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.backend.tanken.model.POI
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.ViewType
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.POIMarkerBitmapCache
import de.lansavia.clevertanken.base.tools.PermissionHelper
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.map.CSComposeMarkerController
import de.lansavia.clevertanken.map.TSComposeMarkerController
import de.lansavia.clevertanken.sharedui.gms.map.MarkerController
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerContent
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager.PurchaseState
import de.lansavia.clevertanken.viewmodel.BaseMapViewModel
import de.lansavia.clevertanken.viewmodel.MainViewModel
import de.lansavia.clevertanken.viewmodel.obtainMainViewModel

import consent.ConsentFragment
import theme.AlertDialogs
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation
import app.settings.FusedLocationProvider
import app.log.DebugLog
import app.log.GeoUtils

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Base [ViewBindingFragment] for all Google-Maps-backed screens, e.g. TS and CS.
 */
abstract class BaseMapFragment<T : ViewBinding, U, V : BaseMapViewModel> :
        ViewBindingFragment<T>(), InAppPurchaseManager.PurchaseCallback, ConsentExtension.ConsentListener
        where U : FavoriteRecord, U : HasId, U : DisplayableStation {
    // Latest accelerometer and magnetometer vectors, each copied from its own sensor events. A
    // rotation matrix is only computed once both are non-null.
    private var mSensorGravity: FloatArray? = null
    private var mSensorGeomagnetic: FloatArray? = null

    /**
     * The last compass bearings, averaged for the rotated map.
     */
    private var bearingReadings: MutableList<Float>? = null
    // Chooses which spans onCameraChange and updateMapSection use (visible map or north-up
    // secondary map) and the tilt that resetBearing applies. It is changed by setRotating,
    // registerSensors and unregisterSensors.
    private var mRotating = false
    // Set by onCameraChange when a section load is due while the view model is still loading.
    // reloadIfIdle clears it and runs the load once everything is idle.
    private var mReloadPending = false
    // Off-screen MapView, created once in setupMap and sized to the map container. Its map becomes
    // secondaryMap.
    private var mMapView: MapView? = null
    // Longitude and latitude spans, in degrees, of secondaryMap's north-up, untilted view. They
    // replace mLngSpan and mLatSpan while rotating, because the bounds of a tilted, rotated view
    // do not describe a north-up section.
    private var mNortheredLngSpan = 0f
    private var mNortheredLatSpan = 0f

    /**
     * Marker controller instance handling map annotations.
     */
    protected lateinit var markerController: MarkerController

    /**
     * In App Purchase helper instance.
     */
    private var inAppPurchases: InAppPurchaseManager? = null

    /**
     * Flag indicating that the first set of markers has not been added yet.
     */
    private var initialLoad = true
    // Turned true by the first onCameraMove and back to false by idle or cancel. It is observed in
    // onViewCreated so reloadIfIdle runs when movement ends.
    private val cameraMoving = MutableLiveData(false)

    // View passed to setupMap, kept so onConsentUpdated can rebuild the map or show the consent
    // fragment in it.
    private var mapRootView: View? = null
    // Child map fragment added by setupMap. It is removed again when map consent is withdrawn.
    private var mapFragment: SupportMapFragment? = null
    // When true, setupMap only re-attaches the marker controller to the current mMap instead of
    // building a map. onMapReady sets it, and onConsentUpdated resets it before a rebuild.
    private var useCompose = false

    /**
     * The last longitude the map section was loaded for.
     * Indicator if reload is needed after camera changed.
     */
    private var mLastLon = .0

    /**
     * The last latitude the map section was loaded for.
     * Indicator if reload is needed after camera changed.
     */
    private var mLastLat = .0

    /**
     * Indicator if a camera animation is running.
     */
    private var mMoving = false

    /**
     * Indicator if the map follows the compass.
     */
    private var mFollowNorth = true

    /**
     * [SensorManager] instance.
     */
    private var mSensorManager: SensorManager? = null

    /**
     * [Sensor] accelerometer instance.
     */
    private var mAccelerometer: Sensor? = null

    /**
     * [Sensor] magnetometer instance.
     */
    private var mMagnetometer: Sensor? = null

    // Result of the Play Services availability check in onCreate. resumeLocation shows an error
    // dialog when it is false.
    private var mGooglePlayServices = true
    // Refreshed in resumeLocation from the GPS and network providers. When false, setRotating
    // leaves the sensors and screen flag alone, and toggleRotating shows the location dialog.
    private var mLocationEnabled = true
    // Kept from onCreate so the off-screen MapView can be created with the same saved state.
    private var savedInstanceState: Bundle? = null
    private var mInflater: LayoutInflater? = null
    // Shared location source, set in onCreate. Its latitude and longitude are compared against
    // Double.MIN_VALUE to tell whether a fix exists.
    private lateinit var locationProvider: FusedLocationProvider

    /**
     * Last camera position.
     */
    private var mPosition: CameraPosition? = null
    // Centre and zoom of the last accepted section load, seeded in onCreate. onCameraChange reads
    // both with !!, so onCreate must run before any camera event.
    private var mLastIndicatorLocation: LatLng? = null
    private var mLastIndicatorZoom: Float? = null
    // Near-left corner of the visible region, stored by onCameraChange. updateMapSection reads it
    // with !! when not rotating.
    private var mLastIndicatorNearLeft: LatLng? = null
    // Width and height of the visible bounds in degrees. For example, north-east longitude 11.6
    // and south-west longitude 11.4 give 0.2, so the centre must then move more than about 0.067
    // degrees of longitude to count as moved.
    private var mLngSpan = 0f
    private var mLatSpan = 0f

    /**
     * The standard map instance.
     */
    protected var mMap: GoogleMap? = null

    /**
     * The hidden, unrotated map used to compute the visible section while rotating.
     */
    protected var secondaryMap: GoogleMap? = null

    /**
     * Actions waiting for the map to become ready.
     */
    private val pendingActions = ArrayList<(GoogleMap) -> Unit>()

    /**
     * Lazy reference on [MainViewModel].
     */
    private val viewModelLazy = obtainMainViewModel()

    /**
     * Lazy reference to the [BaseMapViewModel] instance bound to this fragment.
     * Type must be resolved by the implementing class.
     */
    private val mapViewModelLazy = lazy { createViewModel() }

    /**
     * The [MainViewModel] instance.
     */
    protected val searchViewModel: MainViewModel
        get() = viewModelLazy.value

    /**
     * The [V] instance, depending on what is given by the [createViewModel] function.
     */
    protected val mapViewModel: V
        get() = mapViewModelLazy.value

    /**
     * The [ImageService] instance.
     */
    protected val imageService: ImageService
        get() = imageServiceLazy.value

    /**
     * Check whether rotation mode is enabled.
     */
    protected val isRotating: Boolean
        get() = mRotating

    // Built on first use, since requireContext and requireActivity only work once the fragment is
    // attached.
    private val imageServiceLazy = lazy {
        ImageService(requireContext(), AuthRepository.getInstance(requireActivity()))
    }

    // Forwards every tap on the map to the subclass.
    private val mapClickListener = GoogleMap.OnMapClickListener { onMapClicked() }

    /**
     * Sensor event callback for accelerometer and magnetometer.
     */
    private val mSensorListener: SensorEventListener = object : SensorEventListener {
        // Turns the two sensor streams into a camera bearing, averaged over up to the last 15
        // readings, and animates the map around the user's position with a tilt.
        override fun onSensorChanged(event: SensorEvent) {
            // Events that arrive after detach are dropped, because the map and window work below
            // need the activity.
            if (activity == null) {
                return
            }
            val sensor = event.sensor ?: return
            try {
                if (sensor.type == Sensor.TYPE_ACCELEROMETER) {
                    val values = event.values
                    // The values are copied because the sensor framework may reuse the event
                    // object after this call returns.
                    mSensorGravity = values?.clone()
                }
                if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                    val values = event.values
                    mSensorGeomagnetic = values?.clone()
                }
                // mFollowNorth is false while handleLocation steers the camera by GPS bearing at
                // speed, so the compass is ignored then.
                if (mSensorGravity != null && mSensorGeomagnetic != null && mFollowNorth) {
                    val R = FloatArray(9)
                    val I = FloatArray(9)
                    // getRotationMatrix returns false when the readings cannot produce a matrix;
                    // that frame is then skipped.
                    if (SensorManager.getRotationMatrix(R, I, mSensorGravity, mSensorGeomagnetic)) {
                        val values = FloatArray(3)
                        val outR = FloatArray(9)
                        // X stays X and Y becomes minus Z before the orientation is read;
                        // values[0] is then the azimuth in radians.
                        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, outR)
                        SensorManager.getOrientation(outR, values)
                        // Converts the azimuth from radians in −π..π to degrees and shifts it by
                        // 180, giving 0..360. For example, an azimuth of −π/2 becomes −90 + 180 =
                        // 90.
                        val bearing = values[0] * 180 / 3.1415927f + 180
                        if (bearingReadings == null) {
                            bearingReadings = ArrayList()
                        }
                        bearingReadings!!.add(bearing)
                        // Drops the oldest reading, so the window holds at most 15 readings.
                        if (bearingReadings!!.size > 15) {
                            bearingReadings!!.removeAt(0)
                        }
                        val readings = bearingReadings.orEmpty()
                        // mid becomes the sum of the window and is divided by its size below. For
                        // example, readings 10, 20 and 30 give a bearing of 20.
                        var mid = 0f
                        for (f in readings) {
                            mid += f
                        }
                        // A new animation only starts when none started through animateCamera is
                        // running.
                        if (!mMoving && mMap != null) {
                            val position = mMap!!.cameraPosition
                            val posBuilder = CameraPosition.builder(position)
                            val target: LatLng
                            // A coordinate equal to Double.MIN_VALUE means there is no fix; the
                            // camera then keeps its current target.
                            if (locationProvider.getLatitude() != Double.MIN_VALUE && locationProvider.getLongitude() != Double.MIN_VALUE) {
                                target = LatLng(locationProvider.getLatitude(), locationProvider.getLongitude())
                            } else {
                                target = LatLng(position.target.latitude, position.target.longitude)
                            }
                            val zoom = position.zoom
                            // Zoom is raised to at least 11.8, the level below which
                            // onCameraChange loads nothing.
                            posBuilder.zoom(if (zoom < 11.8f) 11.8f else zoom)
                            posBuilder.target(target)
                            posBuilder.bearing(mid / readings.size)
                            posBuilder.tilt(70f)
                            val update = CameraUpdateFactory.newCameraPosition(posBuilder.build())
                            // 500 ms animation. animationCallback is chained after animateCamera's
                            // own callback, and both clear mMoving.
                            animateCamera(mMap!!, update, 500, animationCallback)
                        }
                    }
                }
            } catch (e: Exception) {
                // Errors are logged and swallowed, so a bad reading only loses that frame.
                DebugLog.warn(logTag, "Sensor: " + e.message)
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    // Extra callback for the sensor-driven animations; it only clears mMoving again.
    private val animationCallback: GoogleMap.CancelableCallback = object : GoogleMap.CancelableCallback {
        override fun onCancel() {
            mMoving = false
        }

        override fun onFinish() {
            mMoving = false
        }
    }

    // Receives fused location updates on the main looper, registered in startLocationUpdates and
    // removed in stopLocationUpdates.
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            val lastLocation = locationResult.lastLocation
            if (lastLocation != null) {
                DebugLog.info(logTag, "onLocationChanged")
                DebugLog.debug(logTag, "received: " + lastLocation.latitude + ", " + lastLocation.longitude)
                // Moves the camera in rotation mode first, then stores the fix in the provider
                // instance for the application context.
                handleLocation(lastLocation)
                FusedLocationProvider.getInstance(context!!.applicationContext).updateLocation(lastLocation)
            }
        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability) {}
    }

    // Reports the camera state at the start of each move. The reason code i is only logged. The
    // visible bounds go to the view model as south-west and north-east corners.
    private val mCameraMoveStartedListener = GoogleMap.OnCameraMoveStartedListener { i ->
        DebugLog.debug(logTag, String.format(Locale.UK, "onCameraMoveStarted(i: %d)", i))
        val map = mMap
        if (map != null) {
            val position = map.cameraPosition
            val bounds = map.projection.visibleRegion.latLngBounds
            mapViewModel.updateCameraLocation(position.target.latitude, position.target.longitude, position.zoom,
                    BaseMapViewModel.LocationBounds(bounds.southwest.latitude, bounds.southwest.longitude,
                            bounds.northeast.latitude, bounds.northeast.longitude))
        }
    }

    // Fires repeatedly during a move. cameraMoving stays true until the idle or cancel listener
    // resets it.
    private val mCameraMoveListener = GoogleMap.OnCameraMoveListener {
        DebugLog.debug(logTag, "onCameraMove()")
        cameraMoving.value = true
        // mMoving is true only during animations started through animateCamera, so only user
        // gestures reach onCameraChange here.
        if (!mMoving) {
            val map = mMap
            if (map != null) {
                val position = map.cameraPosition
                onCameraChange(position, "move")
                val bounds = map.projection.visibleRegion.latLngBounds
                mapViewModel.updateCameraLocation(position.target.latitude, position.target.longitude, position.zoom,
                        BaseMapViewModel.LocationBounds(bounds.southwest.latitude, bounds.southwest.longitude,
                                bounds.northeast.latitude, bounds.northeast.longitude))
            }
        }
    }

    // A cancelled move counts as stopped: cameraMoving goes false, which lets reloadIfIdle run,
    // and the final camera state goes to the view model.
    private val mCameraMoveCanceledListener = GoogleMap.OnCameraMoveCanceledListener {
        DebugLog.debug(logTag, "onCameraMoveCanceled()")
        cameraMoving.value = false
        val map = mMap
        if (map != null) {
            val position = map.cameraPosition
            val bounds = map.projection.visibleRegion.latLngBounds
            mapViewModel.updateCameraLocation(position.target.latitude, position.target.longitude, position.zoom,
                    BaseMapViewModel.LocationBounds(bounds.southwest.latitude, bounds.southwest.longitude,
                            bounds.northeast.latitude, bounds.northeast.longitude))
        }
    }

    // This listener is handed to the MarkerController in onCreate rather than set on the map here.
    private val mCameraIdleListener = GoogleMap.OnCameraIdleListener {
        DebugLog.debug(logTag, "onCameraIdle()")
        cameraMoving.value = false
        val map = mMap
        if (map != null) {
            // Below zoom 11.8 the camera is animated back to 11.8 instead of loading. An idle
            // event at 11.8 or above then takes the else branch.
            if (map.cameraPosition.zoom < 11.8f) {
                animateCamera(map, CameraUpdateFactory.zoomTo(11.8f))
            } else {
                onCameraChange(map.cameraPosition, "idle")
            }
            val position = map.cameraPosition
            val bounds = map.projection.visibleRegion.latLngBounds
            mapViewModel.updateCameraLocation(position.target.latitude, position.target.longitude, position.zoom,
                    BaseMapViewModel.LocationBounds(bounds.southwest.latitude, bounds.southwest.longitude,
                            bounds.northeast.latitude, bounds.northeast.longitude))
            // Runs one second later on the main looper and uses the map state at that moment to
            // report visible campaigns.
            Handler(Looper.getMainLooper()).postDelayed({ updateVisibleMarkers() }, 1000L)
        }
    }

    /**
     * Template method to create the [V] instance.
     */
    protected abstract fun createViewModel(): V

    /**
     * Get the [Drive] corresponding to this map instance.
     *
     * @return The type indicates which [Drive] mode it maps to.
     */
    abstract override val drive: Drive

    /**
     * The screen id reported to analytics, null for none.
     */
    protected open fun getAnalyticsScreenId(): Int? = null

    // Analytics screen id comes from the subclass hook; null unless it is overridden.
    override fun getScreenId(): Int? = getAnalyticsScreenId()

    /**
     * The tag to be used for [DebugLog] entries.
     */
    protected abstract val logTag: String

    /**
     * Get the [MarkerController.MarkerContentListener] instance used by the [MarkerController].
     */
    protected abstract fun getContentListener(): MarkerController.MarkerContentListener

    /**
     * Handles whatever should happen after the map has been clicked.
     */
    protected abstract fun onMapClicked()

    /**
     * Handle the current device speed while in rotation mode.
     *
     * @param speed The current speed as floating point value.
     */
    protected abstract fun onSpeedChanged(speed: Float)

    /**
     * Activate the rotation mode, by registering sensor listeners.
     */
    private fun registerSensors() {
        // Both sensors feed the same listener at UI rate. mSensorManager must already be set by
        // onCreate.
        mRotating = true
        mSensorManager!!.registerListener(mSensorListener, mMagnetometer, SensorManager.SENSOR_DELAY_UI)
        mSensorManager!!.registerListener(mSensorListener, mAccelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    /**
     * Remove all POI markers.
     */
    private fun clearPoiMarkers() {
        // Clears all POI markers; called when the purchase manager reports ad-free.
        markerController.setPois(emptyList(), true)
    }

    /**
     * Enable/disable rotation mode.
     */
    private fun setRotating(state: Boolean) {
        // The flag is stored before the location check, so when location is off the state is still
        // recorded, and a later resumeLocation registers the sensors for it.
        mRotating = state
        if (!mLocationEnabled) {
            return
        }
        if (state) {
            registerSensors()
            // The screen stays on while the map rotates and is allowed to sleep again when
            // rotation ends.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            unregisterSensors()
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // The bearing reset is queued if the map is not ready yet.
        runWhenMapReady { map -> resetBearing(map) }
    }

    /**
     * Set the current map [CameraPosition] to an unrotated one.
     *
     * @param aMap The [GoogleMap] to be reset.
     */
    private fun resetBearing(aMap: GoogleMap) {
        val position = aMap.cameraPosition
        val posBuilder = CameraPosition.builder(position)
        posBuilder.bearing(0f)
        // mRotating was already updated above, so turning rotation on tilts to 70 and turning it
        // off flattens the map.
        posBuilder.tilt(if (mRotating) 70f else 0f)
        val update = CameraUpdateFactory.newCameraPosition(posBuilder.build())
        animateCamera(aMap, update)
    }

    /**
     * Run a postponed map section update once the camera and the data loading are idle.
     */
    private fun reloadIfIdle() {
        // All four conditions must hold. A null loading or moving value compares unequal to false
        // and keeps the reload pending. updateMapSection may still skip the load if the corner has
        // not moved far enough.
        if (mReloadPending) {
            if (cameraMoving.value == false && mapViewModel.getLoadingLive().value == false
                    && mapViewModel.isInitialLoadDone() && mapViewModel.isSearchCompleted()) {
                mReloadPending = false
                updateMapSection("reload-on-idle")
            }
        }
    }

    // Shown by resumeLocation when Play Services was not available at onCreate; the only button
    // dismisses it.
    private fun showPlayServicesError() {
        val text = "Feature nicht verfügbar"
        val description = "Bitte installieren Sie für diese Funktion Google Play Services."
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(text)
        builder.setMessage(description)
        builder.setPositiveButton("Ok") { dialog, which -> dialog.dismiss() }
        val dialog = AlertDialogs.create(requireActivity(), builder.create())
        dialog.show()
    }

    /**
     * Start receiving location updates from the fused location provider.
     */
    private fun startLocationUpdates() {
        // Without location permission nothing is requested and nothing is logged.
        if (PermissionHelper.getInstance().checkLocationPermission(requireContext())) {
            DebugLog.debug(logTag, "Connected to Google Play Services.")
            // High accuracy, with a 5000 ms interval and updates no faster than 1000 ms. Delivery
            // on the main looper lets the callback touch the map directly.
            val mLocationRequest = LocationRequest.create()
            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            mLocationRequest.interval = LOCATION_INTERVAL
            mLocationRequest.fastestInterval = LOCATION_FAST_INTERVAL
            try {
                val client = LocationServices.getFusedLocationProviderClient(
                        requireActivity())
                client.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper())
            } catch (e: SecurityException) {
                DebugLog.error(logTag, "no permission granted")
            }
        }
    }

    /**
     * Stop receiving location updates.
     */
    private fun stopLocationUpdates() {
        // Called from onStop, paired with the start in onResume.
        val client = LocationServices.getFusedLocationProviderClient(requireActivity())
        client.removeLocationUpdates(mLocationCallback)
    }

    /**
     * Send analytics hits for the visible campaigns that have not been sent yet.
     *
     * @param ids The [Set] of [BaseMapViewModel.CampaignKey] values currently visible.
     */
    private fun sendAnalyticsHits(ids: Set<BaseMapViewModel.CampaignKey>) {
        // Without a context nothing is sent, and the stored visible ids stay as they were.
        val context = context ?: return
        try {
            // perform only with new keys
            val set = ids - mapViewModel.getVisibleIds()
            for (k in set) {
                DebugLog.debug(logTag, "sending hit: " + k.trackingId + " (station " + k.stationId + ")")
                AnalyticsManager.trackAdClick(context,
                        k.trackingId,
                        AnalyticsManager.AdPosition.MAP,
                        null)
            }
            // The whole current set replaces the stored one. onStart clears it, so campaigns in
            // view after the screen returns are reported again.
            mapViewModel.setVisibleIds(ids)
        } catch (e: Exception) {
            // An exception before setVisibleIds leaves the old set, so the same keys count as new
            // on the next call.
            DebugLog.error(logTag, "error while sending analytics hit: " + e.message)
        }
    }

    /**
     * Animate the [GoogleMap] to a [CameraUpdate].
     *
     * @param map    The [GoogleMap] instance to be moved.
     * @param update The [CameraUpdate] to be applied to the map.
     */
    private fun animateCamera(map: GoogleMap,
                              update: CameraUpdate,
                              speed: Int? = null,
                              callback: GoogleMap.CancelableCallback? = null) {
        // Wraps the optional callback so mMoving is cleared whether the animation finishes or is
        // cancelled.
        val moveStateCallback = object : GoogleMap.CancelableCallback {
            override fun onCancel() {
                mMoving = false
                callback?.onCancel()
            }

            override fun onFinish() {
                mMoving = false
                callback?.onFinish()
            }
        }

        // While mMoving is true, the move listener, onCameraChange and the sensor listener all
        // skip their camera work.
        mMoving = true
        // speed is the animation duration in milliseconds; without it the map's default duration
        // is used.
        if (speed != null) {
            map.animateCamera(update, speed, moveStateCallback)
        } else {
            map.animateCamera(update, moveStateCallback)
        }
    }

    /**
     * Collect the campaigns of the currently visible markers.
     */
    private fun updateVisibleMarkers() {
        // Nothing is reported while no map exists or the view model is loading.
        val map = mMap ?: return
        if (mapViewModel.isLoading()) {
            return
        }
        val projection = map.projection ?: return
        val visibleRegion = projection.visibleRegion ?: return
        val bounds = visibleRegion.latLngBounds ?: return
        // Builds campaign keys from active TankstelleMarkerContent markers inside the visible
        // bounds that have at least one tracking id. For example, station 7 with tracking ids "a",
        // null and "b" yields keys (7, a) and (7, b).
        val ids = markerController.activeMarkers
                .map { it.item }
                .filterIsInstance<TankstelleMarkerContent>()
                .filter { it.campaigns != null && it.campaigns!!.mapNotNull { c -> c.trackingId }.isNotEmpty() }
                .filter { bounds.contains(LatLng(it.latitude, it.longitude)) }
                .flatMap { v -> v.campaigns.orEmpty().mapNotNull { it.trackingId }.map { BaseMapViewModel.CampaignKey(v.id, it) } }
        sendAnalyticsHits(ids.toSet())
    }

    /**
     * Undo the registration for the sensor listener instance, done in [registerSensors].
     */
    private fun unregisterSensors() {
        // Unregisters the listener from every sensor it was registered for.
        mRotating = false
        mSensorManager!!.unregisterListener(mSensorListener)
    }

    /**
     * Receives the current [BaseMapViewModel.DataSet] and updates the map content.
     */
    private fun showDataSet(dataSet: BaseMapViewModel.DataSet) {
        DebugLog.debug("BaseMapFragment", "update(" + dataSet.items.size + ")")
        // Data sets that arrive before the map exists wait in pendingActions.
        runWhenMapReady { map ->
            addLocations(dataSet, map)
        }
    }

    /**
     * Add the locations of the data set to the map asynchronously.
     */
    private fun addLocations(dataSet: BaseMapViewModel.DataSet, map: GoogleMap) {
        // Takes a snapshot of the items and keeps only POI-typed entries from pois, then hands
        // both to a task on the shared main scope.
        AddLocationsTask(dataSet.items.toList(), dataSet.pois.filterIsInstance<POI>()).execute()
    }

    /**
     * Resume the location depending actions and reload the data.
     */
    private fun resumeLocation() {
        // Without map consent no reload happens and the location flags stay unchanged.
        if (!ConsentExtension.hasGoogleMapsConsent(context)) {
            return
        }
        val manager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location counts as enabled if either the GPS or the network provider is on.
        mLocationEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (!mGooglePlayServices) {
            showPlayServicesError()
        }
        // The compass steers the bearing again until a fast GPS fix with a bearing arrives.
        mFollowNorth = true
        // onPause unregisters the sensor listener without clearing mRotating, so it is
        // re-registered here.
        if (mRotating) {
            mSensorManager!!.registerListener(mSensorListener, mMagnetometer, SensorManager.SENSOR_DELAY_UI)
            mSensorManager!!.registerListener(mSensorListener, mAccelerometer, SensorManager.SENSOR_DELAY_UI)
        }
        // Reloads the data for the current filters; request errors are shown through the alert
        // display.
        mapViewModel.load(false) { result: RequestResult ->
            handleRequestError(result)
        }
    }

    /**
     * Load the currently visible map section.
     *
     * @return `true` when the section was handled, `false` when nothing was done
     */
    private fun updateMapSection(source: String): Boolean {
        // Returns false when detached, or when the reference corner has moved 100 or less from the
        // last loaded point.
        if (activity == null) {
            return false
        }
        // When not rotating, the near-left corner of the visible region is the point sent to
        // loadLocation. A load only happens when that corner moved more than 100 from the last
        // loaded point. The !! relies on onCameraChange having stored the corner before any call
        // reaches here.
        if (!mRotating) {
            val left = mLastIndicatorNearLeft
            val centerLat = left!!.latitude
            val centerLon = left.longitude
            // The check is made in GeoUtils.distanceBetween's units. An unchanged corner returns
            // false, and onCameraChange then keeps its old centre and zoom.
            if (!(GeoUtils.distanceBetween(centerLat, centerLon, mLastLat, mLastLon) > 100f)) {
                return false
            }
            DebugLog.debug(logTag, "updateMapSection($source)")
            // The near-left corner and the spans of the visible bounds define the section to load.
            mapViewModel.loadLocation(
                    centerLat.toFloat(),
                    centerLon.toFloat(),
                    mLngSpan,
                    mLatSpan) { result: RequestResult -> handleSectionError(result) }
            // The loaded corner becomes the reference for the next distance check.
            mLastLat = centerLat
            mLastLon = centerLon
        } else {
            // In rotation mode the corner and spans come from the north-up secondaryMap. Until
            // that map is ready this returns false.
            if (secondaryMap == null) {
                DebugLog.warn(logTag, "mNortheredMap not yet ready!")
                return false
            }
            val centerLat = secondaryMap!!.projection.visibleRegion.nearLeft.latitude
            val centerLon = secondaryMap!!.projection.visibleRegion.nearLeft.longitude
            if (GeoUtils.distanceBetween(centerLat, centerLon, mLastLat, mLastLon) > 100f) {
                DebugLog.debug(logTag, "updateMapSection($source)")
                mapViewModel.loadLocation(
                        centerLat.toFloat(),
                        centerLon.toFloat(),
                        mNortheredLngSpan,
                        mNortheredLatSpan) { result: RequestResult -> handleSearchError(result) }
            }
            // Here the corner is stored, and true returned, whether or not a load was sent, so
            // onCameraChange updates its reference in both cases.
            mLastLat = centerLat
            mLastLon = centerLon
        }
        return true
    }

    /**
     * Handle any [RequestResult] issue in a localized way.
     */
    private fun handleSectionError(result: RequestResult) {
        // Errors from non-rotating section loads go to the shared alert display.
        BackendErrorMessages.handleRequestErrors(getAlertDisplay(), result)
    }

    /**
     * Handle any [RequestResult] issue in a localized way.
     */
    private fun handleRequestError(result: RequestResult) {
        // Errors from the full reload started by resumeLocation go to the shared alert display.
        BackendErrorMessages.handleRequestErrors(getAlertDisplay(), result)
    }

    /**
     * Handle any [RequestResult] issue in a localized way.
     */
    private fun handleSearchError(result: RequestResult) {
        // Errors from section loads in rotation mode go to the shared alert display.
        BackendErrorMessages.handleRequestErrors(getAlertDisplay(), result)
    }

    private fun handleResponseError(pair: Pair<Int, String>?) {
        // A missing pair becomes code 0 with a null message.
        BackendErrorMessages.handleResponseError(getAlertDisplay(), pair?.first ?: 0, pair?.second)
    }

    /**
     * Refocus the markers of the previous and the current favorites.
     */
    private fun syncFavorites(favoriteEntries: Ref.ObjectRef<List<*>>, currentFavorites: List<FavoriteRecord>?) {
        // Refocuses the old favorites and then the new ones, so markers that lost or gained
        // favorite status are both redrawn. The current list is then remembered in the holder. A
        // null list throws at the !!.
        for (station in favoriteEntries.element) {
            markerController.refocusMarker((station as HasId).id)
        }
        for (station in currentFavorites!!) {
            markerController.refocusMarker(station.id)
        }
        favoriteEntries.element = currentFavorites
    }

    /**
     * Handle data set changes from [BaseMapViewModel].
     */
    private fun onDataSetChanged(dataSet: BaseMapViewModel.DataSet?) {
        // The observer expects a non-null data set; null throws here.
        showDataSet(dataSet!!)
    }

    /**
     * Handle changes on the [SearchFilter] instance.
     */
    private fun onSearchFilterChanged(searchFilter: SearchFilter?) {
        // Any filter change triggers a full reload through resumeLocation, which also re-checks
        // the location providers and sensors.
        resumeLocation()
    }

    /**
     * Handle changes on the [CleverLadenSearchFilter] instance.
     */
    private fun onChargingFilterChanged(filter: CleverLadenSearchFilter?) {
        // Same handling for the charging filter, which is only observed for the electric drive.
        resumeLocation()
    }

    /**
     * Handle response errors of the [BaseMapViewModel].
     */
    private fun onResponseError(errorInfo: Pair<Int, String>?) {
        handleResponseError(errorInfo)
    }

    /**
     * Handle a requested camera position of the [BaseMapViewModel].
     */
    private fun onMapPositionChanged(position: BaseMapViewModel.CameraRequest?) {
        // A request that arrives while loading is neither applied nor cleared, and stays in the
        // view model.
        if (position != null && !mapViewModel.isLoading()) {
            runWhenMapReady { map -> animateCameraTo(position, map) }
            mapViewModel.clearCameraRequest()
        }
    }

    /**
     * Move or animate the camera to the requested position.
     */
    private fun animateCameraTo(position: BaseMapViewModel.CameraRequest, map: GoogleMap) {
        val update = CameraUpdateFactory.newLatLngZoom(LatLng(position.centerLatitude, position.centerLongitude), position.zoom)
        // An initial request jumps without animation, so mMoving is not set and camera listeners
        // react normally.
        if (position.initial) {
            map.moveCamera(update)
        } else {
            animateCamera(map, update)
        }
    }

    /**
     * Setup map from layout view.
     * This method is called from onViewCreated and onConsentUpdated.
     */
    private fun setupMap(view: View) {
        // Once a map exists, this branch only re-attaches the marker controller and returns.
        if (useCompose) {
            markerController.attachMap(viewLifecycleOwner, mMap, TSComposeMarkerController(requireActivity()), CSComposeMarkerController(requireActivity()))
            return
        }
        mapRootView = view
        // Without map consent the consent fragment takes the container. On acceptance, setupMap
        // runs again.
        if (ConsentExtension.hasGoogleMapsConsent(context)) {
            val mapContainer = view.findViewById<View>(R.id.map_fragment)!!
            val mapFragment = SupportMapFragment()
            // The map fragment goes into R.id.map_fragment, the same container the consent
            // fragment replaces.
            childFragmentManager.beginTransaction().add(R.id.map_fragment, mapFragment).commit()
            this.mapFragment = mapFragment
            mapFragment.getMapAsync(object : OnMapReadyCallback {
                override fun onMapReady(googleMap: GoogleMap) {
                    // From here on, setupMap only re-attaches, until onConsentUpdated resets the
                    // flag.
                    useCompose = true
                    mMap = googleMap
                    // An unconsumed detail request centres on its station at zoom 18. Otherwise
                    // the saved camera is used, with fixed fallback coordinates and zoom 13.
                    val request = mapViewModel.getDetailRequest().value
                    if (request != null && !request.consumed) {
                        val station = request.station as DisplayableStation
                        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                LatLng(station.latitude, station.longitude),
                                18.0f
                        ))
                    } else {
                        // loadSavedCamera yields latitude, longitude and zoom, or null; each part
                        // falls back on its own.
                        val camera = mapViewModel.loadSavedCamera(13.0f)
                        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                LatLng(camera?.first ?: 51.163375, camera?.second ?: 10.447683),
                                camera?.third ?: 13.0f
                        ))
                    }
                    markerController.attachMap(viewLifecycleOwner, mMap, TSComposeMarkerController(requireActivity()), CSComposeMarkerController(requireActivity()))
                    // Only move, cancel and start listeners are set here; idle events come through
                    // the MarkerController.
                    mMap!!.setOnCameraMoveCanceledListener(mCameraMoveCanceledListener)
                    mMap!!.setOnCameraMoveListener(mCameraMoveListener)
                    mMap!!.setOnCameraMoveStartedListener(mCameraMoveStartedListener)
                    // Enabling the my-location layer throws without location permission; the layer
                    // then stays off.
                    try {
                        mMap!!.isMyLocationEnabled = true
                    } catch (e: SecurityException) {
                    }
                    mMap!!.uiSettings.isMyLocationButtonEnabled = false

                    // disable google maps popup menu
                    mMap!!.uiSettings.isMapToolbarEnabled = false
                    mMap!!.setOnMapClickListener(mapClickListener)
                    // Replays queued actions in order, such as bearing resets, camera requests and
                    // data sets, now that mMap is set.
                    runPendingActions(mMap!!)
                    // The hidden MapView is created once and measured to the container's size, so
                    // its north-up projection covers the same pixel area as the visible map.
                    // secondaryMap arrives asynchronously.
                    if (mMapView == null) {
                        val context = requireContext()
                        mMapView = MapView(context)
                        mMapView!!.onCreate(savedInstanceState)
                        mMapView!!.measure(View.MeasureSpec.makeMeasureSpec(mapContainer.width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(mapContainer.height, View.MeasureSpec.EXACTLY))
                        mMapView!!.layout(0, 0, mMapView!!.measuredWidth, mMapView!!.measuredHeight)
                        DebugLog.debug(logTag, String.format(Locale.UK, "mMapView.getWidth() = %d", mapContainer.width))
                        DebugLog.debug(logTag, String.format(Locale.UK, "mNorthedMapView.getMeasuredWidth() = %d", mMapView!!.measuredWidth))
                        mMapView!!.getMapAsync { map -> secondaryMap = map }
                    }
                }
            })
        } else {
            // The consent fragment replaces the map container.
            showConsentFragment(view)
        }
    }

    /**
     * Show a location settings dialog.
     */
    protected fun showLocationDialog() {
        // OK opens the system location settings. Cancel and the neutral button only close the
        // dialog.
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
                .setTitle(R.string.map_noGpsAlert_title)
                .setMessage(R.string.map_noGpsAlert_message)
                .setPositiveButton(getString(R.string.text_ok)) { dialog, which -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                .setNegativeButton(getString(R.string.text_cancel)) { dialog, which -> }
                .setNeutralButton(getString(R.string.button_delete_history), null)
        val alert = AlertDialogs.create(requireActivity(), builder.create())
        alert.show()
    }

    /**
     * Toggle the rotation mode, asking for location settings if the location is disabled.
     */
    protected fun toggleRotating() {
        // The dialog is shown, but rotation is still toggled; with location off, setRotating
        // records the state without sensors.
        if (!mLocationEnabled) {
            showLocationDialog()
        }
        setRotating(!mRotating)
    }

    /**
     * Handle camera changes to update the data set.
     */
    private fun onCameraChange(position: CameraPosition, source: String) {
        DebugLog.debug(logTag, "onCameraChange($source)")
        // Changes caused by animateCamera are ignored, so only user moves and moveCamera jumps
        // reach the logic below.
        if (mMoving) {
            return
        }
        val map = mMap ?: return
        mPosition = map.cameraPosition
        try {
            // Projection access can throw IllegalStateException; the previous corner and spans are
            // then kept.
            mLastIndicatorNearLeft = map.projection.visibleRegion.nearLeft
            val bounds = map.projection.visibleRegion.latLngBounds
            mLngSpan = (bounds.northeast.longitude - bounds.southwest.longitude).toFloat()
            mLatSpan = (bounds.northeast.latitude - bounds.southwest.latitude).toFloat()
        } catch (e: IllegalStateException) {
            DebugLog.error(logTag, e.message)
        }
        // Mirrors the camera on the secondary map north-up and flat, to measure the spans a
        // non-rotated view would cover.
        if (secondaryMap != null) {
            val northUpPositionBuilder = CameraPosition.builder(position)
            northUpPositionBuilder.bearing(0f)
            northUpPositionBuilder.tilt(0f)
            secondaryMap!!.moveCamera(CameraUpdateFactory.newCameraPosition(northUpPositionBuilder.build()))
            mNortheredLngSpan = (secondaryMap!!.projection.visibleRegion.latLngBounds.northeast.longitude
                    - secondaryMap!!.projection.visibleRegion.latLngBounds.southwest.longitude).toFloat()
            mNortheredLatSpan = (secondaryMap!!.projection.visibleRegion.latLngBounds.northeast.latitude
                    - secondaryMap!!.projection.visibleRegion.latLngBounds.southwest.latitude).toFloat()
        }
        // Below zoom 11.8 nothing loads; the idle listener pulls the zoom back up.
        if (map.cameraPosition.zoom < 11.8f) {
            return  // view is too far
        }
        val center = map.cameraPosition.target
        // Positive when zoomed out since the last load. For example, last 13.0 and now 12.4 gives
        // 0.6, which is above 0.5 and triggers a load. Zooming in never triggers one by zoom
        // alone.
        val zoomDiff = mLastIndicatorZoom!! - map.cameraPosition.zoom
        val latDiff = abs(center.latitude - mLastIndicatorLocation!!.latitude)
                .toFloat()
        val lngDiff = abs(center.longitude - mLastIndicatorLocation!!.longitude)
                .toFloat()
        // Moved means more than a third of a span. For example, a span of 0.3 with the centre
        // moving from 11.50 to 11.62 gives 0.12 > 0.1, so a load is due.
        val diff = if (!mRotating)
            lngDiff > (mLngSpan / 3) || latDiff > (mLatSpan / 3)
        else lngDiff > (mNortheredLngSpan / 3)
                || latDiff > (mNortheredLatSpan / 3)
        // Camera-driven loads happen only with no filter or with the three location-based search
        // methods.
        val method = searchViewModel.searchFilter.value?.searchMethod
        if (method == null || method == SuchMethode.KARTE
                || method == SuchMethode.AKTUELLER_STANDORT || method == SuchMethode.FESTGELEGTER_ORT) {
            if (diff || zoomDiff > 0.5f) {
                // The reference centre and zoom advance only when updateMapSection reports it
                // handled the section.
                if (!mapViewModel.isLoading()) {
                    DebugLog.debug(logTag, "updateMapSection(lat=$latDiff; long=$lngDiff; zoom=$zoomDiff)")
                    if (updateMapSection("$source-diff")) {
                        mLastIndicatorLocation = center
                        mLastIndicatorZoom = map.cameraPosition.zoom
                    }
                } else if (mapViewModel.isInitialLoadDone() && mapViewModel.isSearchCompleted()) {
                    mReloadPending = true
                }
            }
        }
    }

    /**
     * Handle pending commands issued before the map had been initialized. Clear the queue.
     *
     * @param map The [GoogleMap] instance.
     */
    private fun runPendingActions(map: GoogleMap) {
        // Runs queued actions in insertion order, then empties the queue. mMap is already set, so
        // actions queued from inside run at once instead of growing the list.
        if (!pendingActions.isEmpty()) {
            for (request in pendingActions) {
                request.invoke(map)
            }
            pendingActions.clear()
        }
    }

    /**
     * Update the map location using the location provider.
     *
     * @param location The [android.location.Location] to be handled.
     */
    private fun handleLocation(location: Location) {
        // Needs both the map and an attached activity; otherwise the fix is dropped here.
        val map = mMap
        if (map == null || activity == null) {
            return
        }
        // Stores the fix so the compass listener centres on it.
        locationProvider.updateLocation(location)
        // Outside rotation mode a fix does not move the camera.
        if (mRotating) {
            val speed = location.speed
            val bearing = location.bearing
            DebugLog.debug(logTag, "speed: $speed, bearing: $bearing")
            onSpeedChanged(speed)
            // At 5 m/s or more with a bearing, the GPS heading drives the camera and the compass
            // is switched off through mFollowNorth.
            if (location.hasBearing() && speed >= 5f) {
                mFollowNorth = false
                val position = map.cameraPosition
                val posBuilder = CameraPosition.builder(position)
                posBuilder.target(LatLng(location.latitude, location.longitude))
                posBuilder.bearing(bearing)
                posBuilder.tilt(70f)
                val update = CameraUpdateFactory.newCameraPosition(posBuilder.build())
                animateCamera(map, update)
            } else {
                // Otherwise only the target changes, keeping bearing and tilt, and the compass
                // steers again.
                mFollowNorth = true
                val posBuilder = CameraPosition.builder(mMap!!.cameraPosition)
                posBuilder.target(LatLng(location.latitude, location.longitude))
                val update = CameraUpdateFactory.newCameraPosition(posBuilder.build())
                animateCamera(map, update)
            }
        }
    }

    /**
     * Run the action with the map, or queue it until the map is ready.
     */
    protected fun runWhenMapReady(runnable: (GoogleMap) -> Unit) {
        // Runs at once when the map exists, otherwise queues for runPendingActions.
        val map = mMap
        if (map != null) {
            runnable.invoke(map)
        } else {
            pendingActions.add(runnable)
        }
    }

    /**
     * Show the consent fragment for this specific drive.
     */
    protected fun showConsentFragment(view: View) {
        // The fragment argument depends on the drive saved in AppSettings, not on this fragment's
        // drive.
        val consentFragment = ConsentFragment.newInstance(if (AppSettings.getInstance(requireContext()).drive == Drive.COMBUSTOR) 1 else 2)
        // Acceptance runs setupMap again on the same view.
        consentFragment.onAccepted = Runnable { onConsentAccepted(view) }
        // The tag lets setConsentInsets find this fragment later.
        childFragmentManager
                .beginTransaction()
                .replace(R.id.map_fragment, consentFragment, "CONSENT-MAP")
                .commit()
    }

    /**
     * Setup the map when consent was given.
     */
    private fun onConsentAccepted(view: View) {
        setupMap(view)
    }

    /**
     * Pass the insets to the [ConsentFragment].
     *
     * @param left   Inset left in pixels.
     * @param top    Inset top in pixels.
     * @param right  Inset right in pixels.
     * @param bottom Inset bottom in pixels.
     */
    protected fun setConsentInsets(left: Int, top: Int, right: Int, bottom: Int) {
        // Does nothing when no consent fragment is shown.
        val fragment = childFragmentManager.findFragmentByTag("CONSENT-MAP")
        val consentFragment = if (fragment is ConsentFragment) fragment else null
        consentFragment?.setInsets(left, top, right, bottom)
    }

    override fun onDriveChanged(drive: Drive) {
        // Only delegates to the base class.
        super.onDriveChanged(drive)
    }

    override fun onConsentUpdated() {
        // Without consent the map fragment is removed and mMap dropped, so later runWhenMapReady
        // calls queue again.
        if (!ConsentExtension.hasGoogleMapsConsent(context)) {
            if (mapFragment != null) {
                childFragmentManager.beginTransaction().remove(mapFragment!!).commit()
                mapFragment = null
                mMap = null
            }
            if (mapRootView != null) {
                showConsentFragment(mapRootView!!)
            }
        } else {
            if (mapRootView != null) {
                // Clearing the flag makes setupMap build a fresh map fragment instead of only
                // re-attaching.
                useCompose = false
                setupMap(mapRootView!!)
            }
        }
    }

    override fun onReady(src: InAppPurchaseManager) {
        // An ad-free purchase state removes the POI markers.
        if (src.hasAdFree()) {
            clearPoiMarkers()
        }
    }

    override fun onPurchaseError(src: InAppPurchaseManager, sku: String, error: String) {}

    override fun onPurchaseSuccess(src: InAppPurchaseManager, sku: String) {
        // Same check after a successful purchase.
        if (src.hasAdFree()) {
            clearPoiMarkers()
        }
    }

    override fun onLoginChanged(isLoggedIn: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters here: the provider must exist before the indicator location below, and the
        // marker controller before onViewCreated uses it.
        locationProvider = FusedLocationProvider.getInstance(requireContext().applicationContext)
        markerController = MarkerController(requireContext(), drive)
        markerController.setContentListener(getContentListener())
        // Camera idle events reach mCameraIdleListener through the marker controller.
        markerController.setCameraIdleListener(mCameraIdleListener)
        val manager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mSensorManager = manager
        mAccelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        mMagnetometer = mSensorManager!!.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        MapsInitializer.initialize(requireActivity())
        // Only checked here; resumeLocation shows the error dialog from this result.
        mGooglePlayServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SUCCESS
        this.savedInstanceState = savedInstanceState
        mInflater = requireActivity().layoutInflater
        // Seeds the reference centre with the provider's location and zoom 13, so the first
        // onCameraChange has something to compare against.
        mLastIndicatorLocation = LatLng(locationProvider.getLatitude(), locationProvider.getLongitude())
        mLastIndicatorZoom = 13.0f
        inAppPurchases = (requireActivity().application as CleverTankenApplication).purchaseManager
    }

    override fun onPause() {
        super.onPause()
        DebugLog.info(logTag, "onPause")
        // Sensors stop on every pause. mRotating is kept, so resumeLocation registers them again.
        mSensorManager!!.unregisterListener(mSensorListener)
    }

    override fun onResume() {
        super.onResume()
        DebugLog.info(logTag, "onResume")
        // Location updates start on resume and stop in onStop.
        startLocationUpdates()
    }

    override fun onStart() {
        super.onStart()
        // The purchase and consent listeners are registered only between onStart and onStop.
        inAppPurchases!!.registerListener(this)
        ConsentExtension.listeners.add(this)
        // Clearing the ids makes every campaign in view count as new again after the screen
        // returns.
        mapViewModel.setVisibleIds(emptySet())
    }

    override fun onStop() {
        super.onStop()
        stopLocationUpdates()
        inAppPurchases!!.unregisterListener(this)
        ConsentExtension.listeners.remove(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The holder is captured by the favorites observer and keeps the previous list across
        // emissions for this view.
        val favoriteEntries = Ref.ObjectRef<List<*>>()
        favoriteEntries.element = emptyList<Any>()
        mapViewModel.getFavorites().observe(viewLifecycleOwner) { favorites -> syncFavorites(favoriteEntries, favorites) }
        mapViewModel.getDataSet().observe(viewLifecycleOwner) { dataSet -> onDataSetChanged(dataSet) }
        searchViewModel.searchFilter.observe(viewLifecycleOwner) { filter -> onSearchFilterChanged(filter) }
        // The charging filter is observed only for the electric drive.
        if (drive == Drive.ELECTRIC) {
            searchViewModel.chargingFilter.observe(viewLifecycleOwner) { filter -> onChargingFilterChanged(filter) }
        }
        mapViewModel.getErrors().observe(viewLifecycleOwner) { errorInfo -> onResponseError(errorInfo) }
        mapViewModel.getCameraRequests().observe(viewLifecycleOwner) { position -> onMapPositionChanged(position) }
        // Both observers call reloadIfIdle, so a deferred reload runs when the later of loading
        // and camera movement becomes idle.
        mapViewModel.getLoadingLive().observe(viewLifecycleOwner) { reloadIfIdle() }
        cameraMoving.observe(viewLifecycleOwner) { reloadIfIdle() }
        // The map is set up after the observers, so data arriving before the map is ready waits in
        // pendingActions.
        setupMap(requireView())
    }

    /**
     * Adds the found locations and POIs to the map.
     */
    private inner class AddLocationsTask(private val locations: List<*>, private val pois: List<POI>) {
        /**
         * Run the construction of map annotations.
         */
        private fun runTask() {
            // Only marker placement runs here; execute makes it run under the shared mutex.
            addMarkers()
        }

        /**
         * Pass the locations to the [MarkerController].
         */
        private fun addMarkers() {
            // Only items implementing HasId become markers.
            markerController.setItems(locations.filterIsInstance<HasId>(), true)
            loadPoiLogos()
            // The first non-empty set skips the campaign check, which the idle listener handles.
            // Later sets schedule it one second after placement.
            if (!locations.isEmpty()) {
                DebugLog.debug(logTag, "gefundene tankstellen: " + markerController.markerCount)
                DebugLog.debug(logTag, "gefundene pois: " + markerController.poiCount)
                DebugLog.debug(logTag, "-----------")
                if (initialLoad) {
                    initialLoad = false
                } else {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({ updateVisibleMarkers() }, 1000)
                }
            } else {
                DebugLog.debug(logTag, "mTankstellen is null")
            }
        }

        /**
         * Show the POI markers and load their logos into the cache.
         */
        fun loadPoiLogos() {
            // POIs are shown only in the standard view and when the purchase state is not BOUGHT.
            // Otherwise the existing POI markers are left as they are.
            val activity = activity ?: return
            if (drawerHost.viewType == ViewType.STANDARD &&
                    (activity.application as CleverTankenApplication)
                            .purchaseManager.purchaseState != PurchaseState.BOUGHT) {
                markerController.setPois(pois, true)
                for (poi in pois) {
                    val cache = POIMarkerBitmapCache.getInstance()
                    // Downloads each logo not yet cached; empty logo paths are skipped. A failed
                    // download returns null, is not cached, and is tried again next time.
                    if (!TextUtils.isEmpty(poi.logoMap) && !cache.containsKey(poi.logoMap)) {
                        val bitmap = imageService.downloadImage(poi.logoMap)
                        if (bitmap != null) {
                            cache.put(poi.logoMap, bitmap)
                        }
                    }
                }
            }
        }

        /**
         * Execute the current task.
         */
        fun execute() {
            // Runs on the main dispatcher under the shared mutex. Marker tasks from all map
            // fragments therefore run one at a time, in the order they take the lock.
            mainScope.launch {
                mapMutex.withLock {
                    runTask()
                }
            }
        }
    }

    companion object {
        /**
         * Location update intervals in milliseconds, used by startLocationUpdates.
         */
        private const val LOCATION_INTERVAL: Long = 5000
        private const val LOCATION_FAST_INTERVAL: Long = 1000

        /**
         * Lock shared by all map instances, so that only one task adds markers at a time.
         */
        private val mapMutex = Mutex()

        /**
         * Scope on the main dispatcher shared by all instances; its tasks are not tied to any
         * fragment's lifecycle.
         */
        private val mainScope = CoroutineScope(Dispatchers.Main)
    }
}
