package ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the charging screens.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
