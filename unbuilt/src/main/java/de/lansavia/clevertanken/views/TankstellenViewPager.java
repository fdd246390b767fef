/*
 * ViewPager whose swiping can be switched off: while pagingEnabled is false, both touch hooks
 * return false, so the pager neither intercepts nor handles touches and no swipe can change the
 * page.
 */
package de.lansavia.clevertanken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import navigation.BackPressListenerHolder;
import navigation.OnBackPressedListener;

public class TankstellenViewPager extends ViewPager implements BackPressListenerHolder {
    /**
     * Starts true, so the pager swipes normally until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public TankstellenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }
        else {
            return false;
        }
    }

    @Override
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {

    }
}
