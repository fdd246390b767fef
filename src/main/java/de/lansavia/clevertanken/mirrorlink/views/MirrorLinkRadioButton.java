/*
 * An icon-and-title view that acts as a radio button: a tap can check it but never uncheck it.
 * Like the checkbox, it reads its title and initial flag from mirrorLinkCheckable. On each real
 * change it redraws through updateAppearance and then calls its single listener. Unchecking
 * happens through setChecked(false) or toggle, which MirrorLinkRadioGroup uses to clear the other
 * buttons.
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

public class MirrorLinkRadioButton extends LinearLayout implements Checkable, View.OnClickListener {

    private static final int[] COLOR_RES_IDS = new int[]{
            R.color.mirrorlink_font_accent,
            R.color.mirrorlink_font_primary
    };
    /**
     * This field is package-private; MirrorLinkRadioGroup installs its own listener through the
     * setter when the button is added to it.
     */
    OnCheckedChangeListener listener;
    private ImageView iconView;
    private TextView titleView;
    private boolean checked = false;

    public MirrorLinkRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, final AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot true adds the layout's children to this view, so the returned root is this
        // view and a click anywhere on it reaches onClick.
        View root = inflater.inflate(R.layout.mirrorlink_view_radiobutton, this, true);
        root.setOnClickListener(this);
        iconView = root.findViewById(R.id.iv_icon);
        titleView = root.findViewById(R.id.tv_title);

        // Index 0 gives the initial checked flag, defaulting to false, and index 1 gives the
        // title.
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.mirrorLinkCheckable);

        titleView.setText(a.getString(1));

        checked = a.getBoolean(0, false);

        a.recycle();

        updateAppearance();
    }

    private void updateAppearance() {
        // Checked uses the font_primary tint and the active radio icon; unchecked uses font_accent
        // and the plain icon. Unlike the checkbox, the enabled state does not change opacity here.
        int color = getResources().getColor(isChecked() ? COLOR_RES_IDS[1] : COLOR_RES_IDS[0]);
        iconView.setColorFilter(color);
        iconView.setImageResource(isChecked() ? R.drawable.mirrorlink_icon_radio_active : R.drawable.mirrorlink_icon_radio);
        titleView.setTextColor(color);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            updateAppearance();
            if (listener != null) {
                listener.onCheckedChanged(this.checked);
            }
        }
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
        // Ignoring taps on a button that is already checked keeps the radio rule: a second tap
        // does not clear the selection.
        if (!checked) {
            toggle();
        }
    }


    public MirrorLinkRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Expects a string resource id.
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
