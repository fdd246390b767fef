package de.lansavia.clevertanken.backend;

import android.text.TextUtils;

import app.resid.StringIds;
import de.lansavia.clevertanken.backend.model.RequestResult;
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

    /**
     * Shows the generic backend error for a search that could not be made. Results that are no
     * failure, or whose dialog the permission check shows itself, show nothing.
     */
    public static void handleRequestErrors(AlertDisplay display, RequestResult result) {
        if (result == RequestResult.WRONG_INPUT || result == RequestResult.NO_LOCATION
                || result == RequestResult.TELVADOR_MISSING) {
            display.showAlertFromResources("request.error." + result.name(), StringIds.backendErrorTitle,
                    StringIds.backendErrorMessage);
        }
    }
}
