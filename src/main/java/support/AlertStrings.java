package support;

import de.lansavia.clevertanken.R;

/** Strings of the support mail. */
public abstract class AlertStrings {
    public static int SUPPORT_SUBJECT = R.string.SUPPORT_SUBJECT;
}
