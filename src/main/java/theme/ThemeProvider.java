package theme;

import combustor.CombustorColorResolver;

/**
 * The colour resolver used where no drive is known (the layout editor's preview).
 */
public final class ThemeProvider {

    private ThemeProvider() {
    }

    public static ColorResolver defaultResolver() {
        return CombustorColorResolver.getInstance();
    }
}
