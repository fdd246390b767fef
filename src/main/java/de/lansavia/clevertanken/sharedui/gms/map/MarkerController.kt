/*
 * Holds the gas stations, charging stations and POIs to show on a Google map, turns them into
 * cluster items for a ClusterManager and reports taps to a MarkerContentListener. attachMap must
 * run first: it creates the ClusterManager and ClusterRenderer and registers the map callbacks,
 * and until then rebuildClusters returns false. setItems and setPois replace the stored
 * collections on an IO coroutine under a mutex while the cluster algorithm is locked, then rebuild
 * itemsById and may recluster on the main thread. The selection lives in selectedId, which the
 * renderer reads through statusProvider, and each selection change asks the renderer to update the
 * affected markers.
 */
package de.lansavia.clevertanken.sharedui.gms.map

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import de.lansavia.clevertanken.backend.tanken.model.POI
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.sharedui.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.log.DebugLog
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.Algorithm
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator

class MarkerController(private val context: Context, private val drive: Drive) {

    /**
     * Receives taps: the single-item methods are called from selectItem, and the list methods from
     * onClusterClick when a cluster's items all lie at one location.
     */
    interface MarkerContentListener {
        fun showPois(poi: List<POI>)

        fun showChargingStations(
            chargingStations: List<ChargingStationMarkerContent>
        )

        fun showChargingStation(content: ChargingStationMarkerContent)

        fun showGasStation(content: TankstelleMarkerContent)

        fun showPoi(poi: POI)

        fun showGasStations(gasStations: List<TankstelleMarkerContent>)
    }

    companion object {
        private val TAG = MarkerController::class.java.simpleName
    }

    private lateinit var csUIController: MarkerProvider

    private lateinit var tsUIController: PoiMarkerProvider

    private var map: GoogleMap? = null

    private var contentListener: MarkerContentListener? = null

    /**
     * Id of the highlighted item, or null when nothing is selected; it is matched against
     * HasId.id.
     */
    private var selectedId: Int? = null

    /**
     * Kept so that a listener set before attachMap is still given to the renderer created there.
     */
    private var renderConfig: ClusterRenderer.ClusterListener? = null

    private var clusterManager: ClusterManager<LocationClusterItem>? = null

    private var clusterRenderer: ClusterRenderer? = null

    private var cameraIdleListener: GoogleMap.OnCameraIdleListener? = null

    /**
     * Stations keyed by id, so a later station with the same id replaces an earlier one; insertion
     * order sets the order in which rebuildClusters adds them.
     */
    private val markers: LinkedHashMap<Int, DisplayableStation> = linkedMapOf()

    private val markerIds: HashSet<POI> = hashSetOf()

    /**
     * Links each shown station or POI to its current cluster item. It is rewritten by
     * rebuildClusters on an IO coroutine and read by activeMarkers, findStation and refreshMarker,
     * so each access synchronizes on it.
     */
    private val itemsById: HashMap<DisplayableStation, LocationClusterItem> = hashMapOf()

    private val scope by lazy { createScope() }

    /**
     * Makes item actions run one at a time, so two rebuilds never overlap.
     */
    private val mutex = Mutex()

    /**
     * Cluster items the renderer currently has a marker for. The items are copied under the lock
     * and then filtered outside it; any exception gives an empty list.
     */
    val activeMarkers: List<LocationClusterItem>
        get() = try {
            synchronized(itemsById) {
                itemsById.keys
                    .toList()
                    .mapNotNull { itemsById[it] }
            }
                .mapNotNull { item ->
                    clusterRenderer
                        ?.getMarker(item)
                        ?.let { item to it }
                }
                .map { it.first }
        } catch (exception: Exception) {
            DebugLog.error(TAG, "unable to determine active markers: ${exception.message}")
            emptyList()
        }
    /**
     * Groups items within 100 of each other, by this algorithm's distance measure;
     * launchItemAction locks it while items change.
     */
    private val clusterAlgorithm: Algorithm<LocationClusterItem> = PreCachingAlgorithmDecorator(
        NonHierarchicalDistanceBasedAlgorithm<LocationClusterItem>().apply {
            maxDistanceBetweenClusteredItems = 100
        }
    )

    //region map interaction
    private val statusProvider = object : ClusterRenderer.StatusProvider {
        override fun isHighlighted(item: LocationClusterItem): Boolean {
            val id = (item.item as? HasId)?.id
            return id == selectedId
        }

    }

    /**
     * One listener instance, so the map's idle event reaches both the cluster manager and the
     * external listener.
     */
    private val cameraIdleAction: GoogleMap.OnCameraIdleListener =
        GoogleMap.OnCameraIdleListener { onCameraIdle() }

    private fun onCameraIdle() {
        clusterManager?.onCameraIdle()
        cameraIdleListener?.onCameraIdle()
    }

