// Stand-in for Google Play services GCM Network Manager (play-services-gcm is not served here):
// a task run once inside an execution window (seconds from now).
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {
    private final long windowStart;
    private final long windowEnd;

    private OneoffTask(Builder b) {
        super(b.serviceName, b.tag, b.requiredNetwork, b.extras);
        if (b.windowStart < 0 || b.windowEnd < b.windowStart) {
            throw new IllegalArgumentException("Bad execution window");
        }
        windowStart = b.windowStart;
        windowEnd = b.windowEnd;
    }

    public long getWindowStart() { return windowStart; }
    public long getWindowEnd() { return windowEnd; }

    public static class Builder {
        String serviceName;
        String tag;
        int requiredNetwork = NETWORK_STATE_CONNECTED;
        long windowStart = -1;
        long windowEnd = -1;
        Bundle extras;

        public Builder setService(Class<? extends GcmTaskService> service) { serviceName = service.getName(); return this; }
        public Builder setTag(String tag) { this.tag = tag; return this; }
        public Builder setRequiredNetwork(int state) { requiredNetwork = state; return this; }
        public Builder setExecutionWindow(long start, long end) { windowStart = start; windowEnd = end; return this; }
        public Builder setExtras(Bundle extras) { this.extras = extras; return this; }
        public OneoffTask build() { return new OneoffTask(this); }
    }
}
