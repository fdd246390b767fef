/*
 * Reads a text and a background color reference from the strip's XML attributes and applies both,
 * resolved through a ColorResolver, each time applyTheme runs. In edit mode the default resolver
 * is applied right after reading, so the preview shows the colors without any outside applyTheme
 * call.
 */
package de.lansavia.clevertanken.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerTitleStrip;

import app.resid.StyleableIds;

import theme.AlertDialogs;
import theme.ColorResolver;
import theme.ThemeAware;
import theme.ThemeProvider;

/**
 * Pager title strip whose text and background colors are read
 * from its attributes and resolved with the current color scheme.
 */
public class StyleablePagerTitleStrip extends PagerTitleStrip implements ThemeAware {
    public StyleablePagerTitleStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs, 0);
    }

    /**
     * Zero means no color was given, and applyTheme then leaves that color as it is. These
     * initializers run before the constructor body, so they do not overwrite the values set in
     * readAttributes.
     */
    private int textColorRes = 0;
    private int backgroundColorRes = 0;

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if(attrs != null){
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.pagerTitleStrip, 0, 0);
            this.textColorRes = a.getInt(StyleableIds.pagerTitleStripTextColor, 0);
            this.backgroundColorRes = a.getInt(StyleableIds.pagerTitleStripBackgroundColor, 0);
            a.recycle();
        }
        AlertDialogs.validate(this.textColorRes);
        AlertDialogs.validate(this.backgroundColorRes);
        // Only in the layout editor are the colors applied from here; otherwise they change only
        // when a caller invokes applyTheme.
        if(isInEditMode()){
            this.applyTheme(ThemeProvider.defaultResolver());
        }
    }

    @Override
    public void applyTheme(ColorResolver colorResolver) {
        if(this.textColorRes != 0){
            this.setTextColor(colorResolver.resolve(this.getContext(), this.textColorRes));
        }
        if(this.backgroundColorRes != 0){
            this.setBackgroundColor(colorResolver.resolve(this.getContext(), this.backgroundColorRes));
        }
    }
}
