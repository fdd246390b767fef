package adsize;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes of ad slots. The campaigns' banner format is 1280 x 200 (6.4 : 1); a height multiplier
 * of 2 doubles the height (1280 x 400). No slot is lower than 50 dp or wider than the screen.
 */
public final class AdSizeCalculator {

    private static final float BANNER_RATIO = 1280f / 200f;
    private static final float MIN_HEIGHT_DP = 50f;

    private AdSizeCalculator() {
    }

    public static int getMinimumHeight(Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_HEIGHT_DP,
                context.getResources().getDisplayMetrics()));
    }

    /** The screen width when nothing is laid out yet (0), else the given width, at most the screen. */
    public static int getAdWidth(Context context, int availableWidth) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return availableWidth > 0 ? Math.min(availableWidth, screenWidth) : screenWidth;
    }

    public static int getMaxWidth(Context context, int width) {
        return getAdWidth(context, width);
    }

    /** The banner format's height for the width, times the multiplier, at least the minimum. */
    public static int getDefaultHeight(Context context, int adWidth, int heightMultiplier) {
        int height = Math.round(adWidth / BANNER_RATIO) * Math.max(1, heightMultiplier);
        return Math.max(getMinimumHeight(context), height);
    }

    public static int getMaxHeight(Context context, int width, int heightMultiplier) {
        return getDefaultHeight(context, width, heightMultiplier);
    }

    /** The height an ad asks for, bounded by the slot's maximum for the width. */
    public static int getBoundedHeight(Context context, int height, int width, int heightMultiplier) {
        return Math.min(height, getMaxHeight(context, width, heightMultiplier));
    }

    public static int getHeightForAspectRatio(Context context, int desiredHeight, int adWidth, int heightMultiplier) {
        return Math.max(getMinimumHeight(context), getBoundedHeight(context, desiredHeight, adWidth, heightMultiplier));
    }

    public static int getBannerHeight(Context context, int heightInPixels) {
        return Math.max(getMinimumHeight(context), heightInPixels);
    }
}
