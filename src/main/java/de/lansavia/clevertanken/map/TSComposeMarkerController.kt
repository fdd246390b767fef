/*
 * Turns station and cluster marker content into Google Maps MarkerOptions by rendering Compose
 * content off-screen into bitmaps. On a cache miss, the suspend methods buildMarkers and
 * createMarkerAsync render a bitmap and store both the bitmap and the options built from it. The
 * synchronous createMarkerOptions and createClusterOptions only read those option caches, so they
 * return null until a render has succeeded. When rendering fails, the result is options built on a
 * small transparent placeholder. A station is keyed with its selection flag; a cluster is keyed by
 * its price and distinct-item count.
 */
package de.lansavia.clevertanken.map

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.theme.CleverTankenTheme
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import de.lansavia.clevertanken.composables.BitmapComposer
import de.lansavia.clevertanken.sharedui.gms.map.BaseMarkerUIController
import de.lansavia.clevertanken.sharedui.gms.map.PoiMarkerProvider
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerCampaign
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerContent
import model.StationList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Renders station and cluster marker icons from Compose content into bitmaps
 * via BitmapComposer and caches them.
 */
class TSComposeMarkerController(
    private val activity: Activity
) : BaseMarkerUIController(activity), PoiMarkerProvider {

    // Fallback placeholder bitmap
    private val placeholderBitmap: Bitmap by lazy {
        // The placeholder is created lazily on the first fallback and then shared by every
        // placeholder marker.
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).also {
            it.eraseColor(Color.TRANSPARENT)
        }
    }

    // Bitmap caches keyed by marker content identity
    private val clusterBitmaps = LinkedHashMap<Pair<Float?, Int>, Bitmap?>()
    /**
     * The values are nullable, and Kotlin's getOrPut treats a stored null as missing, so a failed
     * render is tried again on the next request.
     */
    private val itemBitmaps = LinkedHashMap<Pair<TankstelleMarkerContent, Boolean>, Bitmap?>()

    // MarkerOptions caches
    private val itemOptions = LinkedHashMap<Pair<TankstelleMarkerContent, Boolean>, MarkerOptions?>()
    private val clusterOptions = LinkedHashMap<Pair<Float?, Int>, MarkerOptions?>()

    private suspend fun composeToBitmap(
        widthDp: Int,
        heightDp: Int,
        content: @Composable () -> Unit
    ): Bitmap? {
        // Any exception while rendering, except cancellation, yields null, and callers then fall
        // back to the placeholder.
        return try {
            // A new composer on the main dispatcher is made for each render; nothing is reused
            // between calls.
            val bitmapComposer = BitmapComposer(CoroutineScope(Dispatchers.Main))
            bitmapComposer.composableToBitmap(
                activity,
                widthDp.dp,
                heightDp.dp,
                Density(activity)
            ) {
                CleverTankenTheme {
                    content()
                }
            }
        } catch (ex: Exception) {
            // Cancellation is rethrown rather than turned into null, so getOrPut stores nothing
            // for a cancelled render.
            if (ex is CancellationException) throw ex
            null
        }
    }

    private fun createIconOptions(bitmap: Bitmap): MarkerOptions {
        // Anchor (0, 1) puts the bitmap's bottom-left corner on the marker position.
        return MarkerOptions()
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            .anchor(0f, 1f)
    }

    private fun createItemOptions(item: TankstelleMarkerContent, bitmap: Bitmap): MarkerOptions {
        return MarkerOptions()
            .position(LatLng(item.latitude, item.longitude))
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            .anchor(0f, 1f)
            .title(item.name)
    }

    /**
     * The key ignores most item data. For example, items with ids 1, 1 and 2 and a valid price of
     * 1.8 give (1.8, 2), and the same key is produced for any cluster with the same lead price and
     * distinct count.
     */
    private fun buildClusterKey(cluster: StationList): Pair<Float?, Int> {
        val items = cluster.items.filterIsInstance<TankstelleMarkerContent>()
        val itemHash = items.map { it.id }.toSet().size
        val leadItem = cluster.hasPrice as? TankstelleMarkerContent
        val price = if (leadItem != null && leadItem.isPriceValid()) leadItem.price() else null
        if (leadItem != null && !leadItem.campaigns.isNullOrEmpty()) {
            for (campaign: TankstelleMarkerCampaign in leadItem.campaigns.orEmpty()) {
                // campaigns do not change the key
            }
        }
        return price to itemHash
    }

    // === PoiMarkerProvider implementation ===

    override suspend fun buildMarkers(cluster: StationList): MarkerOptions {
        // Only clusterOptions is updated on success, so after a failed render createClusterOptions
        // keeps returning whatever was cached earlier, or null.
        val key = buildClusterKey(cluster)
        val bitmap = clusterBitmaps.getOrPut(key) {
            composeToBitmap(80, 80) {
                mapEntryStationClusterMarker(
                    key.second,
                    key.first,
                )
            }
        } ?: return createClusterIcon(cluster)
        val options = createIconOptions(bitmap)
        clusterOptions[key] = options
        return options
    }

    override fun createMarkerOptions(item: TankstelleMarkerContent, selected: Boolean): MarkerOptions? {
        return itemOptions[item to selected]
    }

    override suspend fun createMarkerAsync(item: TankstelleMarkerContent, selected: Boolean): MarkerOptions {
        val key = item to selected
        val bitmap = itemBitmaps.getOrPut(key) {
            composeToBitmap(106, 121) {
                mapEntryStationMarker(
                    station = item,
                    isSelected = selected,
                )
            }
        } ?: return createSelectedMarkerOptions(item, selected)
        // A station's selected and unselected states are separate keys, so each has its own bitmap
        // and options.
        val options = createItemOptions(item, bitmap)
        // Options are cached only for a rendered bitmap. Placeholder options are never cached, so
        // createMarkerOptions returns null and the marker is rebuilt later.
        itemOptions[key] = options
        return options
    }

    override fun createClusterOptions(cluster: StationList): MarkerOptions? {
        return clusterOptions[buildClusterKey(cluster)]
    }

    override fun createClusterIcon(cluster: StationList): MarkerOptions {
        // The cluster argument is unused; every fallback cluster icon looks identical.
        return createIconOptions(placeholderBitmap)
    }

    override fun createSelectedMarkerOptions(item: TankstelleMarkerContent, selected: Boolean): MarkerOptions {
        return createItemOptions(item, placeholderBitmap)
    }
}
