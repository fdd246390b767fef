package core;

import de.lansavia.clevertanken.R;

/** Colour resource ids of the charging notification. */
public final class Colors {
    public static int accent = R.color.accent;

    private Colors() {
    }
}
