/*
 * Radio button whose text colour and compound drawables follow the theme. The constructor reads
 * one text-colour attribute, where 0 means unset. applyTheme resolves that value through the
 * caller's ColorResolver and applies it to the text and the icons. In the layout editor the
 * default resolver is applied immediately.
 */
package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.resid.StyleableIds;

import theme.AlertDialogs;
import theme.ColorResolver;
import theme.ThemeAware;
import theme.ThemeProvider;

public class StyleableRadioButton extends AppCompatRadioButton implements ThemeAware {

    /**
     * Holds the raw attribute value, which is resolved only in applyTheme; 0 leaves the text and
     * icons as inflated.
     */
    private int textColor = 0;

    public StyleableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public StyleableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableRadioButton, 0, 0);

            textColor = ta.getInt(StyleableIds.styleableRadioButtonTextColor, 0);

            ta.recycle();
        }

        AlertDialogs.validate(textColor);

        if (isInEditMode()) {
            applyTheme(ThemeProvider.defaultResolver());
        }
    }

    @Override
    public void applyTheme(ColorResolver colorResolver) {
        // The text and each non-null compound drawable share the resolved colour. SRC_ATOP keeps
        // the icons' shapes and transparency.
        if (textColor != 0) {
            setTextColor(colorResolver.resolve(getContext(), textColor));
            Drawable[] drawables = getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(colorResolver.resolve(getContext(), textColor), PorterDuff.Mode.SRC_ATOP);
                }
            }
            // Sets the four slots (left, top, right, bottom) back so the view uses the filtered
            // drawables.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }
}
