/*
 * Reads string resources from the Application held by AppHelper, but only when FxaApplication
 * reports debug mode; otherwise fail() is called.
 */
package de.telretra;

import android.content.res.Resources;

import androidx.annotation.StringRes;

/**
 * Access to the resources of the application set in {@link AppHelper}.
 */
@SuppressWarnings("unused")
public abstract class ResourceHelper {

    public static Resources getAppHelperResources() {
        if (!FxaApplication.isDebug()) {
            // fail() always throws
            FxaApplication.fail();
            throw null;
        }
        return AppHelper.getApplication().getResources();
    }

    public static String getString(@StringRes int id) {
        // An id of zero or below returns null without touching resources, so it does not fail even
        // outside debug mode.
        return id <= 0 ? null : getAppHelperResources().getString(id);
    }

    public static String getString(@StringRes int id, Object... formatArgs) {
        return id <= 0 ? null : getAppHelperResources().getString(id, formatArgs);
    }

}
