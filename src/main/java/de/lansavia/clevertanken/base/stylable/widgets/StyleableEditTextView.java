/*
 * Edit text whose text colour, hint colour and background tint follow the theme. The constructor
 * reads three colour attributes, and 0 means unset for each. applyTheme resolves the set ones
 * through the caller's ColorResolver. The hint is drawn at half the opacity of its resolved
 * colour. The existing background is tinted in place instead of being replaced. In the layout
 * editor the default resolver is applied at once.
 */
package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.resid.StyleableIds;

import theme.AlertDialogs;
import theme.ColorResolver;
import theme.ThemeAware;
import theme.ThemeProvider;

public class StyleableEditTextView extends AppCompatEditText implements ThemeAware {
    private int textColor = 0;
    private int hintColor = 0;
    /**
     * Read from the shared background-colour attribute index, but used as a tint on the existing
     * background rather than as a fill.
     */
    private int backgroundTint = 0;

    public StyleableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public StyleableEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableEditText, 0, 0);

            textColor = ta.getInt(StyleableIds.styleableEditTextTextColor, 0);
            hintColor = ta.getInt(StyleableIds.styleableEditTextHintColor, 0);
            backgroundTint = ta.getInt(StyleableIds.styleableBackgroundColor, 0);

            ta.recycle();
        }

        AlertDialogs.validate(textColor);
        AlertDialogs.validate(backgroundTint);
        AlertDialogs.validate(hintColor);

        if (isInEditMode()) {
            applyTheme(ThemeProvider.defaultResolver());
        }
    }

    @Override
    public void applyTheme(ColorResolver colorResolver) {
        if (textColor != 0) {
            setTextColor(colorResolver.resolve(getContext(), textColor));
        }

        // The alpha of the resolved colour is discarded and set to 128, which is about half
        // opacity. Example: a resolved 0xFF336699 becomes 0x80336699.
        if (hintColor != 0) {
            int hintColorWithoutTransparency = colorResolver.resolve(getContext(), hintColor);
            setHintTextColor(Color.argb(128, Color.red(hintColorWithoutTransparency), Color.green(hintColorWithoutTransparency), Color.blue(hintColorWithoutTransparency)));
        }

        // Mutates the background the widget already has and filters it with SRC_ATOP, so its shape
        // stays and only its colours change. mutate() keeps the change from reaching other views
        // that share the drawable, and no new background is set.
        if (backgroundTint != 0) {
            Drawable background = getBackground().mutate();
            background.setColorFilter(colorResolver.resolve(getContext(), backgroundTint), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
