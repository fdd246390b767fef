/*
 * Static interpolation helpers, plus shared TimeInterpolator instances that callers reuse instead
 * of creating one per animation.
 */
package animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class AnimUtils {

    /**
     * Fractions outside 0..1 extrapolate; lerp(10, 20, 0.25) gives 12.5.
     */
    public static float lerp(float start, float stop, float fraction) {
        return start + fraction * (stop - start);
    }

    /**
     * Maps the threshold window onto 0..1. With start 0, stop 100 and thresholds 0.2 and 0.6, a
     * fraction of 0.4 yields 50. Equal thresholds never divide by zero, since one of the two early
     * returns catches every fraction.
     */
    public static float clampedLerp(float start, float stop, float lowerThreshold,
                                    float upperThreshold, float fraction) {
        if (fraction <= lowerThreshold) {
            return start;
        }
        if (fraction >= upperThreshold) {
            return stop;
        }
        return lerp(start, stop,
                (fraction - lowerThreshold) / (upperThreshold - lowerThreshold));
    }

    /**
     * Only the delta is rounded: lerpInt(0, 5, 0.3) rounds 1.5 up to 2.
     */
    public static int lerpInt(int start, int stop, float fraction) {
        return start + Math.round(fraction * (stop - start));
    }

    public final static TimeInterpolator linearInterpolator = new LinearInterpolator();
    public final static TimeInterpolator fastOutLinearInterpolator =
            new interpolators.FastOutLinearInCurve();
    public final static TimeInterpolator fastOutSlowInInterpolator =
            new interpolators.FastOutSlowInCurve();
    public final static TimeInterpolator linearOutSlowInInterpolator =
            new interpolators.LinearOutSlowInCurve();
    public final static TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
