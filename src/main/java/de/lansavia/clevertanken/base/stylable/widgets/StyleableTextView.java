/*
 * Text view whose text colour and background colour follow the theme. StyleableExpandableTextView
 * builds on it. The constructor reads two colour attributes, and 0 means unset. applyTheme
 * resolves the set values through the caller's ColorResolver. The layout editor previews with the
 * default resolver.
 */
package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.resid.StyleableIds;

import theme.AlertDialogs;
import theme.ColorResolver;
import theme.ThemeAware;
import theme.ThemeProvider;

public class StyleableTextView extends AppCompatTextView implements ThemeAware {

    /**
     * These are raw attribute values, resolved only in applyTheme. 0 leaves the matching property
     * as inflated.
     */
    private int textColor = 0;
    private int backgroundColor = 0;

    public StyleableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public StyleableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableTextView, 0, 0);

            textColor = ta.getInt(StyleableIds.styleableTextColor, 0);
            backgroundColor = ta.getInt(StyleableIds.styleableBackgroundColor, 0);

            ta.recycle();
        }

        AlertDialogs.validate(textColor);
        AlertDialogs.validate(backgroundColor);

        if (isInEditMode()) {
            applyTheme(ThemeProvider.defaultResolver());
        }
    }

    @Override
    public void applyTheme(ColorResolver colorResolver) {
        if (textColor != 0) {
            setTextColor(colorResolver.resolve(getContext(), textColor));
        }
        // Replaces any background drawable with a flat colour, and only when the attribute was
        // set.
        if (backgroundColor != 0) {
            setBackgroundColor(colorResolver.resolve(getContext(), backgroundColor));
        }
    }
}
