package theme;

import android.content.Context;

import combustor.CombustorColorResolver;
import resid.ColorAware;

/**
 * The colour resolver of the drive in use, as the application knows it; the combustor one where
 * no drive is known (the layout editor's preview).
 */
public final class ThemeProvider {

    private ThemeProvider() {
    }

    public static ColorResolver resolverOf(Context context) {
        Context application = context.getApplicationContext();
        return application instanceof ColorAware ? ((ColorAware) application).getDriveConfig() : defaultResolver();
    }

    public static ColorResolver defaultResolver() {
        return CombustorColorResolver.getInstance();
    }
}
