/*
 * Runs a map screen whose bottom sheet shows details for a station picked on the map. Tapping a
 * station marker, or choosing one from a list dialog when markers are grouped, puts the view model
 * into detail mode, places a subclass-built detail fragment in the sheet, pads the map and pans
 * the camera so the station stays clear of the sheet. Two LiveData observers carry changes back: a
 * detail request opens the detail view on start, and a null selected station resets padding,
 * markers and toolbar. A separate POI card fades out and back in with new data when a POI marker
 * is tapped, and tapping the card opens a context menu. The back callback is enabled only while
 * the fragment is started, and hiding the sheet by any route logs the close and leaves detail
 * mode.
 */
package de.lansavia.clevertanken.fragments

import app.menu.PoiMenuHelper
import app.menu.TankstelleContextMenuHelper
import app.log.DebugLog
import app.resid.AttrIds
import app.theme.ThemeColors
import app.ui.binding.DealItemBinding
import app.ui.binding.FragmentHostBinding
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation

import android.annotation.SuppressLint
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.navigation.fragment.findNavController

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior

import de.lansavia.clevertanken.DrawableResourceIds
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.ClTankSwitchHolder
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.backend.tanken.model.POI
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter
import de.lansavia.clevertanken.base.tools.ConsentExtension
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.base.tools.ToolBarAction
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.composables.setCTContent
import de.lansavia.clevertanken.dialogs.ChargingStationListDialog
import de.lansavia.clevertanken.dialogs.SelectStationDialog
import de.lansavia.clevertanken.sharedui.gms.map.ChargingStationMarkerContent
import de.lansavia.clevertanken.sharedui.gms.map.MarkerController
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerContent
import de.lansavia.clevertanken.viewmodel.BaseMapViewModel

import kotlin.math.max

/**
 * Generic over the record type shown in the sheet, which must be a favorite record, have an id and
 * be displayable; subclasses supply only the detail fragment for one such record.
 */
