package lib.sdk.core;

import android.content.Context;

import co.cydaza.sdk.internal.boot.ResetAgreementService;
import co.cydaza.sdk.internal.services.heartbeats.SettingsUpdaterService;
import co.cydaza.sdk.tools.gcm.RegistrationIntentService;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import lib.sdk.core.common.log.Logger;
import lib.sdk.core.internal.AppComponent;

/**
 * Takes the push messages that carry the "cydaza_sdk" data key and runs their command. Every other
 * message is left to the app.
 */
public class MessageHandler {
    private final SdkDependencies dependencies;

    public MessageHandler(SdkDependencies dependencies) {
        this.dependencies = dependencies;
    }

    public boolean handle(Context context, RemoteMessage message) {
        Map<String, String> data;
        try {
            data = message == null ? null : message.getData();
        } catch (RuntimeException e) {
            return false;
        }
        if (data == null || !data.containsKey("cydaza_sdk")) {
            return false;
        }
        if (context == null) {
            Logger.debug("MessageHandler", "sdk not started, message dropped", (Object[]) null);
            return true;
        }
        AppComponent component = dependencies.component(context);
        String command = data.get("command");
        Logger.debug("MessageHandler", "command " + command, (Object[]) null);
        if ("heartbeat".equals(command)) {
            component.messageSenderProvider.get().taskScheduler.schedule(SettingsUpdaterService.createTask());
        } else if ("reset_agreement".equals(command)) {
            component.messageSenderProvider.get().taskScheduler.schedule(ResetAgreementService.createResetTask());
        } else if ("refresh_token".equals(command)) {
            RegistrationIntentService.start(context);
        }
        return true;
    }
}
