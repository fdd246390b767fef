/*
 * Immutable value holding one flag for whether the dark theme is active; equality, hash code and
 * string form all derive from that flag, so two instances with the same flag compare equal and
 * hash alike.
 */
package app.theme;

public final class ThemeInfo {
    private final boolean isDarkTheme;

    public ThemeInfo(boolean isDarkTheme) {
        this.isDarkTheme = isDarkTheme;
    }

    public final boolean isDarkTheme() {
        return this.isDarkTheme;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ThemeInfo)) {
            return false;
        } else {
            ThemeInfo otherInfo = (ThemeInfo)other;
            return this.isDarkTheme == otherInfo.isDarkTheme;
        }
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.isDarkTheme);
    }

    @Override
    public String toString() {
        return "CleverTankenInfo(isDarkTheme=" + this.isDarkTheme + ")";
    }
}
