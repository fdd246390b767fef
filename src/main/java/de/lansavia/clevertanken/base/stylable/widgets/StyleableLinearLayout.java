/*
 * LinearLayout whose themed background is either a flat colour or a tinted drawable. The
 * constructor reads a colour attribute, where 0 means unset, and a flag that chooses the drawable.
 * applyTheme resolves the colour through the caller's ColorResolver and installs the matching
 * background. The layout editor previews with the default resolver.
 */
package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.resid.DrawableIds;
import app.resid.StyleableIds;

import theme.AlertDialogs;
import theme.ColorResolver;
import theme.ThemeAware;
import theme.ThemeProvider;

public class StyleableLinearLayout extends LinearLayout implements ThemeAware {

    private int backgroundColor = 0;
    /**
     * When true, the colour tints the drawable resource instead of being set as a plain colour.
     */
    private boolean useDrawableBackground = false;

    public StyleableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public StyleableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableLinearLayout, 0, 0);

            backgroundColor = ta.getInt(StyleableIds.styleableLinearLayoutBackgroundColor, 0);
            useDrawableBackground = ta.getBoolean(StyleableIds.styleableLinearLayoutDrawableBackground, false);

            ta.recycle();
        }
        AlertDialogs.validate(backgroundColor);
        if (isInEditMode()) {
            applyTheme(ThemeProvider.defaultResolver());
        }
    }

    @Override
    public void applyTheme(ColorResolver colorResolver) {
        // Example: backgroundColor set with useDrawableBackground true loads the drawable, mutates
        // it so the tint stays local, and applies SRC_ATOP before setting it. The flag false sets
        // a flat colour instead. backgroundColor 0 changes nothing, whatever the flag says.
        if (backgroundColor != 0 && useDrawableBackground) {
            Drawable background = getContext().getResources().getDrawable(DrawableIds.linearLayoutBackground).mutate();
            background.setColorFilter(colorResolver.resolve(getContext(), backgroundColor), PorterDuff.Mode.SRC_ATOP);
            setBackground(background);
        } else if (backgroundColor != 0) {
            setBackgroundColor(colorResolver.resolve(getContext(), backgroundColor));
        }
    }
}
