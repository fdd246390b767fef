/*
 * Turns a location into a map marker by binding its logo into one reused marker view, drawing that
 * view into a bitmap of fixed pixel size, and wrapping the bitmap in MarkerOptions placed at the
 * location's coordinates. Subclasses share the inflater, the context and the static renderToBitmap
 * step, and take their marker sizes from the dimension getters here, which convert dimension
 * resources to pixels for the current display.
 */
package de.dallavik.clevertanken.sharedui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.lansavia.clevertanken.backend.tanken.model.POI;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasPrice;
import de.lansavia.clevertanken.base.tools.POIMarkerBitmapCache;

import location.LocationItem;

import java.util.HashMap;

public abstract class BaseMarkerUIController<T extends LocationItem & HasPrice> {
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * Inflated on the first createMarkerView call and rebound on every later call, so each call
     * returns this same instance and overwrites what the previous call bound.
     */
    private View cachedView;

    public BaseMarkerUIController(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Free-form per-marker extras keyed by string; subclasses add typed accessors over the
     * entries.
     */
    public abstract static class MarkerArgs extends HashMap<String, Object> {
    }

    /**
     * Creates a MarkerOptions instance with the createMarkerView method
     * @param poi the marker Poi to show
     * @param selected specify if the marker should be decorated with the selected color
     * @return the MarkerOptions, or null if the marker could not be rendered
     */
    public MarkerOptions createMarkerOptions(POI poi, boolean selected) {
        // Built outside the try, so a failure while binding the view propagates instead of
        // yielding null; only the rendering and the options building below are caught.
        View createdView = createMarkerView(poi, selected);
        int markerWidth = context.getResources().getDimensionPixelSize(R.dimen.marker_width);
        int markerHeight = context.getResources().getDimensionPixelSize(R.dimen.marker_height);
        try {
            Bitmap bmp = renderToBitmap(createdView, markerWidth, markerHeight);
            return new MarkerOptions().position(new LatLng(poi.getLatitude(), poi.getLongitude()))
                    .c1(icons.IconFactory.fromBitmap(bmp)).R(0.0f, 1.0f).i1(poi.getName());
        } catch (Exception e) {
            // Any exception while rendering or building the options is swallowed and reaches the
            // caller only as a null result.
            return null;
        }
    }

    public View createMarkerView(POI poi, boolean selected) {
        if (cachedView == null) {
            cachedView = inflater.inflate(R.layout.marker_view, null);
        }

        View markerView = cachedView;
        ImageView markerIcon = (ImageView) markerView.findViewById(R.id.marker_icon);

        markerIcon.setImageBitmap(POIMarkerBitmapCache.getInstance().get(poi.getLogoMap()));
        if (selected) {
            // SRC_ATOP tints only the logo's opaque pixels; the else branch has to clear the
            // filter because the view is reused and would otherwise keep an earlier selection's
            // tint.
            markerIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.selected_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            markerIcon.setColorFilter(null);
        }
        return markerView;
    }

    public int getMarkerOffset() {
        // getDimensionPixelOffset truncates the scaled value, whereas the size getters below round
        // it and give at least one pixel for a nonzero dimension.
        return context.getResources().getDimensionPixelOffset(R.dimen.marker_offset);
    }

    public int getSmallMarkerSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.small_marker_size);
    }

    public int getMediumMarkerSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.medium_marker_size);
    }

    public int getLargeMarkerSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.large_marker_size);
    }

    public int getExtraLargeMarkerSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.extra_large_marker_size);
    }

    public int getTinyMarkerSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.tiny_marker_size);
    }

    protected static Bitmap renderToBitmap(View view, int width, int height) {
        // EXACTLY forces the view to the given size whatever its layout asks for; measure must run
        // before layout, and layout before draw, since draw uses the bounds that layout assigns.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                height, View.MeasureSpec.EXACTLY));
        // ARGB_8888 uses four bytes per pixel, so a 40 by 50 pixel marker takes 8000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.layout(0, 0, width, height);
        view.draw(c);
        return bitmap;

    }
}
