/* Stand-in for the Google Awareness API (play-services-awareness is not served here). Members the
 * network-measurement SDK calls; on this machine the API is unavailable, so its tasks fail. */
package com.google.android.gms.awareness.fence;

public final class DetectedActivityFence {
    public static AwarenessFence during(int... activityTypes) { return new AwarenessFence(activityTypes.clone()); }

    private DetectedActivityFence() { }
}
