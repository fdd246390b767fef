// Stand-in for Google Play services GCM Network Manager (play-services-gcm is not served here):
// what a GcmTaskService gets when its task runs.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {
    private final String tag;
    private final Bundle extras;

    public TaskParams(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() { return tag; }
    public Bundle getExtras() { return extras; }
}
