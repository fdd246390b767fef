package support.helpers;

import android.content.Context;
import android.content.Intent;

import lib.sdk.core.internal.AppComponent;

/**
 * The SDK's component of the app (made on first use) and its service starts.
 */
public final class AppHelper {
    private static AppComponent component;

    private AppHelper() {
    }

    public static AppComponent getComponent(Context context) {
        Context app = context.getApplicationContext();
        synchronized (AppHelper.class) {
            if (component == null || component.context != app) {
                component = new AppComponent(app);
            }
            return component;
        }
    }

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }
}
