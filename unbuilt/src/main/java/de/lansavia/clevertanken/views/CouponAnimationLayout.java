/*
 * Watches the touches that pass to its children and turns vertical movement into drag calls on the
 * shared CouponController, while letting every event go on to the children. It does nothing while
 * the coupon layout is in fullscreen.
 */
package de.lansavia.clevertanken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;

import de.lansavia.clevertanken.animation.CouponController;

import logging.AppLog;

/**
 * Forwards vertical drag gestures to the coupon controller without consuming them.
 */
public class CouponAnimationLayout extends RelativeLayout {

    private static final String TAG = CouponAnimationLayout.class.getSimpleName();
    private CouponController couponController;
    private float lastTouchY;
    private int touchSlop;
    private ViewConfiguration viewConfiguration;
    /**
     * Static, so all instances share one flag; it is set once a single move step exceeds the touch
     * slop and reset on each new press.
     */
    public static boolean isDragging;

    public CouponAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CouponAnimationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        couponController = CouponController.getInstance();
        viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // no dragging if coupon is shown in fullscreen
        if (couponController.getLayout().getMode() == CouponLayout.Mode.FULLSCREEN) {
            return false;
        }
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                AppLog.debug(TAG, "intercept DOWN");
                lastTouchY = event.getY();
                AppLog.debug(TAG, "intial touch: " + lastTouchY);
                // A new press releases the controller before any drag steps arrive.
                couponController.release();
                isDragging = false;
                break;
            case (MotionEvent.ACTION_MOVE):
                final float y = event.getY();
                // The step is measured from the previous event, not from the press: a last y of
                // 300 and a new y of 312 give 12, which goes to dragBy even when it is below the
                // slop.
                final float yDiff = y - lastTouchY;
                lastTouchY = y;
                if (Math.abs(yDiff) > touchSlop) {
                    isDragging = true;
                }
                couponController.dragBy(yDiff);
                break;
            case (MotionEvent.ACTION_UP):
            case (MotionEvent.ACTION_CANCEL):
                AppLog.debug(TAG, "intercept UP");
                couponController.settle();
                break;
            default:
                break;
        }
        // Every path returns false, so the children keep getting the whole gesture.
        return false;
    }
}
