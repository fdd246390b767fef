/*
 * Sliding drawer that sizes itself to its handle plus its content instead of filling the parent.
 * It can have sliding switched off, and it turns touches on the close button into clicks. The
 * constructors read orientation and topOffset, and onMeasure uses them to stack the handle, the
 * offset and the content. onInterceptTouchEvent and onTouchEvent both consult slidingEnabled.
 */
package de.lansavia.clevertanken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;

import de.lansavia.clevertanken.IdResources;

/**
 * SlidingDrawer that wraps around the size of
 * the content. Maximum is parent size.
 */
public class WrappingSlidingDrawer extends SlidingDrawer {
    private int topOffset;
    private boolean vertical;
    private ImageButton handleButton;
    private boolean handlePressed;
    private boolean slidingEnabled = true;

    public WrappingSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attrs must not be null. Both values are read as raw ints from the android namespace, and
        // onMeasure then uses topOffset directly as pixels.
        int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 1);

        topOffset = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "topOffset", 0);

        vertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
    }

    public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);

        int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 1);

        topOffset = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "topOffset", 0);

        vertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(this.slidingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Sizes are derived by subtracting from the spec size, so an UNSPECIFIED spec, such as a
        // ScrollView gives its child, is rejected.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        final View handle = getHandle();
        final View content = getContent();
        // The handle is measured first because its size is taken off the space offered to the
        // content.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        int height, width;
        if (vertical) {

            // Example: an EXACTLY height of 800 with a 60 px handle and topOffset 20 gives the
            // content 720 in the same mode, for a total of 60 + 20 + 720 = 800. With AT_MOST, a
            // 300 px content yields 380, so the drawer wraps its content. Width is the larger of
            // handle and content.
            int heightSpecSizeHandle = heightSpecSize - handle.getMeasuredHeight() - topOffset;
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSizeHandle, heightSpecMode));

            height = handle.getMeasuredHeight() + topOffset + content.getMeasuredHeight();
            width = content.getMeasuredWidth();
            if (handle.getMeasuredWidth() > width) {
                width = handle.getMeasuredWidth();
            }

        } else {

            // Same scheme along the x axis: width is handle plus offset plus content, and height
            // is the taller of handle and content.
            int widthSpecSizeHandle = widthSpecSize - handle.getMeasuredWidth() - topOffset;
            getContent().measure(MeasureSpec.makeMeasureSpec(widthSpecSizeHandle, widthSpecMode), heightMeasureSpec);

            width = handle.getMeasuredWidth() + topOffset + content.getMeasuredWidth();
            height = content.getMeasuredHeight();
            if (handle.getMeasuredHeight() > height) {
                height = handle.getMeasuredHeight();
            }

        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Make sure that we only handle the close event
        // from the close button
        if (handleButton == null) {
            // Looked up on the first touch, since inflated children are added only after the
            // constructor has run.
            handleButton = findViewById(IdResources.drawerCloseButton);
        }
        boolean handleTouchEvent = false;
        if (handleButton.getVisibility() == View.VISIBLE) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only x is checked, so any touch right of the button's left edge counts,
                    // whatever its y.
                    this.handlePressed = event.getX() > handleButton.getLeft();
                    break;
                case MotionEvent.ACTION_UP:
                    // Click the handle button if the touch started and ended on it
                    if (this.handlePressed && event.getX() > handleButton.getLeft()) {
                        handleButton.performClick();
                        handleTouchEvent = true;
                    }
                    this.handlePressed = false;
                    break;
            }
        }
        // Only use the touch event on button press
        // when the touch is enabled and a touch
        // hasn't already been started.
        if (this.handlePressed
                || handleTouchEvent
                || !slidingEnabled) {
            // While the button is pressed, or was just clicked, the event is consumed, so a move
            // that starts on it never drags the drawer. When sliding is off, false is returned and
            // the event passes on.
            return this.slidingEnabled;
        }
        return super.onTouchEvent(event);
    }

    public void setSlidingEnabled(boolean enabled) {
        this.slidingEnabled = enabled;
    }
}
