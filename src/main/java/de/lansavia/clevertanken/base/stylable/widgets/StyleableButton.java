/*
 * Button whose text colour, compound-drawable colour and background take their colours from the
 * theme instead of fixed values. Both constructors read three custom attributes into fields, and a
 * colour value of 0 means "not set". applyTheme, from ThemeAware, later resolves the stored values
 * through the ColorResolver its caller supplies and repaints the button. In the layout editor the
 * default resolver is applied right away, so previews show themed colours.
 */
package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.resid.DrawableIds;
import app.resid.StyleableIds;

import theme.AlertDialogs;
import theme.ColorResolver;
import theme.ThemeAware;
import theme.ThemeProvider;

public class StyleableButton extends AppCompatButton implements ThemeAware {

    /**
     * These are raw attribute values from XML, not final ARGB colours, and applyTheme resolves
     * them. A value of 0 means the attribute was absent, so that part of the button is left
     * untouched.
     */
    private int textColor = 0;
    private int backgroundColor = 0;
    /**
     * Chooses the outlined background drawable instead of the filled one.
     */
    private boolean outlinedBackground = false;

    public StyleableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public StyleableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            // Only the view's own attributes are read, because the default style arguments are 0;
            // defStyleAttr therefore has no effect here.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableButton, 0, 0);

            textColor = ta.getInt(StyleableIds.styleableTextColor, 0);
            backgroundColor = ta.getInt(StyleableIds.styleableBackgroundColor, 0);
            outlinedBackground = ta.getBoolean(StyleableIds.styleableOutlinedBackground, false);

            ta.recycle();
        }
        AlertDialogs.validate(textColor);
        AlertDialogs.validate(backgroundColor);

        // Outside edit mode nothing is painted at construction, and the colours stay unapplied
        // until something calls applyTheme.
        if (isInEditMode()) {
            applyTheme(ThemeProvider.defaultResolver());
        }
    }

    @Override
    public void applyTheme(ColorResolver colorResolver) {
        // The text and every non-null compound drawable get the same resolved colour. SRC_ATOP
        // keeps each icon's shape and alpha and replaces only its colours.
        if (textColor != 0) {
            setTextColor(colorResolver.resolve(getContext(), textColor));
            Drawable[] drawables = getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if(drawable != null) {
                    drawable.setColorFilter(colorResolver.resolve(getContext(), textColor), PorterDuff.Mode.SRC_ATOP);
                }
            }
            // Sets the four slots (left, top, right, bottom) back on the view so it uses the
            // filtered drawables; any slot may be null.
            setCompoundDrawables(drawables[0],
                    drawables[1], drawables[2], drawables[3]);
        }
        // mutate() gives this button its own drawable state, so the tint does not reach other
        // views that load the same resource. SRC_IN paints the resolved colour inside the
        // drawable's opaque area. Example: outlinedBackground true with backgroundColor set picks
        // the outlined drawable, while outlinedBackground true with backgroundColor 0 changes
        // nothing.
        if (backgroundColor != 0 && outlinedBackground) {
            Drawable background = androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableIds.buttonOutlinedBackground).mutate();
            background.setColorFilter(colorResolver.resolve(getContext(), backgroundColor), PorterDuff.Mode.SRC_IN);
            setBackgroundDrawable(background);
        } else if (backgroundColor != 0) {
            Drawable background = androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableIds.buttonBackground).mutate();
            background.setColorFilter(colorResolver.resolve(getContext(), backgroundColor), PorterDuff.Mode.SRC_IN);
            setBackgroundDrawable(background);
        }
    }
}
