/* Stand-in for the Google Awareness API (play-services-awareness is not served here). Members the
 * network-measurement SDK calls; on this machine the API is unavailable, so its tasks fail. */
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public class FenceState {
    public static final int UNKNOWN = 0;
    public static final int FALSE = 1;
    public static final int TRUE = 2;

    private final String fenceKey;
    private final int currentState;

    FenceState(String fenceKey, int currentState) {
        this.fenceKey = fenceKey;
        this.currentState = currentState;
    }

    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getStringExtra("fence_key"), intent.getIntExtra("current_state", UNKNOWN));
    }

    public String getFenceKey() { return fenceKey; }

    public int getCurrentState() { return currentState; }
}
