/*
 * Chooses map marker icons for fuel stations, charging stations, POIs and clusters of them, on top
 * of the clustering library's default renderer. Each render hook first tries a synchronous options
 * builder. If that gives null, it applies a fallback icon if there is one, then loads the real
 * icon in a coroutine tied to the lifecycle owner. The loaded icon is applied both to the pending
 * options and to any marker that already exists. The drive field decides which provider builds
 * cluster icons, and the listener hears about each applied icon except fallbacks.
 */
package de.lansavia.clevertanken.sharedui.gms.map

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import de.lansavia.clevertanken.backend.tanken.model.POI
import de.lansavia.clevertanken.base.Drive
import kotlinx.coroutines.launch
import model.StationList
import util.ListCopier

class ClusterRenderer(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    map: GoogleMap,
    clusterManager: ClusterManager<LocationClusterItem>?,
    private val markerStatusProvider: StatusProvider,
    private val csMarkerUIController: MarkerProvider,
    private val tsMarkerUIController: PoiMarkerProvider
) : DefaultClusterRenderer<LocationClusterItem>(context, map, clusterManager) {

    /**
     * Read on every cluster render, so changing it affects only clusters drawn afterwards;
     * ELECTRIC clusters get an icon only through the asynchronous path.
     */
    var drive = Drive.COMBUSTOR

    /**
     * Optional; when null, rendered icons are applied without any callback.
     */
    var listener: ClusterListener? = null

    init {
        // A group of two or more items is drawn as one cluster marker, while a lone item keeps its
        // own marker.
        minClusterSize = 2
    }

    /**
     * Supplies the highlight flag passed to every item icon builder, so highlighting is decided
     * outside this renderer.
     */
    interface StatusProvider {
        fun isHighlighted(item: LocationClusterItem): Boolean
    }

    /**
     * Cluster updates also arrive through onClusterRendered, so the listener cannot tell a first
     * render from an update.
     */
    interface ClusterListener {
        fun onItemRendered(item: LocationClusterItem, options: MarkerOptions)
        fun onClusterRendered(cluster: Cluster<LocationClusterItem>, options: MarkerOptions)
    }

    // Copies icon and anchor onto the target options and onto the marker returned by markerLookup, if any.
    private fun applyMarkerOptions(
        options: MarkerOptions?,
        target: MarkerOptions?,
        cluster: Any,
        markerLookup: ((Any) -> Marker?)? = null,
        onApplied: ((MarkerOptions) -> Unit)? = null
    ) {
        // With null options nothing is changed and onApplied is not called, so a missing icon
        // leaves the previous marker look in place.
        if (options != null) {
            target?.icon(options.icon)
            target?.anchor(options.anchorU, options.anchorV)
            // The title is always cleared on both options and marker.
            target?.title("")
            markerLookup?.invoke(cluster)?.let {
                it.setIcon(options.icon)
                it.setAnchor(options.anchorU, options.anchorV)
                it.setTitle("")
            }
            onApplied?.invoke(options)
        }
    }

    /**
     * Unwraps each cluster item to its record and passes the list through ListCopier before
     * wrapping it, so providers receive a StationList rather than cluster items.
     */
    private fun toClusterItems(cluster: Cluster<LocationClusterItem>): StationList {
        val stations = cluster.items.map {
            it.item
        }
        return StationList(ListCopier.copy(stations))
    }

    private fun clusterMarkerOptions(cluster: Cluster<LocationClusterItem>): MarkerOptions? {
        val items = toClusterItems(cluster)
        // Only COMBUSTOR has a synchronous cluster icon; any other drive returns null and sends
        // the caller to the fallback and asynchronous path.
        return when (drive) {
            Drive.COMBUSTOR -> tsMarkerUIController.createClusterOptions(items)
            else -> null
        }
    }

    private fun itemMarkerOptions(item: LocationClusterItem): MarkerOptions? {
        val record = item.item
        return when {
            record is ChargingStationMarkerContent ->
                csMarkerUIController.createMarkerOptions(record, markerStatusProvider.isHighlighted(item))
            record is TankstelleMarkerContent ->
                tsMarkerUIController.createMarkerOptions(record, markerStatusProvider.isHighlighted(item))
            // POIs have no synchronous icon, so they always go through the fallback and
            // asynchronous path.
            record is POI -> return null
            else -> null
        }
    }

    private suspend fun loadClusterIcon(cluster: Cluster<LocationClusterItem>): MarkerOptions? {
        val items = toClusterItems(cluster)
        return when (drive) {
            Drive.COMBUSTOR -> return tsMarkerUIController.buildMarkers(items)
            // Unlike the synchronous and fallback builders, this one also covers ELECTRIC
            // clusters.
            Drive.ELECTRIC -> return csMarkerUIController.buildMarkers(items)
            else -> null
        }
    }

    private suspend fun loadClusterItemIcon(item: LocationClusterItem): MarkerOptions? {
        val record = item.item
        return when {
            record is ChargingStationMarkerContent ->
                csMarkerUIController.createMarkerAsync(record, markerStatusProvider.isHighlighted(item))
            record is TankstelleMarkerContent ->
                tsMarkerUIController.createMarkerAsync(record, markerStatusProvider.isHighlighted(item))
            // The POI icon is built only here, so a POI marker shows no chosen icon until this
            // finishes.
            record is POI ->
                tsMarkerUIController.createMarkerOptionsForPOI(record, markerStatusProvider.isHighlighted(item))
            else -> null
        }
    }

    private fun clusterFallbackOptions(cluster: Cluster<LocationClusterItem>): MarkerOptions? {
        val items = toClusterItems(cluster)
        // The when result is discarded; only the COMBUSTOR branch returns a value, and every other
        // drive reaches the final null.
        when (drive) {
            Drive.ELECTRIC -> null
            Drive.COMBUSTOR -> return tsMarkerUIController.createClusterIcon(items)
            else -> null
        }
        return null
    }

    /**
     * Same per-type dispatch as itemMarkerOptions, but it uses the selected-marker builders and is
     * shown while the real icon loads.
     */
    private fun itemFallbackOptions(item: LocationClusterItem): MarkerOptions? {
        val record = item.item
        return when {
            record is ChargingStationMarkerContent ->
                csMarkerUIController.createSelectedMarkerOptions(record, markerStatusProvider.isHighlighted(item))
            record is TankstelleMarkerContent ->
                tsMarkerUIController.createSelectedMarkerOptions(record, markerStatusProvider.isHighlighted(item))
            record is POI -> return null
            else -> null
        }
    }

    private fun notifyItemRendered(item: LocationClusterItem, options: MarkerOptions) {
        listener?.onItemRendered(item, options)
    }

    private fun notifyClusterRendered(items: Cluster<LocationClusterItem>, options: MarkerOptions) {
        listener?.onClusterRendered(items, options)
    }

    /**
     * Reuses onClusterRendered.
     */
    private fun notifyClusterUpdated(items: Cluster<LocationClusterItem>, options: MarkerOptions) {
        listener?.onClusterRendered(items, options)
    }

    /**
     * A null item is ignored; otherwise the icon is rebuilt, for example after a highlight change,
     * and applied only if both a marker and options come back.
     */
    fun updateMarker(item: LocationClusterItem?) {
        item?.let {
            lifecycleOwner.lifecycleScope.launch {
                // getMarker gives null when the item has no marker of its own, for example while
                // it is inside a cluster, and then nothing changes.
                val marker = getMarker(it)
                val options = loadClusterItemIcon(it)
                if (options != null && marker != null) {
                    marker.setIcon(options.icon)
                    marker.setAnchor(options.anchorU, options.anchorV)
                    marker.setTitle("")
                }
            }
        }
    }

    /**
     * Delegates so that item rendering lives in one reusable method.
     */
    override fun onBeforeClusterItemRendered(item: LocationClusterItem, markerOptions: MarkerOptions) {
        renderClusterItem(item, markerOptions)
    }

    // Without ready options a fallback icon is shown first and the real one is loaded asynchronously.
    override fun onBeforeClusterRendered(cluster: Cluster<LocationClusterItem>, markerOptions: MarkerOptions) {
        // Only the synchronous path and the loaded icon notify the listener; the fallback does
        // not.
        clusterMarkerOptions(cluster)?.let {
            applyMarkerOptions(it, markerOptions, cluster, null, { o -> notifyClusterRendered(cluster, o) })
        } ?: run {
            clusterFallbackOptions(cluster)?.let {
                applyMarkerOptions(it, markerOptions, cluster, null, null)
            }
            // The marker may already exist by the time this finishes, so getMarker(cluster) is
            // also passed in to let the late icon reach it.
            lifecycleOwner.lifecycleScope.launch {
                loadClusterIcon(cluster)?.let {
                    applyMarkerOptions(it, markerOptions, cluster, { getMarker(cluster) }) { o -> notifyClusterRendered(cluster, o) }
                }
            }
        }
    }

    override fun onClusterUpdated(cluster: Cluster<LocationClusterItem>, marker: Marker) {
        clusterMarkerOptions(cluster)?.let {
            // No target options exist here; the icon goes onto the given marker and the listener is told.
            applyMarkerOptions(it, null, cluster, { marker }, { o -> notifyClusterUpdated(cluster, o) })
        } ?: run {
            clusterFallbackOptions(cluster)?.let {
                applyMarkerOptions(it, null, cluster, { marker }, null)
            }
            // The coroutine keeps the marker it was given, so a marker removed in the meantime is
            // still the one changed.
            lifecycleOwner.lifecycleScope.launch {
                loadClusterIcon(cluster)?.let {
                    applyMarkerOptions(it, null, cluster, { marker }) { o -> notifyClusterUpdated(cluster, o) }
                }
            }
        }
    }

    /**
     * Mirrors onBeforeClusterRendered for a single item: synchronous options, else fallback plus
     * an asynchronous load.
     */
    protected fun renderClusterItem(item: LocationClusterItem, markerOptions: MarkerOptions) {
        itemMarkerOptions(item)?.let {
            applyMarkerOptions(it, markerOptions, item, null, { o -> notifyItemRendered(item, o) })
        } ?: run {
            itemFallbackOptions(item)?.let {
                applyMarkerOptions(it, markerOptions, item, null, null)
            }
            lifecycleOwner.lifecycleScope.launch {
                // The loaded icon goes to the pending options and to the item's marker if
                // getMarker finds one, and only then is the listener told.
                loadClusterItemIcon(item)?.let { mo ->
                    applyMarkerOptions(mo, markerOptions, item, { getMarker(item) }, { notifyItemRendered(item, it) })
                }
            }
        }
    }

}
