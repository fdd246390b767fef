/*
 * Composite button that inflates a fill image, an outline image and a text label, with setters
 * that tint the layers or set the text. Each colour setter treats 0 as "leave unchanged", so fully
 * transparent black (0) cannot be applied through them.
 */
package de.lansavia.cleverladen.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class CleverLadenButton extends FrameLayout {

    private ImageView solidImage;
    private ImageView strokeImage;
    private TextView textView;

    public CleverLadenButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        View myInflatedView = LayoutInflater.from(context).inflate(ChargingLayoutIds.cleverLadenButton, this, true);
        solidImage = (ImageView) myInflatedView.findViewById(ChargingViewIds.solidImage);
        strokeImage = (ImageView) myInflatedView.findViewById(ChargingViewIds.strokeImage);
        textView = (TextView) myInflatedView.findViewById(ChargingViewIds.buttonText);
    }

    public void setSolidColor(@ColorInt int color) {
        // A colour of 0 is ignored, and the previous filter stays in place.
        if (color != 0) {
            // SRC replaces the drawable's pixels with the colour regardless of their alpha, unlike
            // the SRC_ATOP used for the outline.
            solidImage.setColorFilter(color, PorterDuff.Mode.SRC);
        }
    }

    public void setStrokeColor(@ColorInt int color) {
        if (color != 0) {
            // SRC_ATOP keeps the outline image's alpha, so only its drawn pixels take the colour.
            strokeImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Unlike the colour setters, this has no guard, so any value, including an empty string, is
     * passed straight to the label.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        if (color != 0) {
            textView.setTextColor(color);
        }
    }

    public CleverLadenButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }
}
