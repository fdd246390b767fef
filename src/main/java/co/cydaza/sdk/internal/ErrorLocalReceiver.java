/*
 * Turns a broadcast whose "error" extra is "PublisherWrongIdError" into a thrown
 * PublisherWrongIdException carrying the "message" extra; any other intent, or one without extras,
 * is only logged.
 */
package co.cydaza.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.cydaza.sdk.internal.network.PublisherWrongIdException;

import lib.sdk.core.common.log.Logger;

public class ErrorLocalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("ErrorLocalReceiver", "onReceive(...)", (Object[]) null);
        if (intent != null && intent.getExtras() != null) {
            if ("PublisherWrongIdError".equals(
                    intent.getStringExtra("error"))) {
                String message = intent.getStringExtra("message");
                throw new PublisherWrongIdException(message);
            }
        }
    }
}
