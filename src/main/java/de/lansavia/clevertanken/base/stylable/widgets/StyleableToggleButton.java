/*
 * Tints a checkable image view and its background from theme color attributes named in layout XML.
 * The constructor reads three integer attribute keys once. Later, applyTheme turns each nonzero
 * key into a color through the ColorResolver it is given. A key of 0 means the attribute was
 * absent, and that part of the styling is left as it is. In the layout editor the default resolver
 * is applied at once, so previews show the colors.
 */
package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.DrawableCompat;

import de.lansavia.clevertanken.base.CheckableImageView;

import app.resid.DrawableIds;
import app.resid.StyleableIds;

import theme.ColorResolver;
import theme.AlertDialogs;
import theme.ThemeAware;
import theme.ThemeProvider;

public class StyleableToggleButton extends CheckableImageView implements ThemeAware {

    /**
     * Attribute keys read from XML as integers; 0 means unset and skips the matching tint or
     * background in applyTheme.
     */
    private int tintAttr = 0;
    private int checkedTintAttr = 0;

    private int backgroundAttr = 0;

    public StyleableToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // getInt falls back to 0 for any missing attribute, and the TypedArray must be
            // recycled once the three values are read.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableToggleButton, 0, 0);
            tintAttr = ta.getInt(StyleableIds.styleableToggleButtonTint, 0);
            checkedTintAttr = ta.getInt(StyleableIds.styleableToggleButtonCheckedTint, 0);
            backgroundAttr = ta.getInt(StyleableIds.styleableToggleButtonBackground, 0);
            ta.recycle();
        }
        AlertDialogs.validate(tintAttr);

        // isInEditMode is true only in layout tooling, where the default resolver stands in for
        // runtime theming so the preview is colored.
        if (isInEditMode()) {
            applyTheme(ThemeProvider.defaultResolver());
        }
    }

    @Override
    public void applyTheme(ColorResolver resolver) {
        // With both keys set, the drawable gets a two-state list: the checked state uses the color
        // of checkedTintAttr, and the unchecked state uses the color of tintAttr.
        if (tintAttr != 0 && checkedTintAttr != 0) {
            int[][] states = {
                    {android.R.attr.state_checked},
                    {-android.R.attr.state_checked},
            };

            int[] colors = {
                    resolver.resolve(getContext(), checkedTintAttr),
                    resolver.resolve(getContext(), tintAttr),
            };
            // DrawableCompat.wrap lets the tint list apply on older platform levels, and the
            // wrapped drawable is set back so the view draws the tinted version.
            Drawable drawable = DrawableCompat.wrap(getDrawable());
            DrawableCompat.setTintList(drawable, new ColorStateList(states, colors));
            setImageDrawable(drawable);
        } else if (tintAttr != 0) {
            Drawable drawable = DrawableCompat.wrap(getDrawable());
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(resolver.resolve(getContext(), tintAttr)));
            setImageDrawable(drawable);
        }

        if (backgroundAttr != 0) {
            // mutate gives this view its own drawable state, so the color filter does not recolor
            // other users of the same resource; SRC_IN keeps the shape's alpha and replaces its
            // color.
            Drawable backgroundDrawable = getContext().getResources().getDrawable(DrawableIds.toggleBackground).mutate();
            backgroundDrawable.setColorFilter(resolver.resolve(getContext(), backgroundAttr), PorterDuff.Mode.SRC_IN);
            setBackground(backgroundDrawable);
        }
    }
}
