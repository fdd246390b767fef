/*
 * An image button that keeps its own checked flag, tints its image by that flag and exposes it to
 * drawable selectors as state_checked. The first checked flag comes from the styled attributes.
 * After that, every change goes through setChecked, which recolors the image, refreshes the
 * drawable state and then notifies the single listener.
 */
package de.lansavia.clevertanken.mirrorlink.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import de.lansavia.clevertanken.R;

import resources.Styleables;

public class ImageToggleButton extends ImageButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = new int[] { android.R.attr.state_checked };

    /**
     * Index 0 is the unchecked tint and index 1 the checked tint; updateColor picks one with
     * checked ? 1 : 0.
     */
    private static final int[] COLOR_RES_IDS = new int[]{
            R.color.mirrorlink_accent_inactive,
            R.color.mirrorlink_font_primary
    };

    private boolean checked = false;

    private OnCheckedChangeListener listener;

    public ImageToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Index 0 of this styleable is read as the initial checked flag and defaults to false when
        // absent. The array is recycled as soon as it has been read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.imageToggleButton);

        checked = a.getBoolean(0, false);

        a.recycle();

        updateColor();
    }

    /**
     * SRC_IN paints the tint over every opaque pixel of the image and keeps its alpha.
     * refreshDrawableState makes onCreateDrawableState run again, so the state_checked entry
     * matches the new flag.
     */
    private void updateColor() {
        setColorFilter(getContext().getResources().getColor(COLOR_RES_IDS[checked ? 1 : 0]), PorterDuff.Mode.SRC_IN);
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: there is no recolor and no listener call.
        if(this.checked != checked) {
            this.checked = checked;
            updateColor();
            if(listener != null) {
                listener.onCheckedChanged(this.checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public ImageToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public static interface OnCheckedChangeListener {

        public void onCheckedChanged(boolean checked);
    }
}
