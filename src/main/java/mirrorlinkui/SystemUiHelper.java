package mirrorlinkui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Full-screen settings of the in-car screens: the head unit shows only the app's content.
 */
public final class SystemUiHelper {

    private SystemUiHelper() {
    }

    /** Hides status and navigation bar; called again whenever they may have come back. */
    public static void hideSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /** Keeps the screen on and the window full screen while the activity is shown. */
    public static void applyWindowFlags(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
