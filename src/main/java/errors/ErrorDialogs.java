package errors;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import api.ApiClient;
import de.lansavia.clevertanken.R;
import theme.AlertDialogs;

/**
 * Error dialogs of the charging provider's screens: the screen's message, followed by the
 * provider's own message when the call failed with one; optionally with a retry button.
 */
public final class ErrorDialogs {

    private ErrorDialogs() {
    }

    private static String message(Activity activity, ApiClient.RequestError error, int messageRes) {
        String message = messageRes != 0 ? activity.getString(messageRes) : null;
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            message = message == null ? error.getMessage() : message + "\n\n" + error.getMessage();
        }
        return message;
    }

    private static void show(Activity activity, String message, DialogInterface.OnClickListener onRetry) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.charging_error_title)
                .setMessage(message);
        if (onRetry != null) {
            builder.setPositiveButton(R.string.charging_error_retry, onRetry)
                    .setNegativeButton(R.string.cancel, null);
        } else {
            builder.setPositiveButton(R.string.ok, null);
        }
        AlertDialogs.create(activity, builder.create()).show();
    }

    public static void showError(Activity activity, ApiClient.RequestError error, int messageRes) {
        show(activity, message(activity, error, messageRes), null);
    }

    public static void showErrorWithRetry(Activity activity, ApiClient.RequestError error, int messageRes, DialogInterface.OnClickListener onRetry) {
        show(activity, message(activity, error, messageRes), onRetry);
    }

    public static void showRetryDialog(Activity activity, ApiClient.RequestError error, DialogInterface.OnClickListener onRetry) {
        show(activity, message(activity, error, 0), onRetry);
    }
}
