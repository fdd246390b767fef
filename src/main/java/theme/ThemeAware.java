package theme;

/**
 * A view that takes its colours from the drive's colour resolver.
 */
public interface ThemeAware {

    void applyTheme(ColorResolver colorResolver);
}
