/*
 * LinearLayout whose background is a clickable drawable tinted with a theme colour. The
 * constructor reads one background-colour attribute, where 0 means unset. applyTheme resolves that
 * value through the caller's ColorResolver and installs the tinted drawable. Without the
 * attribute, the background from XML stays in place. The layout editor previews with the default
 * resolver.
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

public class StyleableClickableLinearLayout extends LinearLayout implements ThemeAware {
    
    /**
     * Holds the raw attribute value, read from the same attribute set that StyleableLinearLayout
     * uses; it is resolved only in applyTheme.
     */
    private int backgroundColor = 0;

    public StyleableClickableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public StyleableClickableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if(attrs != null){
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableLinearLayout, 0, 0);

            backgroundColor = ta.getInt(StyleableIds.styleableLinearLayoutBackgroundColor, 0);

            ta.recycle();
        }
        AlertDialogs.validate(backgroundColor);
        if (isInEditMode()){
            applyTheme(ThemeProvider.defaultResolver());
        }
    }

    @Override
    public void applyTheme(ColorResolver colorResolver) {
        if(backgroundColor != 0){
            // mutate() keeps the tint local to this view rather than changing the drawable shared
            // by every user of the resource. SRC_IN replaces the colours inside the drawable's own
            // shape. Each call starts from a freshly loaded drawable.
            Drawable background = androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableIds.clickableBackground).mutate();
            background.setColorFilter(colorResolver.resolve(getContext(), backgroundColor), PorterDuff.Mode.SRC_IN);
            setBackground(background);
        }
    }
}
