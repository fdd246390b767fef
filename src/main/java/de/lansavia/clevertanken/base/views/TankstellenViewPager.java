/*
 * ViewPager whose swiping can be switched off. When paging is disabled, both intercept and touch
 * handling return false, so the page stays put and touches go elsewhere. applyTheme does nothing.
 */
package de.lansavia.clevertanken.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import theme.ColorResolver;
import theme.ThemeAware;

public class TankstellenViewPager extends ViewPager implements ThemeAware {

	private boolean pagingEnabled = true;

	public TankstellenViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(event);
		} else {
			return false;
		}
	}

	/**
	 * Takes effect with the next touch event; programmatic page changes do not go through these
	 * touch handlers.
	 */
	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public void applyTheme(ColorResolver resolver) {
	}
}
