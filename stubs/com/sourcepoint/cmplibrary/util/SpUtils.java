/* Stand-in for the consent library (its consent UI and server are not rebuilt here): only the members the app calls. */
package com.sourcepoint.cmplibrary.util;

import android.content.Context;

public final class SpUtils {
    private SpUtils() {
    }

    /** Removes what the library keeps on the device (its own preferences file). */
    public static void clearAllData(Context context) {
        context.getSharedPreferences("sp.consent", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
