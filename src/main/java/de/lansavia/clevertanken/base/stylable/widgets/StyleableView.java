/*
 * Gives a plain view a solid background color taken from a theme color attribute named in XML.
 * Both constructors read the attribute key once. applyTheme then resolves the key through the
 * given ColorResolver and sets the result as the background color. A key of 0 leaves the
 * background untouched, and in the layout editor the default resolver is applied right away.
 */
package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.resid.StyleableIds;

import theme.ColorResolver;
import theme.AlertDialogs;
import theme.ThemeAware;
import theme.ThemeProvider;

public class StyleableView extends View implements ThemeAware {

    private int backgroundAttr = 0;

    public StyleableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public StyleableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            // defStyleAttr from the three-argument constructor lets a theme style supply the key,
            // while the two-argument constructor passes 0.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableView, defStyleAttr, 0);
            backgroundAttr = ta.getInt(StyleableIds.styleableViewBackground, 0);
            ta.recycle();
        }
        AlertDialogs.validate(backgroundAttr);

        if (isInEditMode()) {
            applyTheme(ThemeProvider.defaultResolver());
        }
    }

    @Override
    public void applyTheme(ColorResolver resolver) {
        if (backgroundAttr != 0) {
            setBackgroundColor(resolver.resolve(getContext(), backgroundAttr));
        }
    }
}
