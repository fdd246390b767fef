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

	/**
	 * With paging disabled the pager neither intercepts nor handles touches, so swipes never
	 * change pages while the children still get their events.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(arg0);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(arg0);
		} else {
			return false;
		}
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public void applyTheme(ColorResolver resolver) {
	}
}