    /**
     * True marks the click as handled. Tapping the item that is already selected returns false and
     * changes nothing; items without a HasId are not selectable.
     */
    private fun selectItem(item: LocationClusterItem?): Boolean {
        item ?: return false
        val normalItem = item.item ?: return false
        val hasId = (normalItem as? HasId) ?: return false
        if (hasId.id == selectedId) {
            return false
        }
        selectId(hasId.id)
        contentListener?.let { listener ->
            when (item.type) {
                LocationClusterItem.Type.GAS_STATION -> listener.showGasStation(normalItem as TankstelleMarkerContent)
                LocationClusterItem.Type.CHARGING_STATION -> listener.showChargingStation(
                    normalItem as ChargingStationMarkerContent
                )

                LocationClusterItem.Type.POI -> listener.showPoi(normalItem as POI)
            }
        }
        return true
    }

    /**
     * Handled only when all items share one type and all round to the same position. Example: two
     * charging stations at the same rounded position give showChargingStations with both and true;
     * if a third lies elsewhere, the group has 2 of 3 items and false is returned.
     */
    private fun onClusterClick(cluster: Cluster<LocationClusterItem>): Boolean {
        val items = cluster.items ?: return false
        val types = items.map { it.type }.toSet().toList()
        val type = types.singleOrNull() ?: return false
        return hasSameExactLocation(items = items) {
            val content = it.map { clusterItem -> clusterItem.item }
            if (content.size != items.size || content.isEmpty()) {
                return@hasSameExactLocation false
            }
            val listener = contentListener!!
            when (type) {
                LocationClusterItem.Type.GAS_STATION -> listener.showGasStations(
                    content.filterIsInstance<TankstelleMarkerContent>()
                )

                LocationClusterItem.Type.CHARGING_STATION -> listener.showChargingStations(
                    content.filterIsInstance<ChargingStationMarkerContent>()
                )

                LocationClusterItem.Type.POI -> {
                    listener.showPois(poi = content.filterIsInstance<POI>())
                }
            }
            true
        }
    }

    /**
     * Coordinates are multiplied by 10000 and truncated, so 52.12345 and 52.12349 both give
     * 521234. Only groups with more than one item count, and the action runs only when exactly one
     * such group exists.
     */
    private fun hasSameExactLocation(
        items: Collection<LocationClusterItem>,
        action: (items: List<LocationClusterItem>) -> Boolean
    ): Boolean = items
        .groupBy { item ->
            item.position.latitude.times(10_000).toInt() to
                    item.position.longitude.times(10_000).toInt()
        }
        .filterValues { it.size > 1 }
        .let { groups ->
            when (groups.size == 1) {
                true -> action(groups.values.last())
                else -> false
            }
        }
    //endregion

    // region item controlling
    private fun replaceMarkerItems(items: List<HasId>): Boolean {
        // The comparison is between sets, so order and duplicates are ignored. Items that are not
        // DisplayableStation are dropped when stored, so a list that contains them never matches
        // the stored values.
        val updated = markers.values.toSet() != items.toSet()
        if (updated) {
            markers.clear()
            items.toSet().forEach {
                if (it !is DisplayableStation) {
                    return@forEach
                }
                markers[it.id] = it
            }
        }
        return updated
    }

    private fun replacePois(pois: List<POI>): Boolean {
        val updated = markerIds.toSet() != pois.toSet()
        if (updated) {
            markerIds.clear()
            markerIds.addAll(pois.toSet())
        }
        return updated
    }

    /**
     * Taking the new item out of oldItems keeps an equal existing item out of the later
     * removeItems call, so it is not removed right after being added.
     */
    private fun addItemToClusters(
        station: DisplayableStation,
        oldItems: MutableSet<LocationClusterItem>
    ): Boolean {
        val manager = clusterManager ?: return false
        val item = LocationClusterItem(item = station)
        itemsById[station] = item
        manager.addItem(item)
        oldItems.remove(item)
        return true
    }

    /**
     * The current items are snapshotted as candidates for removal, every station and then every
     * POI is re-added, and whatever was not re-added is removed from the manager.
     */
    private fun rebuildClusters(): Boolean {
        val manager = clusterManager ?: return false
        return synchronized(itemsById) {
            val toRemove: MutableSet<LocationClusterItem> = itemsById.values.let {
                linkedSetOf<LocationClusterItem>().apply {
                    addAll(it)
                }
            }
            itemsById.clear()
            val stationSuccess = markers.values.all { addItemToClusters(it, toRemove) }
            val poiSuccess = markerIds.all { addItemToClusters(it, toRemove) }
            manager.removeItems(toRemove)
            stationSuccess && poiSuccess
        }
    }

    /**
     * selectedId is cleared before the refresh, so the renderer draws the marker as not
     * highlighted.
     */
    private fun deselectById(id: Int): Boolean {
        selectedId = null
        val station = findStation(id)
        refreshMarker(station)
        return true
    }

    /**
     * Searches only items already in itemsById, so it returns null before the first rebuild after
     * attachMap.
     */
    private fun findStation(id: Int): DisplayableStation? =
        synchronized(itemsById) { itemsById.keys.filterIsInstance<HasId>() }
            .firstOrNull { it.id == id }
            as? DisplayableStation

    private fun refreshMarker(station: DisplayableStation?) {
        station?.let { s -> synchronized(itemsById) { itemsById[s] }?.let { clusterRenderer?.updateMarker(it) } }
    }
    //endregion

