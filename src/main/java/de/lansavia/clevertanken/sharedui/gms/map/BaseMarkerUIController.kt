/*
 * Builds Google Maps marker options for POIs. A marker layout is inflated, its logo is taken from
 * the shared bitmap cache and tinted for favourites, and the view is rendered to a bitmap of the
 * marker dimensions. That bitmap becomes the icon of a MarkerOptions placed at the POI's
 * coordinates. A coroutine Mutex makes createMarkerOptionsForPOI calls run one at a time, so only
 * one marker view is built and rendered at once. Subclasses get the inflater and the pixel sizes
 * of the charging and count markers.
 */
package de.lansavia.clevertanken.sharedui.gms.map

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.resid.ColorIds
import app.resid.DimenIds
import app.bitmap.ViewBitmaps
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import de.lansavia.clevertanken.backend.tanken.model.POI
import de.lansavia.clevertanken.base.tools.POIMarkerBitmapCache
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sharedresources.IdRes
import sharedresources.LayoutRes

abstract class BaseMarkerUIController(protected val context: Context) {

    /** Arguments a subclass reads when it draws a station's marker. */
    abstract class MarkerArgs : HashMap<String, Any>()

    /**
     * Created on first access and then reused for this controller.
     */
    private val inflaterLazy = lazy { LayoutInflater.from(context) }

    protected val inflater: LayoutInflater
        get() = inflaterLazy.value

    /*
     * Synchronisation:
     */

    private val mutex = Mutex()

    /**
     * The view has no parent; it exists only to be rendered into a bitmap.
     */
    private fun createMarkerView(poi: POI, isFavourite: Boolean): View = inflater.inflate(LayoutRes.poiMarker, null, false).apply {
        val image = (findViewById<View>(IdRes.logo) as ImageView).apply {
            setImageBitmap(POIMarkerBitmapCache.getInstance().get(poi.logoMap))
        }

        // SRC_ATOP paints the tint colour over the logo's opaque pixels and keeps its
        // transparency; non-favourites get the filter cleared.
        if (isFavourite)
            image.setColorFilter(
                    ContextCompat.getColor(this@BaseMarkerUIController.context, ColorIds.markerTint),
                    PorterDuff.Mode.SRC_ATOP
            )
        else
            image.setColorFilter(null)
    }

    /**
     * withLock suspends waiting callers instead of blocking a thread. The result is null if
     * rendering throws. Anchor (0, 1) puts the icon's bottom-left corner on the POI's position.
     */
    suspend fun createMarkerOptionsForPOI(poi: POI, isFavourite: Boolean) = mutex.withLock {
        val view = createMarkerView(poi, isFavourite)

        val width = context.resources.getDimensionPixelSize(DimenIds.markerWidth)
        val height = context.resources.getDimensionPixelSize(DimenIds.markerHeight)

        try {
            val image = ViewBitmaps.renderToBitmap(view, width, height)

            MarkerOptions()
                    .position(LatLng(poi.latitude, poi.longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(image))
                    .anchor(0.0f, 1.0f)
                    .title(poi.name)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * These read the dimension resource in pixels on every call.
     */
    fun getChargingWidth() = context.resources.getDimensionPixelSize(DimenIds.chargingMarkerWidth)

    fun getChargingHeight() = context.resources.getDimensionPixelSize(DimenIds.chargingMarkerHeight)

    fun getCountWidth() = context.resources.getDimensionPixelSize(DimenIds.countMarkerWidth)

    fun getCountHeight() = context.resources.getDimensionPixelSize(DimenIds.countMarkerHeight)
}
