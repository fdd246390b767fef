package de.telretra;

import android.os.Build;

/**
 * Build and platform facts the SDK branches on.
 */
public interface AppState {
    boolean isRelease = true;
    boolean IS_API_31 = Build.VERSION.SDK_INT >= 31;
    boolean mockLocationApi = IS_API_31;
    boolean useMutableFlag = Build.VERSION.SDK_INT >= 31;
    boolean useMutableFlags = useMutableFlag;
    boolean gpsServiceEnabled = false;
}
