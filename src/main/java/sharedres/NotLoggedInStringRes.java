package sharedres;

import de.lansavia.clevertanken.R;

/**
 * String ids of the account screens' notices.
 */
public abstract class NotLoggedInStringRes {
    public static int noticeTitle = R.string.noticeTitle;
}
