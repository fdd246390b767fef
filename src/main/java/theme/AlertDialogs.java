package theme;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import resid.ColorAware;

/**
 * Gives the app's alert dialogs the colours of the current drive.
 */
public final class AlertDialogs {

    private AlertDialogs() {
    }

    /**
     * Colours the dialog's buttons once it is shown and returns the same dialog.
     */
    public static AlertDialog create(Context context, AlertDialog dialog) {
        dialog.setOnShowListener(shown -> {
            int color = ((ColorAware) context.getApplicationContext()).getDriveConfig().getPrimaryColor(context);
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null) button.setTextColor(color);
            }
        });
        return dialog;
    }
}
