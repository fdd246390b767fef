package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Helper class for rendering {@link View}s to bitmaps.
 */
public abstract class ViewBitmaps {

    /**
     * Measures and lays out a view at the given size and draws it into a {@link Bitmap}.
     *
     * @param view   View to render.
     * @param width  Width of {@link Bitmap} in pixels.
     * @param height Height of {@link Bitmap} in pixels.
     * @return The {@link Bitmap} of the size [width * height] that contains the
     * {@link View} given as parameter.
     */
    public static Bitmap renderToBitmap(View view, int width, int height) {
        // EXACTLY specs force the view to the bitmap size whatever its layout params; measure must
        // precede layout.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Placed at the origin so it fills the bitmap.
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

}
