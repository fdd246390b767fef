/*
 * Turns a POI into Google Maps MarkerOptions by inflating a marker layout once, putting the POI's
 * logo from the shared bitmap cache into it, and tinting it when inactive. The view is then
 * measured, laid out and drawn into a bitmap sized from dimension resources. That bitmap becomes
 * the marker icon at the POI's coordinates. The one inflated view is kept in markerView and reused
 * by every call, so each call overwrites the logo and tint of the previous one. The rest of the
 * class reads pin, icon and padding sizes from resources.
 */
package de.lansavia.clevertanken.base.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.lansavia.clevertanken.base.model.HasLocation;
import de.lansavia.clevertanken.base.model.HasPrice;
import de.lansavia.clevertanken.base.model.POI;
import de.lansavia.clevertanken.base.tools.POIMarkerBitmapCache;

import java.util.HashMap;

import k5.b_2;

import resources.R;

public abstract class BaseMarkerUIController<T extends HasLocation & HasPrice> {

    public static abstract class MarkerArgs extends HashMap<String, Object> {

    }

    /**
     * Lazily inflated by createMarkerView and then shared by all later calls on this controller.
     */
    private View markerView;
    protected LayoutInflater inflater;
    protected Context context;

    public BaseMarkerUIController(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Produces a fresh ARGB_8888 bitmap of exactly width by height pixels holding the drawn view.
     */
    protected static Bitmap renderToBitmap(View view, int width, int height) {
        int measureSpecW = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measureSpecH = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        // A view has to be measured and laid out before draw, or it has no size and renders
        // nothing; EXACTLY forces the given pixel size whatever the layout asks for.
        view.measure(measureSpecW, measureSpecH);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.layout(0, 0, width, height);
        view.draw(c);
        return bmp;
    }

    /**
     * Returns the same View instance each time, updated for the given POI.
     */
    public View createMarkerView(POI poi, boolean ignored) {
        if (markerView == null) {
            // Inflated with a null parent, so it is not attached to any hierarchy and is only
            // rendered offscreen.
            markerView = inflater.inflate(R.layout.poi_marker, null);
        }
        View v = markerView;
        ImageView iconView = (ImageView) v.findViewById(R.id.poi_logo);
        iconView.setImageBitmap(POIMarkerBitmapCache.getInstance().get(poi.getLogoMap()));
        // SRC_ATOP paints the inactive colour over the logo's pixels but keeps their alpha, so the
        // logo shape stays and its colours are replaced.
        if (ignored) {
            iconView.setColorFilter(ContextCompat.getColor(context, R.color.poi_marker_inactive), PorterDuff.Mode.SRC_ATOP);
        } else {
            // Clearing the filter is required because the view is reused, so a tint from an
            // earlier inactive POI would otherwise remain.
            iconView.setColorFilter(null);
        }
        return v;
    }

    /**
     * Returns null if building the bitmap or options throws, so callers must handle a null result.
     */
    public MarkerOptions createMarkerOptions(POI poi, boolean isInactive) {
        View v = createMarkerView(poi, isInactive);
        int width = context.getResources().getDimensionPixelSize(R.dimen.poi_marker_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.poi_marker_height);

        try {
            Bitmap bitmap = renderToBitmap(v, width, height);
            return new MarkerOptions()
                    .position(new LatLng(poi.getLatitude(), poi.getLongitude()))
                    .icon(b_2.a(bitmap))
                    .P(0f, 1f)
                    .i1(poi.getName());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getDimensionPixelOffset truncates to an int, while the getters below use
     * getDimensionPixelSize, which rounds and keeps a non-zero size at least one pixel.
     */
    public int getPinOffset() {
        return context.getResources().getDimensionPixelOffset(R.dimen.pin_offset);
    }

    public int getPinWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.pin_width);
    }

    public int getPinHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.pin_height);
    }

    public int getIconWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.icon_width);
    }

    public int getIconHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.icon_height);
    }

    public int getTextPadding() {
        return context.getResources().getDimensionPixelSize(R.dimen.text_padding);
    }
}
