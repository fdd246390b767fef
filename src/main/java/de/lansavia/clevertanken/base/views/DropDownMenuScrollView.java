/*
 * ScrollView that tracks whether its content is scrolled to the bottom and steals fast upward
 * flings from its children once there. onScrollChanged updates the bottom state. A GestureDetector
 * fed from onInterceptTouchEvent makes the fling decision. Lifting the finger at the bottom arms a
 * flag. The next overscroll clamped at the bottom edge then sets the public overscrolled field,
 * which nothing in this class sets back to false.
 */
package de.lansavia.clevertanken.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import app.log.DebugLog;

public class DropDownMenuScrollView extends ScrollView {

	private final String tag = "DropDownMenuScrollView";
	/**
	 * Pixels per second as reported by onFling; a velocityY of -2500 passes, -1500 does not.
	 */
	private final float flingThreshold = 2000;

	private GestureDetector gestureDetector;

	/**
	 * Updated only in onScrollChanged, so it stays false until the first scroll.
	 */
	private boolean atBottom = false;
	/**
	 * Set on finger lift at the bottom and cleared once onOverScrolled records an overscroll.
	 */
	private boolean awaitingOverscroll = false;
	public boolean overscrolled = false;

	public DropDownMenuScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestureDetector(context);
	}

	public DropDownMenuScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetector(context);
	}

	private void initGestureDetector(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent event) {
				// Returning false keeps the DOWN from being intercepted, so children still receive
				// the start of the gesture.
				return false;
			}

			@Override
			public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
				// consume fast upward flings once the bottom is reached
				if (isAtBottom() && Math.abs(velocityY) >= flingThreshold && velocityY < 0) {
					return true;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent event) {

			}

			@Override
			public boolean onScroll(MotionEvent me1, MotionEvent me2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent event) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				return false;
			}

		});
	}

	/**
	 * Content that fits entirely counts as being at the bottom.
	 */
	public boolean isAtBottom() {
		if (!isScrollable()) {
			return true;
		}
		return atBottom;
	}

	/**
	 * Height 800 with a 700 child and 20+20 padding gives 740, which fits, so the view is not
	 * scrollable; with no child the method returns true.
	 */
	public boolean isScrollable() {
		if (getChildCount() > 0) {
			int height = getHeight();
			int scrollableHeight = getChildAt(0).getHeight() + getPaddingTop() + getPaddingBottom();
			if (height >= scrollableHeight) {
				return false;
			}
		}
		return true;
	}

	public interface FlingListener {
	}

	public void setFlingListener(FlingListener flingListener) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once the detector reports a consumed fling, interception sends the rest of the gesture
		// to this view instead of its children.
		return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		DebugLog.debug(tag, "onOverScrolled(" + scrollX + ", " + scrollY + ", " + clampedX + ", " + clampedY + ")");
		// scrollY > 0 with clampedY means clamping at the bottom edge; clamping at the top edge
		// has scrollY 0.
		if (awaitingOverscroll && scrollY > 0 && clampedY) {
			overscrolled = true;
			awaitingOverscroll = false;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Child bottom 1500, height 800, scrollY 700 gives diff 0, so atBottom is true.
		View view = getChildAt(getChildCount() - 1);
		int diff = (view.getBottom() - (getHeight() + getScrollY()));// Calculate
																	// the scroll
																	// diff
		atBottom = diff <= 0;
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		DebugLog.debug(tag, ev.toString());

		// Arming before super.onTouchEvent lets an onOverScrolled call made while the superclass
		// handles the lift count.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (isAtBottom()) {
				awaitingOverscroll = true;
			}
		}
		boolean returnvalue = super.onTouchEvent(ev);
		switch (ev.getAction()) {
		default:
			break;
		}
		return returnvalue;
	}

}
