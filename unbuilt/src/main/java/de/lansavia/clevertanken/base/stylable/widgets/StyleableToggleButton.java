package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.DrawableCompat;

import de.lansavia.clevertanken.base.CheckableImageView;

import resources.Drawables;
import resources.Styleables;

import styling.ColorResolver;
import styling.StyleAttributes;
import styling.ThemeAware;
import styling.ThemeProvider;

/**
 * Image toggle that tints its drawable and background from theme attributes, with a separate tint
 * for the checked state.
 */
public class StyleableToggleButton extends CheckableImageView implements ThemeAware {

    /**
     * Each attribute field holds 0 when the layout did not set it, and 0 means "leave unstyled".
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
            // The defaults are 0, 0, so only values written on the view in the layout or its style
            // are read here.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, Styleables.styleableToggleButton, 0, 0);
            tintAttr = ta.getInt(Styleables.styleableToggleButtonTint, 0);
            checkedTintAttr = ta.getInt(Styleables.styleableToggleButtonCheckedTint, 0);
            backgroundAttr = ta.getInt(Styleables.styleableToggleButtonBackground, 0);
            // The TypedArray must be recycled once its values are copied out.
            ta.recycle();
        }
        StyleAttributes.check(tintAttr);

        // The layout preview has no ThemeProvider-driven styling pass, so the default style is
        // applied here to show colors in the editor.
        if (isInEditMode()) {
            applyStyle(ThemeProvider.getDefaultStyle());
        }
    }

    @Override
    public void applyStyle(ColorResolver resolver) {
        // Both tints are needed for a state list; with only tintAttr the drawable gets one fixed
        // color in every state.
        if (tintAttr != 0 && checkedTintAttr != 0) {
            // ColorStateList takes the first matching spec, so the checked entry must stay before
            // the unchecked one.
            int[][] states = {
                    {android.R.attr.state_checked},
                    {-android.R.attr.state_checked},
            };

            int[] colors = {
                    resolver.resolveColor(getContext(), checkedTintAttr),
                    resolver.resolveColor(getContext(), tintAttr),
            };
            // Wrapping lets tint lists work on drawables of every API level. The wrapped result
            // must be set back or the tint is not shown.
            Drawable drawable = DrawableCompat.wrap(getDrawable());
            DrawableCompat.setTintList(drawable, new ColorStateList(states, colors));
            setImageDrawable(drawable);
        } else if (tintAttr != 0) {
            Drawable drawable = DrawableCompat.wrap(getDrawable());
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(resolver.resolveColor(getContext(), tintAttr)));
            setImageDrawable(drawable);
        }

        if (backgroundAttr != 0) {
            // mutate() gives this view its own drawable state, so the color filter does not spread
            // to other users of the same resource.
            Drawable backgroundDrawable = getContext().getResources().getDrawable(Drawables.toggleBackground).mutate();
            // SRC_IN keeps the drawable's shape and replaces its color with the resolved one.
            backgroundDrawable.setColorFilter(resolver.resolveColor(getContext(), backgroundAttr), PorterDuff.Mode.SRC_IN);
            setBackground(backgroundDrawable);
        }
    }
}
