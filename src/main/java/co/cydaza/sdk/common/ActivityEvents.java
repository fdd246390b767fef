package co.cydaza.sdk.common;

import com.google.android.gms.location.DetectedActivity;

import java.util.List;

public final class ActivityEvents {
    private ActivityEvents() {
    }

    /** Activity recognition's most probable activity and all probable ones. */
    public static class ActivityDetectedEvent {
        public final DetectedActivity mostProbable;
        public final List<DetectedActivity> probable;

        public ActivityDetectedEvent(DetectedActivity mostProbable, List<DetectedActivity> probable) {
            this.mostProbable = mostProbable;
            this.probable = probable;
        }
    }
}
