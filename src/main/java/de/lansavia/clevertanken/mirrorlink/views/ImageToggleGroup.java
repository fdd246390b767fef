/*
 * A LinearLayout that makes its ImageToggleButton children act as one selection. addView takes
 * over each such button's checked listener. When one button becomes checked, the group unchecks
 * every other tracked button, and each resulting change, checked or unchecked, reaches the group
 * listener with that button's id. Buttons are told apart only by view id, so each needs a distinct
 * one.
 */
package de.lansavia.clevertanken.mirrorlink.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.lansavia.clevertanken.R;

import java.util.ArrayList;
import java.util.List;

public class ImageToggleGroup extends LinearLayout {

    /**
     * Holds the tracked buttons in the order they were added; only ImageToggleButton children land
     * here.
     */
    List<ImageToggleButton> buttons = new ArrayList<ImageToggleButton>();

    private OnCheckedChangeListener listener;

    public ImageToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, final AttributeSet attrs) {

    }

    /**
     * Each uncheck fires that button's own listener, which reports it to the group listener.
     * Example: with A checked, checking B unchecks A first, so the group listener sees A's id and
     * then B's.
     */
    private void uncheckOthers(int exception) {
        for(ImageToggleButton button : buttons) {
            if (button.getId() != exception) {
                button.setChecked(false);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if(child instanceof ImageToggleButton) {
            final ImageToggleButton toggleButton = (ImageToggleButton)child;
            // This replaces any listener already set on the button, so outside code should listen
            // on the group instead.
            toggleButton.setOnCheckedChangeListener(new ImageToggleButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(boolean checked) {
                    if(checked) {
                        uncheckOthers(toggleButton.getId());
                    }
                    if(listener != null) {
                        listener.onCheckedChanged(ImageToggleGroup.this, toggleButton.getId());
                    }
                }
            });
            buttons.add(toggleButton);
        }
    }

    /**
     * Returns the id of the first checked button in insertion order. Returns R.id.none when none
     * is checked or the group holds no buttons.
     */
    public int getCheckedRadioButtonId() {
        for(ImageToggleButton button : buttons) {
            if(button.isChecked()) {
                return button.getId();
            }
        }
        return R.id.none;
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        if(view instanceof ImageToggleButton) {
            ((ImageToggleButton)view).setOnCheckedChangeListener(null);
            buttons.remove(view);
        }
    }

    public ImageToggleGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public static interface OnCheckedChangeListener {

        public void onCheckedChanged(ImageToggleGroup group, int checkedId);
    }
}
