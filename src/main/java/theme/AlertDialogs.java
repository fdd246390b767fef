package theme;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;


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
            int color = ThemeProvider.resolverOf(context).getPrimaryColor(context);
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null) button.setTextColor(color);
            }
        });
        return dialog;
    }

    /**
     * Checks a colour key read from a layout: 0 (unset) or one of the resolver's keys.
     */
    public static void validate(int key) {
        if (key != 0 && key != ColorResolver.PRIMARY && key != ColorResolver.ACCENT && key != ColorResolver.BACKGROUND) {
            throw new IllegalArgumentException("unknown colour key " + key);
        }
    }

    /**
     * Applies the resolver to the view and every ThemeAware view below it.
     */
    public static void styleView(View view, ColorResolver colorResolver) {
        if (view instanceof ThemeAware) {
            ((ThemeAware) view).applyTheme(colorResolver);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                styleView(group.getChildAt(i), colorResolver);
            }
        }
    }

    /**
     * Wraps an HTML fragment into a page whose links take the drive's primary colour. A null
     * fragment gives an empty page.
     */
    public static String buildHtml(Context context, String html, ColorResolver colorResolver) {
        int color = colorResolver.getPrimaryColor(context) & 0xFFFFFF;
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/><style>a { color: #"
                + String.format("%06X", color) + "; }</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
    }
}
