/*
 * Inflates the petrol can layout into itself and lets callers set the text of its one label.
 */
package de.lansavia.clevertanken.mirrorlink.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lansavia.clevertanken.R;

public class PetrolCanView extends LinearLayout {

    private TextView label;

    public PetrolCanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.mirrorlink_view_petrolcan, this, true);
        label = root.findViewById(R.id.tv_label);
        // In the layout editor the label shows a sample fuel name so the preview is not empty.
        if (isInEditMode()) {
            setText("Diesel");
        }
    }

    @TargetApi(11)
    public PetrolCanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void setText(String text) {
        // label is assigned in initView, which both constructors run, so setText works right after
        // construction.
        label.setText(text);
    }
}