    //region public interface
    fun getActiveItemAs(clazz: Class<out Any>): DisplayableStation? {
        val id = selectedId ?: return null
        val station = findStation(id) ?: return null
        if (!clazz.isInstance(station)) {
            return null
        }
        return station
    }


    /**
     * The previous map's callbacks are cleared first. A null googleMap stops after that step and
     * leaves the old manager and renderer in place. Items stored earlier reach a new manager only
     * through the next setItems or setPois rebuild.
     */
    fun attachMap(
        lifecycleOwner: LifecycleOwner,
        googleMap: GoogleMap?,
        tsController: PoiMarkerProvider,
        csController: MarkerProvider
    ) {
        map?.apply {
            setInfoWindowAdapter(null)
            setOnMarkerClickListener(null)
            setOnCameraIdleListener(null)
        }
        map = googleMap
        val googleMap = googleMap ?: return
        val clusterManager = ClusterManager<LocationClusterItem>(
            context,
            googleMap
        )
        this.clusterManager = clusterManager
        clusterManager.setOnClusterItemClickListener(this::selectItem)
        clusterManager.setOnClusterClickListener(this::onClusterClick)
        clusterManager.setAlgorithm(clusterAlgorithm)
        this.csUIController = csController
        this.tsUIController = tsController
        val clusterRenderer = ClusterRenderer(
            context = context,
            lifecycleOwner = lifecycleOwner,
            map = googleMap,
            clusterManager = clusterManager,
            markerStatusProvider = statusProvider,
            csMarkerUIController = csUIController,
            tsMarkerUIController = tsUIController
        )
        this.clusterRenderer = clusterRenderer
        clusterRenderer.listener = renderConfig
        clusterRenderer.drive = drive
        clusterManager.setRenderer(clusterRenderer)
        googleMap.setInfoWindowAdapter(MarkerInfoWindowAdapter())
        // Marker taps go to the cluster manager, which passes them on to selectItem or
        // onClusterClick.
        googleMap.setOnMarkerClickListener(clusterManager)
        googleMap.setOnCameraIdleListener(cameraIdleAction)
    }
    //endregion


    private fun createScope() = CoroutineScope(Dispatchers.IO)


    /**
     * getInfoWindow always returns a view, so the map never asks for getInfoContents.
     */
    private inner class MarkerInfoWindowAdapter : GoogleMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View? = LayoutInflater.from(context)
            .inflate(R.layout.marker_info_window, null)

        override fun getInfoContents(marker: Marker): View? = null
    }


    //region item actions
    private fun launchItemAction(
        withClustering: Boolean,
        action: () -> Unit
    ) {
        // The Boolean returned by the action is discarded. Locking the algorithm keeps clustering
        // from reading items in the middle of an update.
        scope
            .launch {
                mutex.withLock {
                    clusterAlgorithm.lock()
                    action()
                    // True whenever a cluster manager exists, whether or not the data changed.
                    val changed = rebuildClusters()
                    clusterAlgorithm.unlock()
                    if (changed && withClustering) {
                        withContext(Dispatchers.Main) { recluster() }
                    }
                }
            }
    }

    /**
     * Counts stations only; POIs are counted by poiCount.
     */
    val markerCount get() = markers.size

    val poiCount get() = markerIds.size
    //endregion

    fun setItems(
        items: List<HasId>,
        withClustering: Boolean
    ) {
        DebugLog.debug(TAG, "setItems: ${items.size}")
        launchItemAction(withClustering) {
            replaceMarkerItems(items)
        }
    }

    fun setContentListener(contentListener: MarkerContentListener?) {
        this.contentListener = contentListener
    }

    /**
     * Stored for a later attachMap and applied now if a renderer already exists.
     */
    fun setRenderConfig(listener: ClusterRenderer.ClusterListener?) {
        this.renderConfig = listener
        clusterRenderer?.listener = listener
    }

    fun setCameraIdleListener(listener: GoogleMap.OnCameraIdleListener?) {
        this.cameraIdleListener = listener
    }

    fun setPois(
        pois: List<POI>,
        withClustering: Boolean
    ) {
        launchItemAction(withClustering) { replacePois(pois) }
    }

    fun recluster() {
        Log.d(TAG, "cluster")
        clusterManager?.cluster()
    }

    /**
     * Always returns true; without a renderer it does nothing.
     */
    fun refocusMarker(id: Int): Boolean {
        if (clusterRenderer == null) {
            return true
        }
        val item = findStation(id)
        refreshMarker(item)
        return true
    }

    /**
     * True whether or not anything was selected.
     */
    fun deselectActive(): Boolean {
        return selectedId?.let { deselectById(it) } ?: true
    }

    /**
     * Selecting the same id again skips the deselect and only refreshes the marker; selectId
     * always deselects first.
     */
    fun selectMarker(id: Int) {
        if (selectedId != id) deselectActive()
        selectedId = id
        refocusMarker(id)
    }

    fun selectId(id: Int): Boolean {
        deselectActive()
        selectedId = id
        refreshMarker(findStation(id))
        return true
    }
}
