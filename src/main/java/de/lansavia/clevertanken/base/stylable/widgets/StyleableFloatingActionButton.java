/*
 * Floating action button whose icon tint and background tint come from the theme. The constructor
 * reads two colour attributes, and 0 means unset. applyTheme turns each set value into a
 * single-colour ColorStateList through the caller's ColorResolver. The layout editor previews with
 * the default resolver.
 */
package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.resid.StyleableIds;

import theme.AlertDialogs;
import theme.ColorResolver;
import theme.ThemeAware;
import theme.ThemeProvider;

public class StyleableFloatingActionButton extends FloatingActionButton implements ThemeAware {

    /**
     * Hold the raw attribute values, which are resolved only in applyTheme.
     */
    private int iconTint = 0;
    private int backgroundTint = 0;

    public StyleableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public StyleableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableFloatingActionButton, 0, 0);

            iconTint = ta.getInt(StyleableIds.styleableFabIconTint, 0);
            backgroundTint = ta.getInt(StyleableIds.styleableFabBackgroundTint, 0);

            ta.recycle();
        }

        AlertDialogs.validate(iconTint);
        AlertDialogs.validate(backgroundTint);

        if (isInEditMode()) {
            applyTheme(ThemeProvider.defaultResolver());
        }
    }

    @Override
    public void applyTheme(ColorResolver colorResolver) {
        if (iconTint != 0) {
            // ColorStateList.valueOf gives the same colour for every state, so pressed or disabled
            // states get no separate tint.
            setImageTintList(ColorStateList.valueOf(colorResolver.resolve(getContext(), iconTint)));
        }

        if (backgroundTint != 0) {
            // The background tint is replaced only when the attribute was set; otherwise the
            // button keeps its inflated tint.
            setBackgroundTintList(ColorStateList.valueOf(colorResolver.resolve(getContext(), backgroundTint)));
        }
    }
}
