package de.telretra;

import android.os.Build;

/**
 * Build and platform facts the SDK branches on.
 */
public final class AppState {
    public static final boolean isRelease = true;
    public static final boolean IS_API_31 = Build.VERSION.SDK_INT >= 31;
    public static final boolean mockLocationApi = IS_API_31;
    public static final boolean useMutableFlag = Build.VERSION.SDK_INT >= 31;
    public static final boolean useMutableFlags = useMutableFlag;
    public static final boolean gpsServiceEnabled = false;

    private AppState() { }
}
