/* Stand-in for the Google Awareness API (play-services-awareness is not served here). Members the
 * network-measurement SDK calls; on this machine the API is unavailable, so its tasks fail. */
package com.google.android.gms.awareness;

import android.content.Context;

public final class Awareness {
    public static SnapshotClient getSnapshotClient(Context context) { return new SnapshotClient(context); }

    public static FenceClient getFenceClient(Context context) { return new FenceClient(context); }

    private Awareness() { }
}
