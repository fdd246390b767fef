/*
 * A compound view of an icon and a title that works as a checkbox: a tap anywhere on it flips the
 * checked flag. The title and the initial flag come from the shared mirrorLinkCheckable
 * attributes. Every change of the flag or of the enabled state runs through updateAppearance,
 * which sets the icon, tint and opacity together. The listener hears only real changes of the
 * flag.
 */
package de.lansavia.clevertanken.mirrorlink.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lansavia.clevertanken.R;

import resources.Styleables;

public class MirrorLinkCheckBox extends LinearLayout implements Checkable, View.OnClickListener {

    /**
     * Index 0 tints the unchecked state and index 1 the checked state.
     */
    private static final int[] COLOR_RES_IDS = new int[]{
            R.color.mirrorlink_font_accent,
            R.color.mirrorlink_font_primary
    };
    /**
     * This field is package-private, so code in this package can also set the listener directly.
     */
    OnCheckedChangeListener listener;
    private ImageView iconView;
    private TextView titleView;
    private boolean checked = false;

    public MirrorLinkCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, final AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // With attachToRoot true, the layout's children are added to this view and the returned
        // root is this view itself, so the click listener covers the whole box.
        View root = inflater.inflate(R.layout.mirrorlink_view_checkbox, this, true);
        root.setOnClickListener(this);
        iconView = root.findViewById(R.id.iv_icon);
        titleView = root.findViewById(R.id.tv_title);

        // Index 0 is read as the checked flag, defaulting to false, and index 1 as the title; an
        // absent title leaves the text empty.
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.mirrorLinkCheckable);

        titleView.setText(a.getString(1));

        checked = a.getBoolean(0, false);

        a.recycle();

        updateAppearance();
    }

    private void updateAppearance() {
        // Checked uses font_primary and the filled box image; unchecked uses font_accent and the
        // empty box. The icon and the title always share one color.
        int color = getResources().getColor(isChecked() ? COLOR_RES_IDS[1] : COLOR_RES_IDS[0]);
        iconView.setColorFilter(color);
        iconView.setImageResource(isChecked() ? R.drawable.mirrorlink_checkbox_checked : R.drawable.mirrorlink_checkbox);
        titleView.setTextColor(color);
        // A disabled box is drawn at 20% opacity rather than hidden.
        setAlpha(isEnabled() ? 1f : 0.2f);
    }

    @Override
    public void setChecked(boolean checked) {
        if(this.checked != checked) {
            this.checked = checked;
            updateAppearance();
            if (listener != null) {
                listener.onCheckedChanged(this.checked);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled flag is changed first so that updateAppearance reads the new value.
        super.setEnabled(enabled);
        updateAppearance();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public void onClick(View view) {
        toggle();
    }


    public MirrorLinkCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The int is a string resource id, not a number to display.
     */
    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public static interface OnCheckedChangeListener {

        public void onCheckedChanged(boolean checked);
    }
}