@SuppressLint("InflateParams")
abstract class MapPoiSheetFragment<T, V : BaseMapViewModel> :
    BaseMapFragment<FragmentHostBinding, T, V>() where T : FavoriteRecord, T : HasId, T : DisplayableStation {

    companion object {
        private val TAG: String = MapPoiSheetFragment::class.java.simpleName
    }

    /**
     * Points at the POI card while it is shown and is null once a hide has started, so it tells
     * whether a hide animation is needed.
     */
    private var poiInfoView: View? = null
    /**
     * Assigned in onCreateView, so the card methods below must not run before the view exists.
     */
    private lateinit var poiInfoBinding: DealItemBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var backCallback: OnBackPressedCallback
    /**
     * Lazy because requireContext() throws until the fragment is attached; both animations are
     * created once and reused for every show and hide.
     */
    private val hideAnimation by lazy {
        AnimationUtils.loadAnimation(requireContext(), AttrIds.end)
    }
    private val showAnimation by lazy {
        AnimationUtils.loadAnimation(requireContext(), AttrIds.start)
    }
    /**
     * Holds the card's child views after bindViews runs in onCreateView; its fields stay null
     * until then, which the !! uses in showPoiInfo rely on.
     */
    private val poiHolder = PoiInfoHolder()

    /**
     * Set while the screen opens on a station whose detail is still to be shown, so the sheet is
     * not hidden before that detail opens.
     */
    private var detailPending = false

    /**
     * Lets subclasses keep the sheet open on first layout; it must be set before onViewCreated,
     * which reads the flag only once.
     */
    protected fun setDetailPending(pending: Boolean) {
        detailPending = pending
    }
    private val poiClickListener = View.OnClickListener { v: View -> onPoiInfoClick(v) }
    /**
     * Receives marker taps from the map's marker controller. Each station is looked up again by id
     * in the view model, and ids that find nothing are skipped.
     */
    private val markerListener = object : MarkerController.MarkerContentListener {
        override fun showPois(pois: List<POI>) {}

        override fun showChargingStations(stationsList: List<ChargingStationMarkerContent>) {
            // mapNotNull together with the safe cast keeps only records that are charging
            // stations, so a tapped group can produce a shorter list, or an empty one.
            val dialog = ChargingStationListDialog.newInstance(stationsList.mapNotNull {
                mapViewModel.findStationById(it.id) as? ChargingStation
            })
            // Passing false opens the detail with camera animation and enables the back callback.
            dialog.setListener {
                openDetailView(it as FavoriteRecord, false)
                dialog.dismiss()
            }
            dialog.show(childFragmentManager, "SELECT-CHARGING")
        }

        override fun showChargingStation(station: ChargingStationMarkerContent) {
            mapViewModel.findStationById(station.id)?.run {
                openDetailView(this, false)
            }
        }

        override fun showGasStation(station: TankstelleMarkerContent) {
            mapViewModel.findStationById(station.id)?.run {
                openDetailView(this, false)
            }
        }

        override fun showPoi(poi: POI) {
            showPoiInfo(poi)
        }

        override fun showGasStations(stationsList: List<TankstelleMarkerContent>) {
            val dialog = SelectStationDialog.newInstance(stationsList.mapNotNull {
                mapViewModel.findStationById(it.id) as? Tankstelle
            })
            dialog.setListener {
                openDetailView(it as FavoriteRecord, false)
                dialog.dismiss()
            }
            dialog.show(childFragmentManager, "SELECT-TANKSTELLEN")
        }
    }
    private val markerCallbacks = markerListener

    /**
     * True while the view model holds a detail request; back handling and the back callback depend
     * on it.
     */
    private val hasSelection: Boolean
        get() = mapViewModel.getDetailRequest().value != null

    /**
     * The card is registered for a context menu in onCreateView, so a plain click opens the same
     * menu as a long press.
     */
    private fun onPoiInfoClick(v: View) {
        DebugLog.debug(TAG, "onClick")
        requireActivity().openContextMenu(v)
    }

    /**
     * The new card content is filled in only after any visible card has finished fading out, so
     * the old POI never flashes with new text.
     */
    private fun showPoiInfo(poi: POI) {
        hidePoiInfo(object : AnimationDoneCallback {
            override fun onDone() {

                // The tag carries the POI to onCreateContextMenu, which reads it back to build the
                // menu.
                poiInfoBinding.root.tag = poi
                poiInfoBinding.root.visibility = View.VISIBLE
                poiInfoBinding.root.startAnimation(showAnimation)
                poiInfoView = poiInfoBinding.root

                if (!TextUtils.isEmpty(poi.getLogoMapDetail())) {
                    poiHolder.logoView!!.visibility = View.VISIBLE
                    // Clears the previous logo so it does not stay visible while the new image
                    // downloads.
                    poiHolder.logoView!!.setImageDrawable(null)
                    imageService.downloadImage(poi.getLogoMapDetail()) { bitmap ->
                        poiHolder.logoView!!.setImageBitmap(bitmap)
                    }

                } else {
                    poiHolder.logoView!!.visibility = View.GONE
                }
                poiHolder.nameView!!.text = poi.getName()
                poiHolder.streetView!!.text = poi.getStreet()
                poiHolder.postalCodeView!!.text = poi.getPostalCode()
                poiHolder.cityView!!.text = poi.getCity()
                // The text comes from the distance between the POI and the last known user
                // location, which may still be null.
                poiHolder.priceView!!.text = NavigationHelper.distanceTextBetween(
                    poi,
                    mapViewModel.getUserLocationLive().value
                )
                poiHolder.cleverDealView!!.visibility = if (poi.isShowCleverDealLogo) View.VISIBLE else View.INVISIBLE

            }
        })
    }

    /**
     * Runs callback once the card is hidden. With no card shown it runs at once; otherwise it runs
     * after the fade-out ends, posted to the main looper.
     */
    private fun hidePoiInfo(callback: AnimationDoneCallback) {
        if (poiInfoView != null) {
            hideAnimation.setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    // poiInfoView is set to null as soon as the fade starts, so the card normally
                    // ends GONE. If showPoiInfo ran during the fade and set poiInfoView back to
                    // the card, the card stays VISIBLE.
                    poiInfoBinding.root.visibility = if (poiInfoView != poiInfoBinding.root)
                        View.GONE
                    else
                        View.VISIBLE
                    // Removes the listener so a later fade started by onMapClicked does not run
                    // this callback again.
                    hideAnimation.setAnimationListener(null)
                    Handler(Looper.getMainLooper()).post { callback.onDone() }

                }

                override fun onAnimationRepeat(animation: Animation) {}

            })
            poiInfoView!!.startAnimation(hideAnimation)
            poiInfoView = null
        } else {
            callback.onDone()
        }
    }

    override val logTag: String
        get() = TAG

    /**
     * Records a timing event for this screen, using 0 when no screen id is given, and then leaves
     * detail mode in the view model.
     */
    private fun logSheetClosed() {
        AnalyticsManager.trackTiming(
            requireActivity(),
            getAnalyticsScreenId() ?: 0,
            1000L,
        )
        mapViewModel.exitDetailMode()
    }

    override val toolbarMode: Int
        get() = 0

    override val navigationMode: Int
        get() = 0

    override fun onItemClick(id: String, anchor: View) {
        // The location action toggles camera rotation and re-registers the map click listener;
        // getClickIds picks the active icon while rotating.
        if (id == "location") {
            super.toggleRotating()
            registerClickListener()
        } else {
            super.onItemClick(id, anchor)
        }
    }

    override fun getClickIds(): List<ToolBarAction> {
        return listOf(
            ToolBarAction(
                "location",
                "Location",
                if (!isRotating) DrawableResourceIds.locationIcon else DrawableResourceIds.locationActiveIcon
            ),
            ClTankSwitchHolder.getSwitchAction()
        )
    }

    /**
     * A tap on empty map fades out any POI card without a follow-up action and clears the marker
     * selection.
     */
    override fun onMapClicked() {
        if (poiInfoView != null) {
            hideAnimation.setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    poiInfoBinding.root.visibility = View.GONE
                    hideAnimation.setAnimationListener(null)
                }

                override fun onAnimationRepeat(animation: Animation) {}

            })
            poiInfoView!!.startAnimation(hideAnimation)
            poiInfoView = null
        }
        markerController.deselectActive()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts disabled; updateBackCallback turns it on only while something is selected and the
        // fragment is started.
        backCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                if (hasSelection) {
                    findNavController().popBackStack()
                } else {
                    // When the sheet is already hidden, setting HIDDEN again is not a state
                    // change, so the close is logged here directly. Otherwise onStateChanged logs
                    // it once the sheet reaches HIDDEN.
                    if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) logSheetClosed()
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentHostBinding {
        return FragmentHostBinding.inflate(inflater, container, false)
    }

    override fun bindView(view: View): FragmentHostBinding {
        return FragmentHostBinding.bind(view)
    }

    /**
     * Uses the POI menu when the card was the source and holds a POI tag, and the station menu for
     * everything else.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (v == poiInfoBinding.root) {
            (poiInfoBinding.root.tag as? POI)?.let { poi ->
                PoiMenuHelper.showMenu(requireActivity(), poi)
                return
            }
        }
        TankstelleContextMenuHelper.showContextMenu(
            requireActivity(),
            mapViewModel.getSelectedStation().value as? Tankstelle,
            (searchViewModel.searchFilter.value!! as SearchFilter).fuelType,
            adHost,
            findNavController()
        )
    }

    override fun getAnalyticsScreenId(): Int? = null

    /**
     * onStart is true when the view model requested the detail and false for a marker tap or a
     * list pick. It controls camera animation and how detail mode is entered.
     */
    private fun openDetailView(station: FavoriteRecord, onStart: Boolean) {
        // Skips the work when the same station is tapped again while its detail fragment is
        // already in the container.
        if (onStart || mapViewModel.getSelectedStation().value != station || binding.fragmentContainer.getFragment<Fragment?>() == null) {
            mapViewModel.enterDetailMode(station, !onStart)
            markerController.selectMarker(station.id)
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
            transaction.replace(IdResources.detailContainer, createDetailFragment(station as T))
            transaction.commit()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            // A user tap (onStart false) enables back handling even if no detail request is
            // stored.
            updateBackCallback(hasSelection || !onStart)
            // Reserves 400 dp at the bottom for the sheet, so the map's controls and framing sit
            // above it; onRecordChanged resets this padding to zero.
            runWhenMapReady { map ->

                map.setPadding(
                    0,
                    0,
                    0,
                    NavigationHelper.dpToPx(
                        requireContext(),
                        400f
                    ).toInt()
                )
            }
            setConsentInsets(0, 0, 0, NavigationHelper.dpToPx(requireContext(), 400f).toInt())
            // Camera movement is animated only for user taps and is instant when the detail opens
            // on start.
            focusOnRecord(station, !onStart)
        }
    }

    override fun getContentListener(): MarkerController.MarkerContentListener {
        return markerCallbacks
    }

    protected abstract fun createDetailFragment(station: T): Fragment

    /**
     * Zooms to the record and then shifts the camera so the record is offset from the centre,
     * leaving room for the sheet.
     */
    private fun focusOnRecord(station: FavoriteRecord, animated: Boolean) {
        runWhenMapReady { map: GoogleMap ->
            val offsetX =
                NavigationHelper.dpToPx(requireContext(), 106f) / 2
            // Negative half of 121 dp; at a density of 2 this is -121 px, so the camera target
            // moves up the screen.
            val offsetY = -NavigationHelper.dpToPx(
                requireContext(),
                121f
            ) / 2
            // Zooms in to at least 18 and never out: at zoom 15 the target becomes 18, and at 19.5
            // it stays 19.5.
            val maxZoom = max(18.0, map.cameraPosition.zoom.toDouble())
            val ll = LatLng(station.latitude, station.longitude)
            val action = CameraFinishCallback {
                moveCameraToOffset(
                    map,
                    ll,
                    offsetX,
                    offsetY,
                    animated,
                    maxZoom.toFloat()
                )
            }
            // When the zoom already matches, only the offset step runs, using the current
            // projection.
            if (map.cameraPosition.zoom == maxZoom.toFloat()) {
                action.onFinish()
            } else {
                // The offset step runs from the animation's finish callback. CameraFinishCallback
                // ignores a cancel, so an interrupted animation skips the offset.
                if (animated) {
                    map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            ll,
                            maxZoom.toFloat()
                        ), action
                    )
                } else {
                    map.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            ll,
                            maxZoom.toFloat()
                        )
                    )
                    // moveCamera is immediate, so the projection already reflects the new zoom
                    // when the offset is computed.
                    action.onFinish()
                }
            }
        }
    }

    // Moves the camera so that the record appears shifted by the given screen offset.
    private fun moveCameraToOffset(
        map: GoogleMap,
        ll: LatLng,
        offsetX: Float,
        offsetY: Float,
        animated: Boolean,
        maxZoom: Float
    ) {
        // The offset is applied in screen pixels at the current zoom. A record at pixel (500, 800)
        // with offsets 106 and -121 makes (606, 679) the new centre, so the record appears left of
        // and below the centre.
        val projection = map.projection
        val point = projection.toScreenLocation(ll)
        val pos = projection.fromScreenLocation(
            Point(
                (point.x + offsetX).toInt(),
                (point.y + offsetY).toInt()
            )
        )
        if (animated) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, maxZoom))
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, maxZoom))
        }
    }

    /**
     * Back handling and adHost are switched in opposite directions: with the callback enabled,
     * adHost.onToggled receives false.
     */
    private fun updateBackCallback(value: Boolean) {
        backCallback.isEnabled = value
        adHost.onToggled(!value)
    }

    /**
     * Wraps a lambda as a camera callback. Only a completed animation runs it, and cancellation
     * does nothing.
     */
    class CameraFinishCallback(private val action: () -> Unit) : GoogleMap.CancelableCallback {
        override fun onFinish() {
            action.invoke()
        }

        override fun onCancel() {

        }
    }

    private interface AnimationDoneCallback {
        fun onDone()
    }

    override fun onResume() {
        super.onResume()
        // Recreates the Compose content only when the view is attached to a window.
        if (binding.composeView.isAttachedToWindow) binding.composeView.createComposition()
        adHost.onIndexSelected(IdResources.navigationMap)
    }

    /**
     * Back handling follows the selection only while started; onStop turns it off so a stopped
     * fragment never handles back.
     */
    override fun onStart() {
        super.onStart()
        updateBackCallback(hasSelection)

    }

    override fun onStop() {
        super.onStop()
        updateBackCallback(false)
    }

    /**
     * Only requests flagged goToDetail open a detail. Without map consent the detail opens at
     * once, because waiting for the map could stall.
     */
    private fun onSelectionChanged(request: BaseMapViewModel.DetailRequest?) {
        if (request?.goToDetail == true) {
            if (!ConsentExtension.hasGoogleMapsConsent(context)) {
                val station = request.station as FavoriteRecord
                openDetailView(station, true)
                return
            }
            // With consent the detail opens only once the map is ready, since opening it pads and
            // moves the map.
            runWhenMapReady { map: GoogleMap ->
                moveToSelectedPoi(
                    request,
                    map
                )
            }
        }
    }

    private fun moveToSelectedPoi(
        request: BaseMapViewModel.DetailRequest,
        map: GoogleMap,
    ) {
        val station = request.station as FavoriteRecord
        openDetailView(station, true)
    }

    /**
     * Only a cleared selection is handled here; it restores the back state, toolbar and click
     * listener, drops the marker highlight and removes the 400 dp map and consent insets.
     */
    private fun onRecordChanged(stationRecord: FavoriteRecord?) {
        if (stationRecord == null) {
            updateBackCallback(hasSelection)
            registerClickListener()
            applyActionBar()

            markerController.deselectActive()
            runWhenMapReady { map -> map.setPadding(0, 0, 0, 0) }
            setConsentInsets(0, 0, 0, 0)
        }
    }

    /**
     * Caches the card's child views once per view creation. The setters are private, so only
     * bindViews assigns them.
     */
    private class PoiInfoHolder {
        private var rootView: View? = null
        var logoView: ImageView? = null
            private set
        var nameView: TextView? = null
            private set
        var streetView: TextView? = null
            private set
        var postalCodeView: TextView? = null
            private set
        var cityView: TextView? = null
            private set
        var priceView: TextView? = null
            private set
        var cleverDealView: ImageView? = null
            private set

        /**
         * Each holder field is taken from the binding view named on the right, and showPoiInfo
         * writes into the holder names.
         */
        fun bindViews(binding: DealItemBinding) {
            rootView = binding.root
            logoView = binding.logo
            nameView = binding.subtitle
            streetView = binding.rating
            postalCodeView = binding.distance
            cityView = binding.price
            priceView = binding.title
            cleverDealView = binding.dealImage
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the callback is removed with the view; its enabled state
        // is still controlled by updateBackCallback.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        binding.composeView.setCTContent(drive) {
            AnimatedVisibility(
                mapViewModel.getLoadingLive().observeAsState().value == true,
                modifier = Modifier.padding(8.dp),
                enter = fadeIn(),
                exit = fadeOut(),
                content = MapFragmentComposables.content
            )
        }
        // sheet
        bottomSheetBehavior = BottomSheetBehavior.from<View>(binding.linearLayout)
        // The sheet starts hidden unless a station is already selected or a detail is pending,
        // which keeps it open on screen rotation and when a detail is about to open.
        if (mapViewModel.getSelectedStation().value == null && !detailPending) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        // Observers are attached after the sheet behaviour is set up, because openDetailView, run
        // from them, changes the sheet state.
        mapViewModel.getDetailRequest().observe(
            viewLifecycleOwner
        ) { request: BaseMapViewModel.DetailRequest? -> onSelectionChanged(request) }
        mapViewModel.getSelectedStation().observe(
            viewLifecycleOwner
        ) { record: FavoriteRecord? -> onRecordChanged(record) }
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The target colour depends on drive mode: the combustor colour for COMBUSTOR and
                // the electric colour for any other drive.
                val color = if (drive == Drive.COMBUSTOR) {
                    ThemeColors.combustorColor
                } else {
                    ThemeColors.electricColor
                }
                // Blends the container background by slideOffset from the sheet colour toward the
                // drive colour: 0 gives the sheet colour and 0.5 a mix halfway between.
                // bindingOrNull avoids a crash once the view is gone.
                bindingOrNull?.fragmentContainer?.setBackgroundColor(
                    lerp(
                        Color(ThemeColors.sheetBackgroundColor.toULong()), Color(color.toULong()), slideOffset
                    ).toArgb()
                )
            }

            // Every route to HIDDEN, by drag or by the back callback, logs the close and leaves
            // detail mode.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    logSheetClosed()
                }
            }
        })

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        DebugLog.logMethodCall(TAG, "onCreateView")
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The card comes from the binding created in the superclass's onCreateView, so this must
        // follow that call.
        poiInfoBinding = binding.includedLayout
        // Registering the card lets the Activity's openContextMenu call in onPoiInfoClick reach
        // onCreateContextMenu.
        registerForContextMenu(poiInfoBinding.root)
        poiInfoBinding.root.setOnClickListener(poiClickListener)
        poiHolder.bindViews(poiInfoBinding)
        return rootView
    }

    override fun onDestroy() {
        DebugLog.logMethodCall(TAG, "onDestroy")
        super.onDestroy()
    }

    /**
     * Speed changes have no effect on this screen.
     */
    override fun onSpeedChanged(speed: Float) {}

}
