/*
 * Turns charging-station data into Google Maps marker options by rendering Compose content
 * off-screen into bitmaps. createMarkerAsync and buildMarkers look up a cached bitmap or render a
 * new one through composeToBitmap, which first downloads any icon images. If rendering yields
 * null, they fall back to a transparent placeholder bitmap. Station options built from real
 * renders are kept so that createMarkerOptions can return them synchronously, but only after
 * createMarkerAsync has run for the same item and selection state.
 */
package de.lansavia.clevertanken.map

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import de.lansavia.clevertanken.backend.images.ImageService
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.composables.BitmapComposer
import de.lansavia.clevertanken.sharedui.gms.map.BaseMarkerUIController
import de.lansavia.clevertanken.sharedui.gms.map.ChargingStationMarkerContent
import de.lansavia.clevertanken.sharedui.gms.map.MarkerProvider

import model.StationList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellationException

import app.log.DebugLog

import markers.ChargingMarker
import markers.ClusterMarker

import app.theme.CleverTankenTheme

class CSComposeMarkerController(private val activity: Activity) :
    BaseMarkerUIController(activity), MarkerProvider {

    private val imageService: ImageService by lazy { ImageService(context, AuthRepository.getInstance(context)) }
    /**
     * Built once on first use, then shared by every station and cluster fallback.
     */
    private val placeholderBitmap: Bitmap by lazy { createPlaceholderBitmap() }

    // Caches
    private val clusterBitmaps = mutableMapOf<Int, Bitmap?>()
    /**
     * Keys pair the item with its selection state, so selected and unselected versions of one
     * station are rendered and cached separately.
     */
    private val markerBitmaps = mutableMapOf<Pair<ChargingStationMarkerContent, Boolean>, Bitmap?>()
    private val markerOptionsByItem = mutableMapOf<Pair<ChargingStationMarkerContent, Boolean>, MarkerOptions>()

    // Not read anywhere in this class
    private val extraCache = mutableMapOf<Any, Any>()

    override suspend fun createMarkerAsync(
        item: ChargingStationMarkerContent,
        isSelected: Boolean
    ): MarkerOptions? {
        val key = item to isSelected
        // getOrPut treats a stored null like a missing key, so a failed render is attempted again
        // on the next call.
        val bmp = markerBitmaps.getOrPut(key) {
            val iconUrl = item.plug?.icon?.takeIf { it.isNotEmpty() }
            // When the plug, its icon or the icon string is missing or empty, the URL list is
            // empty and no download happens.
            composeToBitmap(106, 121, listOfNotNull(iconUrl)) { cache ->
                ChargingMarker(
                    item = item,
                    isSelected = isSelected,
                    cache = cache,
                )
            }
        }
        // Only rendered bitmaps are stored in markerOptionsByItem. The transparent placeholder
        // fallback is never stored, so createMarkerOptions returns null for that item.
        return bmp?.buildMarkerOptions(item)
            ?.also { markerOptionsByItem[key] = it }
            ?: createSelectedMarkerOptions(item, isSelected)
    }

    override fun createMarkerOptions(
        item: ChargingStationMarkerContent,
        scale: Boolean
    ): MarkerOptions? {
        // scale takes the isSelected half of the key used in createMarkerAsync.
        return markerOptionsByItem[item to scale]
    }

    override suspend fun buildMarkers(cluster: StationList): MarkerOptions? {
        // Number of distinct stations in the cluster
        val count = cluster.items.filterIsInstance<ChargingStationMarkerContent>().map { it.id }.toSet().count()
        // For example, items with ids a, a and b give a count of 2, and the cluster is drawn as 2.
        val bmp = clusterBitmaps.getOrPut(count) {
            composeToBitmap(80, 80) {
                ClusterMarker(count)
            }
        }
        return bmp?.buildIconOptions() ?: createClusterPlaceholderOptions(cluster)
    }

    /**
     * isSelected is ignored, so selected and unselected fallbacks look the same.
     */
    override fun createSelectedMarkerOptions(item: ChargingStationMarkerContent, isSelected: Boolean) =
        placeholderBitmap.buildMarkerOptions(item)

    fun createClusterPlaceholderOptions(cluster: StationList) = placeholderBitmap.buildIconOptions()

    /**
     * Anchor (0, 1) puts the bitmap's bottom-left corner at the marker position.
     */
    private fun Bitmap.buildIconOptions() = MarkerOptions()
        .icon(BitmapDescriptorFactory.fromBitmap(this))
        .anchor(0f, 1f)

    private fun Bitmap.buildMarkerOptions(item: ChargingStationMarkerContent) =
        buildIconOptions().position(LatLng(item.latitude, item.longitude)).title(item.name)

    private suspend fun composeToBitmap(
        widthDp: Int,
        heightDp: Int,
        imageUrls: List<String> = emptyList(),
        content: @Composable (Map<String, Bitmap>) -> Unit,
    ): Bitmap? =
        try {
            // Downloads that return null are dropped, so content gets a map without that URL.
            // Drawing waits 100 ms when images were requested and 0 ms otherwise.
            imageUrls.mapNotNull { key -> imageService.downloadImageSuspend(key, true)?.let { key to it } }
                .toMap()
                .let { bitmaps ->
                    BitmapComposer(CoroutineScope(Dispatchers.Main)).composableToBitmap(
                        activity,
                        widthDp.dp,
                        heightDp.dp,
                        Density(activity),
                        drawDelay = if (imageUrls.isNotEmpty()) 100L else 0L,
                    ) {
                        // Wraps content in the app theme so off-screen composition uses the same
                        // styling as the screen.
                        CleverTankenTheme {
                            content(bitmaps)
                        }
                    }
                }
        } catch (ex: Exception) {
            // Rethrown so coroutine cancellation reaches the caller instead of being logged and
            // replaced by a placeholder.
            if (ex is CancellationException) throw ex
            // Any other download or composition exception ends here, and callers substitute the
            // placeholder for the null.
            DebugLog.error("CSComposeMarkerController", "Unable to create bitmap: ${ex.message}")
            null
        }

    private fun createPlaceholderBitmap(): Bitmap {
        // A 10x10 fully transparent bitmap, so a fallback marker draws nothing visible.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.TRANSPARENT)
        }
    }
}
