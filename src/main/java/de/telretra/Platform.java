package de.telretra;

import android.os.Build;

/**
 * Which platform APIs the activity and location samplers use.
 */
public final class Platform {
    /** Awareness fences instead of activity-recognition updates. */
    public static final boolean useFences = false;
    public static final boolean mutableIntents = Build.VERSION.SDK_INT >= 31;
    /** Below API 29 activity recognition needs no runtime permission. */
    public static final boolean activityPermissionImplicit = Build.VERSION.SDK_INT < 29;
    public static final boolean gmsPermissionIgnored = Build.VERSION.SDK_INT >= 29;

    private Platform() { }
}
