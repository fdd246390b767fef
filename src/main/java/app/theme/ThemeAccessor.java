/*
 * Gives composable code typed access to the theme values that an enclosing composition provides
 * through composition locals: colors, dark-theme info, shapes and typography. Each getter wraps
 * one Composer.consume read in its own replace group and emits trace start and end events only
 * while composition tracing is on. The getters take the running Composer and a changed bitmask, so
 * they can only be called during composition.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class ThemeAccessor {
   /**
    * Single shared instance; the private constructor leaves this as the only way to reach the
    * getters.
    */
   public static final ThemeAccessor instance = new ThemeAccessor();

   public final Colors getColors(Composer composer, int changed) {
      // Each getter opens a replace group under its own fixed key and closes it before returning,
      // so the group structure stays balanced across recompositions.
      composer.startReplaceGroup(-956463286);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(-956463286, changed, -1, "de.lansavia.clevertanken.theme.CleverTankenTheme.<get-colors> (Theme.kt:458)");
      }

      // consume returns the value from the nearest enclosing provider of the colors local and
      // registers the caller as a reader, so providing new colors recomposes it.
      Colors colors = (Colors)composer.consume(CleverTankenThemeKt.getLocalColors());
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

      composer.endReplaceGroup();
      return colors;
   }

   public final ThemeInfo getInfo(Composer composer, int changed) {
      composer.startReplaceGroup(-1972920372);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(-1972920372, changed, -1, "de.lansavia.clevertanken.theme.CleverTankenTheme.<get-info> (Theme.kt:455)");
      }

      // The dark-theme local carries a ThemeInfo rather than a bare boolean; callers read
      // isDarkTheme from it.
      ThemeInfo info = (ThemeInfo)composer.consume(CleverTankenThemeKt.getLocalDarkTheme());
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

      composer.endReplaceGroup();
      return info;
   }

   public final Shapes getLegacyStyle(Composer composer, int changed) {
      composer.startReplaceGroup(-965964828);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(-965964828, changed, -1, "de.lansavia.clevertanken.theme.CleverTankenTheme.<get-legacyStyle> (Theme.kt:467)");
      }

      Shapes legacyStyle = (Shapes)composer.consume(CleverTankenThemeKt.getLocalShapes());
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

      composer.endReplaceGroup();
      return legacyStyle;
   }

   public final CleverTankenTypography getTypography(Composer composer, int changed) {
      composer.startReplaceGroup(-1492991797);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(-1492991797, changed, -1, "de.lansavia.clevertanken.theme.CleverTankenTheme.<get-typography> (Theme.kt:461)");
      }

      CleverTankenTypography typography = (CleverTankenTypography)composer.consume(CleverTankenThemeKt.getLocalTypography());
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

      composer.endReplaceGroup();
      return typography;
   }

   private ThemeAccessor() {
   }
}
