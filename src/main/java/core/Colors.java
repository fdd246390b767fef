package core;

import de.lansavia.clevertanken.R;

/** Colour resource ids of the charging notification and the charging station detail. */
public final class Colors {
    public static int accent = R.color.accent;
    public static int favorite_active = R.color.favorite_active;
    public static int favorite_inactive = R.color.favorite_inactive;
    public static int grey = R.color.grey;
    public static int occupied = R.color.occupied;
    public static int outOfService = R.color.outOfService;
    public static int textDark = R.color.textDark;
    public static int textOnAccent = R.color.textOnAccent;

    private Colors() {
    }
}
