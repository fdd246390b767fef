/*
 * Tracks vertical finger movement over the coupon area and passes it to the shared
 * CouponController, without taking events away from child views. A DOWN records the start point
 * and calls onStop on the controller. Each MOVE passes the change since the previous event to
 * dragBy, and UP or CANCEL calls snapToNearest. Nothing is tracked while the controller's layout
 * is in FULLSCREEN mode.
 */
package de.lansavia.clevertanken.base.views.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;

import de.lansavia.clevertanken.base.animation.CouponController;

import logging.AppLogger;

public class CouponAnimationLayout extends RelativeLayout {

    /**
     * Static, so one flag is shared by all instances. It is reset on each DOWN and set when the
     * movement since DOWN exceeds the touch slop.
     */
    public static boolean dragged = false;

    private static final String tag = CouponAnimationLayout.class.getSimpleName();

    private CouponController couponController;

    private float lastTouchY;
    private float downTouchY;
    private ViewConfiguration viewConfiguration;
    private int touchSlop;


    public CouponAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CouponAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize(){
        couponController = CouponController.getInstance();
        viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        // In FULLSCREEN mode no state is updated, so dragged and the stored touch positions keep
        // their values from the last tracked gesture.
        if(couponController.getLayout().getMode() == CouponLayout.Mode.FULLSCREEN) return false;

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                AppLogger.debug(tag, "intercept DOWN");
                lastTouchY = event.getY();
                downTouchY = lastTouchY;
                AppLogger.debug(tag, "intial touch: " + lastTouchY);
                couponController.onStop();
                dragged = false;

                break;

            case MotionEvent.ACTION_MOVE:
                float y = event.getY();

                // deltaY is measured from the previous event, while the drag test below uses the
                // DOWN position. Example with touchSlop 16: DOWN at 100, then MOVE at 110 gives
                // deltaY 10 and no drag; MOVE at 120 gives deltaY 10 again, and |120 - 100| = 20 >
                // 16 sets dragged.
                float deltaY = y - lastTouchY;
                lastTouchY = y;

                // movement beyond the touch slop counts as a drag
                if(Math.abs(y - downTouchY) > touchSlop)
                    dragged = true;

                couponController.dragBy(deltaY);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                AppLogger.debug(tag, "intercept UP");
                couponController.snapToNearest();
                break;

        }

        // Returning false on every path leaves each event to the children, so this view only
        // observes the gesture.
        return false;
    }

}
