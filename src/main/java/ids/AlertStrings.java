package ids;

import de.lansavia.clevertanken.R;

/** String resource ids used by the pay-at-the-pump service's alerts. */
public final class AlertStrings {
    public static int ERROR_TITLE = R.string.ERROR_TITLE;
    public static int ERROR_MESSAGE = R.string.ERROR_MESSAGE;

    private AlertStrings() {
    }
}
