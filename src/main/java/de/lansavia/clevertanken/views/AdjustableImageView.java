package de.lansavia.clevertanken.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

import observer.ViewObserver;

import adsize.AdSizeCalculator;

/**
 * An image view whose maximum height depends on a
 * height multiplier.
 */
public class AdjustableImageView extends AppCompatImageView {

    /**
     * Holds a {@link WeakReference} of the current {@link ViewObserver} to
     * prevent leaks
     */
    private WeakReference viewObserver;
    /**
     * Mirrors the flag given to setAdjustViewBounds so onMeasure can read it; the override below
     * is the only place it is set.
     */
    boolean adjustViewBounds;
    /**
     * Height last reported to the observer. It starts at 0, so the first nonzero measurement while
     * an observer is set triggers a notification.
     */
    private int lastMeasuredHeight;
    /**
     * Passed to ImageSizes to scale the maximum height. Changing it through setHeightMultiplier
     * requests a new layout.
     */
    private int heightMultiplier = 1;

    public AdjustableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(final Context context, final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Checks whether any parents defines that the pressed state should be delayed.
     * @return Whether one of the parent views delays the pressed state
     */
    private boolean hasDelayingParent() {
        // Walks up through ViewGroup parents and stops at the first parent that is not a
        // ViewGroup, such as the view root. The first parent that delays the pressed state decides
        // the result.
        ViewParent vp = getParent();
        while(vp != null) {
            if(vp instanceof ViewGroup) {
                if(((ViewGroup)vp).shouldDelayChildPressedState()) {
                    return true;
                }
                vp = vp.getParent();
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int getMaxHeight() {
        // Based on the measured width, so this reflects the last measure pass. Before the first
        // pass the width is 0.
        return AdSizeCalculator.getMaxHeight(getContext(), getMeasuredWidth(), this.heightMultiplier);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if(d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if(this.adjustViewBounds) {
            int dWidth = d.getIntrinsicWidth();
            int dHeight = d.getIntrinsicHeight();
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                // We are supposed to adjust view bounds to match height

                int height = Math.min(heightSize, this.getMaxHeight());
                // Keeps the drawable's aspect ratio, e.g. a 200x100 drawable at height 300 gives
                // width 600. Integer division truncates.
                int width = height * dWidth / dHeight;

                //If the ScrollView will delay the measured child's pressed state, the child won't be
                //able to use the its full height. To avoid this the children of
                //ScrollViews never use the full height of the scroll view, so we don't
                //restrict our height here
                if(this.hasDelayingParent()) {
                    // Under a delaying parent, the width is not clamped to the width spec.
                    setMeasuredDimension(width, height);
                } else {
                    int desiredWidth = Math.min(width, widthSize);
                    int desiredHeight = Math.min(height, heightSize);
                    setMeasuredDimension(desiredWidth, desiredHeight);
                }

            } else if (widthMode != MeasureSpec.UNSPECIFIED && heightMode != MeasureSpec.EXACTLY) {
                // We are supposed to adjust view bounds to match width
                int width = Math.min(widthSize, AdSizeCalculator.getMaxWidth(getContext(), widthSize));
                // Keeps the aspect ratio, e.g. a 200x100 drawable at width 400 gives height 200.
                int height = width * dHeight / dWidth;

                // Now bound height by our maximum sizes
                int maxHeight = AdSizeCalculator.getBoundedHeight(getContext(), height, widthSize, this.heightMultiplier);
                // When the bound is lower, the width shrinks by the same ratio, e.g. maxHeight 150
                // with a 200x100 drawable gives width 300.
                if (maxHeight < height) {
                    // Too high! Resize the width
                    setMeasuredDimension(maxHeight * dWidth / dHeight, maxHeight);
                } else {
                    // Widthsize fits our maximum demands
                    setMeasuredDimension(width, maxHeight);
                }

            } else {
                // Covers both modes EXACTLY and an UNSPECIFIED width, which use default measuring.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Notify viewObserver if height has changed
        if (this.lastMeasuredHeight != this.getMeasuredHeight() && this.viewObserver != null) {
            // Only recorded while an observer is set. A change measured without an observer is
            // reported on the first measure after one is attached.
            this.lastMeasuredHeight = this.getMeasuredHeight();
            // The observer may already have been collected. The height is still recorded, but
            // nobody is notified.
            if (this.viewObserver.get() != null) {
                ((ViewObserver) this.viewObserver.get()).onHeightChanged();
            }
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    public void setHeightMultiplier(int multiplier) {
        // Avoids a needless relayout when the value is unchanged.
        if (multiplier == this.heightMultiplier) {
            return;
        }
        this.heightMultiplier = multiplier;
        requestLayout();
    }

    /**
     * Observer which will be notified when the measured height changes
     */
    public void setViewObserver(ViewObserver viewObserver) {
        if (viewObserver == null) {
            this.viewObserver = null;
        } else {
            // Held weakly, so the caller must keep its own strong reference or notifications may
            // stop.
            this.viewObserver = new WeakReference(viewObserver);
        }
    }
}
