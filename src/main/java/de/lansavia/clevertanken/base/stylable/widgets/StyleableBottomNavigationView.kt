/*
 * A bottom navigation bar that reads two theme attribute ids from its XML attributes at
 * construction. When applyTheme is called with a resolver, it resolves them into its background
 * colour and its item icon and text colours.
 */
package de.lansavia.clevertanken.base.stylable.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.resid.StyleableIds
import theme.ColorResolver
import theme.ThemeAware

class StyleableBottomNavigationView(
    context: Context,
    attrs: AttributeSet
) : BottomNavigationView(context, attrs), ThemeAware {

    /**
     * Zero means the attribute was absent in XML, and applyTheme then leaves that colour
     * untouched.
     */
    private var backgroundColorAttr = 0
    private var iconTintAttr = 0

    init {
        // Uses the view's own (theme-wrapped) context rather than the constructor argument
        this.context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.bottomNavigationView,
            0, 0
        ).apply {
            backgroundColorAttr = getInt(StyleableIds.bottomNavigationViewBackgroundColor, 0)
            iconTintAttr = getInt(StyleableIds.bottomNavigationViewIconTint, 0)
            // Releases the typed array; both values are already copied into the fields.
            recycle()
        }
    }

    override fun applyTheme(style: ColorResolver?) {
        style?.let {
            if (backgroundColorAttr != 0) {
                setBackgroundColor(it.resolve(context, backgroundColorAttr))
            }

            if (iconTintAttr != 0) {
                itemIconTintList = ColorStateList.valueOf(it.resolve(context, iconTintAttr))
                // The text colour reuses the icon tint attribute, so labels and icons share one
                // colour.
                itemTextColor = ColorStateList.valueOf(it.resolve(context, iconTintAttr))
            }
        }
    }
}
