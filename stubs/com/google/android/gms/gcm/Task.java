// Stand-in for Google Play services GCM Network Manager (play-services-gcm is not served here):
// the task description that GcmNetworkManager schedules.
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final String serviceName;
    private final String tag;
    private final int requiredNetwork;
    private final Bundle extras;

    protected Task(String serviceName, String tag, int requiredNetwork, Bundle extras) {
        if (serviceName == null || tag == null) {
            throw new IllegalArgumentException("A task needs a service and a tag");
        }
        this.serviceName = serviceName;
        this.tag = tag;
        this.requiredNetwork = requiredNetwork;
        this.extras = extras;
    }

    public String getServiceName() { return serviceName; }
    public String getTag() { return tag; }
    public int getRequiredNetwork() { return requiredNetwork; }
    public Bundle getExtras() { return extras; }
}
