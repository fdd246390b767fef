package de.telretra;

import android.os.Build;

/**
 * The state of one permission.
 */
public enum PermissionState {
	ALLOWED,
	DENIED,
	SKIPPED,
	UNKNOWN;

	public static PermissionState[] allValues() {
		return new PermissionState[] {
			ALLOWED,
			DENIED,
			SKIPPED,
			UNKNOWN
		}; 
	}

    /**
     * Returns the permission state for a SDK version.
     * It is ALLOWED/DENIED if version matches, SKIPPED if not.
     */
    public static PermissionState forSdk(int sdk, boolean value) {
        // Below API level 29 (Q), the result is always SKIPPED regardless of value.
        return (sdk < Build.VERSION_CODES.Q) ?   SKIPPED :  value ? ALLOWED : DENIED;
    }
	
}
