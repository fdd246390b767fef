package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import resources.Styleables;

import styling.ColorResolver;
import styling.StyleAttributes;
import styling.ThemeAware;
import styling.ThemeProvider;

/**
 * Plain view whose background color comes from a theme attribute through applyStyle.
 */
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

    /**
     * Without attrs, backgroundAttr stays 0 and applyStyle leaves the background untouched.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, Styleables.styleableView, 0, 0);
            backgroundAttr = ta.getInt(Styleables.styleableViewBackground, 0);
            ta.recycle();
        }
        StyleAttributes.check(backgroundAttr);

        // Editor preview only: shows the default style's color at design time.
        if (isInEditMode()) {
            applyStyle(ThemeProvider.getDefaultStyle());
        }
    }

    @Override
    public void applyStyle(ColorResolver resolver) {
        // 0 means no attribute was given, so the background is left as inflated.
        if (backgroundAttr != 0) {
            setBackgroundColor(resolver.resolveColor(getContext(), backgroundAttr));
        }
    }
}
