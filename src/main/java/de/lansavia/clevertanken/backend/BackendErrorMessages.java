package de.lansavia.clevertanken.backend;

import android.text.TextUtils;

import app.resid.StringIds;
import display.AlertDisplay;

/**
 * Shows a backend error to the user: the server's message when it sent one, else the generic
 * backend error text. One alert per error code is shown at a time.
 */
public final class BackendErrorMessages {

    private BackendErrorMessages() {
    }

    public static void handleResponseError(AlertDisplay display, int errorCode, String message) {
        String key = "backend.error." + errorCode;
        if (TextUtils.isEmpty(message)) {
            display.showAlertFromResources(key, StringIds.backendErrorTitle, StringIds.backendErrorMessage);
        } else {
            display.showAlert(key, null, message);
        }
    }
}
