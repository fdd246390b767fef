package de.lansavia.clevertanken.base.tools;

import android.content.Context;

import app.log.DebugLog;

/**
 * Page impressions for the audience measurement (IVW): a screen is counted under its category
 * code and comment, both string resources. The measurement library itself is not part of the
 * app, so the impressions are logged.
 */
public final class InfoOnlineManager {

    private InfoOnlineManager() {
    }

    public static void trackScreen(Context context, int categoryRes, int commentRes) {
        String impression = context.getString(categoryRes) + "/" + context.getString(commentRes);
        DebugLog.info("InfoOnlineManager", "impression " + impression);
    }
}
