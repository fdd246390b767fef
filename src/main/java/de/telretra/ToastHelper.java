/*
 * Shows a toast from any thread. Off the main thread, the request is posted to a main-looper
 * Handler, created on first use, and repeated there. On the main thread, the previous toast is
 * cancelled before the new one is shown, so each toast replaces the last. The BTN_ constants hold
 * string resource ids.
 */
package de.telretra;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import de.garrotec.mc.R;

public abstract class ToastHelper {
    public static final int BTN_CLOSE = R.string.FXA_MSG_BTN_CLOSE;
    public static final int BTN_YES = R.string.FXA_MSG_BTN_YES;
    public static final int BTN_NO = R.string.FXA_MSG_BTN_NO;
    public static final int BTN_EXIT = R.string.FXA_MSG_BTN_EXIT;
    public static final int BTN_CONTINUE = R.string.FXA_MSG_BTN_CONTINUE;
    public static final int BTN_AGAIN = R.string.FXA_MSG_BTN_AGAIN;
    public static final int BTN_MENU = R.string.FXA_MSG_BTN_MENU;
    public static boolean enabled = true;
    public static Handler mHandler;
    public static Toast toast;

    public static void show(final String text) {
        showOnMain(text, false);
    }

    public static void showNow(String text, boolean longLength) {
        showOnMain(text, longLength);
    }

    public static void showOnMain(final String text, final boolean longLength) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showNow(text, longLength);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
        try {
            // longLength maps to 1 or 0, the values of Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
            // On any failure the error is logged and toast stays null, because it was cleared
            // first.
            Toast makeText = Toast.makeText(AppHelper.getApplication(), text, longLength ? 1 : 0);
            toast = makeText;
            makeText.show();
        } catch (Throwable e) {
            Log2.logError("FXAuiToolsMsg2", e);
        }
    }

    public static void post(Runnable r) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(r);
    }
}
