package cleverpayresources;

import de.lansavia.clevertanken.R;

/** String resource ids of the pay-at-the-pump screens. */
public final class AlertStrings {
    public static int explanation_app_bar_title = R.string.explanation_app_bar_title;
    public static int CloseMessage = R.string.CloseMessage;
    public static int CloseTitle = R.string.CloseTitle;

    private AlertStrings() {
    }
}
