/*
 * RelativeLayout with a theme-driven flat background colour. The constructor reads one colour
 * attribute, where 0 means unset. applyTheme resolves that value through the caller's
 * ColorResolver. The layout editor previews with the default resolver.
 */
package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.resid.StyleableIds;

import theme.AlertDialogs;
import theme.ColorResolver;
import theme.ThemeAware;
import theme.ThemeProvider;

public class StyleableRelativeLayout extends RelativeLayout implements ThemeAware {
  
  /**
   * Holds the raw attribute value; it is also read with the same index by
   * StyleableConstraintLayout.
   */
  private int backgroundColor = 0;

  public StyleableRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs, 0);
  }

  public StyleableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs, defStyleAttr);
  }

  private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    if(attrs != null){
      TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableRelativeLayout, 0, 0);

      backgroundColor = ta.getInt(StyleableIds.styleableRelativeLayoutBackgroundColor, 0);

      ta.recycle();
    }
    AlertDialogs.validate(backgroundColor);
    if (isInEditMode()){
      applyTheme(ThemeProvider.defaultResolver());
    }
  }

  @Override
  public void applyTheme(ColorResolver colorResolver) {
    if(backgroundColor != 0){
      // Replaces any background drawable from XML with a plain colour, and only when the attribute
      // was set.
      setBackgroundColor(colorResolver.resolve(getContext(), backgroundColor));
    }
  }
}
