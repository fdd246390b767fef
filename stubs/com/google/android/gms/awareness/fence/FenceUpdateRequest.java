/* Stand-in for the Google Awareness API (play-services-awareness is not served here). Members the
 * network-measurement SDK calls; on this machine the API is unavailable, so its tasks fail. */
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.List;

public class FenceUpdateRequest {
    final List<Object[]> fences;

    FenceUpdateRequest(List<Object[]> fences) { this.fences = fences; }

    public static class Builder {
        private final List<Object[]> fences = new ArrayList<>();

        public Builder addFence(String key, AwarenessFence fence, PendingIntent intent) {
            fences.add(new Object[] { key, fence, intent });
            return this;
        }

        public FenceUpdateRequest build() { return new FenceUpdateRequest(new ArrayList<>(fences)); }
    }
}
