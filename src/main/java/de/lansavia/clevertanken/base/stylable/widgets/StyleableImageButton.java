/*
 * Image button whose image is tinted with a theme colour. The constructor reads one tint
 * attribute, where 0 means unset. applyTheme resolves that value through the caller's
 * ColorResolver. The layout editor previews with the default resolver.
 */
package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.resid.StyleableIds;

import theme.AlertDialogs;
import theme.ColorResolver;
import theme.ThemeAware;
import theme.ThemeProvider;

public class StyleableImageButton extends AppCompatImageButton implements ThemeAware {
    
    /**
     * Holds the raw attribute value; 0 means this class applies no tint.
     */
    private int tintColor = 0;

    public StyleableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public StyleableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if(attrs != null){
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableImageButton, 0, 0);

            tintColor = ta.getInt(StyleableIds.styleableImageButtonTint, 0);

            ta.recycle();
        }
        AlertDialogs.validate(tintColor);
        if (isInEditMode()){
            applyTheme(ThemeProvider.defaultResolver());
        }
    }

    @Override
    public void applyTheme(ColorResolver colorResolver) {
        if(tintColor != 0){
            // The colour-only setColorFilter uses SRC_ATOP, so it tints the image content and
            // leaves the button background untouched.
            setColorFilter(colorResolver.resolve(getContext(), tintColor));
        }
    }
}
