package de.telretra;

import android.graphics.drawable.Icon;

/**
 * The notification icon used when the host app set none.
 */
public final class NCmqIcon {
    public static final Icon ICN_NOTIFICATION = Icon.createWithResource("android", android.R.drawable.stat_notify_sync);

    private NCmqIcon() { }
}
