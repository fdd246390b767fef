/*
 * Inflates a layout with a fill image and an outline image. setState tints both, hides the view
 * for an unavailable spot and can start an endless alpha pulse. The pulse animator lives in a
 * field, so a later setState can cancel it and reset alpha, and window attach and detach can stop
 * and restart it.
 */
package de.lansavia.cleverladen.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

public class AvailabilityIndicatorView extends FrameLayout {

    private ImageView indicatorImage;
    private ImageView statusImage;
    private ObjectAnimator pulse;

    public AvailabilityIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById searches them.
        View myInflatedView = LayoutInflater.from(context).inflate(ChargingLayoutIds.availabilityIndicator, this, true);
        indicatorImage = (ImageView) myInflatedView.findViewById(ChargingViewIds.solidImage);
        statusImage = (ImageView) myInflatedView.findViewById(ChargingViewIds.strokeImage);
    }

    public AvailabilityIndicatorView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }

    /**
     * Shows the indicator only for an available spot, tints its fill and outline, and pulses it
     * while animated (a running charge).
     */
    public void setState(boolean isAvailable, @ColorInt int fillColor, @ColorInt int strokeColor, boolean animated) {
        // INVISIBLE rather than GONE keeps the view's layout space, so neighbouring views do not
        // shift when availability changes.
        setVisibility(isAvailable ? View.VISIBLE : View.INVISIBLE);
        indicatorImage.setColorFilter(fillColor, PorterDuff.Mode.SRC_IN);
        statusImage.setColorFilter(strokeColor, PorterDuff.Mode.SRC_ATOP);
        // Cancelling leaves alpha wherever the fade stopped, for example 0.5, so it is reset to
        // fully opaque before the new state applies.
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
            setAlpha(1f);
        }
        if (animated) {
            // Fades from 1 to 0.3 in 800 ms and back again because of REVERSE, so one
            // bright-dim-bright cycle takes 1.6 s.
            pulse = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.3f);
            pulse.setDuration(800);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a pulse that onDetachedFromWindow cancelled, because the field still holds it
        // after detach.
        if (pulse != null && !pulse.isStarted()) {
            pulse.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The infinite animator is cancelled but kept, so it stops while the view is off the
        // window and can restart on the next attach.
        if (pulse != null) {
            pulse.cancel();
        }
        super.onDetachedFromWindow();
    }
}
