/*
 * A layout that keeps a single selection among its MirrorLinkRadioButton children. addView gives
 * each added button a listener. When a button turns checked, the group unchecks every other
 * tracked button, and every change, including those unchecks, reaches the group listener with the
 * changed button's id. check and getCheckedRadioButtonId find buttons by view id, so ids should be
 * unique. Only changes made after a button is added pass through this logic.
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

public class MirrorLinkRadioGroup extends LinearLayout {

    /**
     * Holds only radio buttons added through addView, in insertion order.
     */
    private List<MirrorLinkRadioButton> buttons = new ArrayList<MirrorLinkRadioButton>();

    private OnCheckedChangeListener listener;

    public MirrorLinkRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, final AttributeSet attrs) {

    }

    /**
     * The exception is an id, so every button that shares it is left as it is. Example: with A
     * checked, checking B unchecks A, so the group listener gets A's id first and then B's.
     */
    private void uncheckOthers(int exception) {
        for(MirrorLinkRadioButton button : buttons) {
            if (button.getId() != exception) {
                button.setChecked(false);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if(child instanceof MirrorLinkRadioButton) {
            final MirrorLinkRadioButton radioButton = (MirrorLinkRadioButton)child;
            // This overwrites any listener the button had; the group owns that slot while the
            // button is a child.
            radioButton.setOnCheckedChangeListener(new MirrorLinkRadioButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(boolean checked) {
                    if(checked) {
                        uncheckOthers(radioButton.getId());
                    }
                    if(listener != null) {
                        listener.onCheckedChanged(MirrorLinkRadioGroup.this, radioButton.getId());
                    }
                }
            });
            buttons.add(radioButton);
        }
    }

    /**
     * Checking goes through setChecked, so the listener chain unchecks the rest and notifies the
     * group listener. An unknown id, or a button that is already checked, changes nothing.
     */
    public void check(int id) {
        for(MirrorLinkRadioButton button : buttons) {
            if(button.getId() == id) {
                button.setChecked(true);
            }
        }
    }

    /**
     * Returns the first checked button in insertion order, or R.id.none if none is checked.
     */
    public int getCheckedRadioButtonId() {
        for(MirrorLinkRadioButton button : buttons) {
            if(button.isChecked()) {
                return button.getId();
            }
        }
        return R.id.none;
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        if(view instanceof MirrorLinkRadioButton) {
            ((MirrorLinkRadioButton)view).setOnCheckedChangeListener(null);
            buttons.remove(view);
        }
    }

    public MirrorLinkRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public static interface OnCheckedChangeListener {

        public void onCheckedChanged(MirrorLinkRadioGroup group, int checkedId);
    }
}
