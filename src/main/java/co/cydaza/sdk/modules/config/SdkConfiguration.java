package co.cydaza.sdk.modules.config;

import android.content.Context;

import co.cydaza.sdk.internal.boot.InitService;
import co.cydaza.sdk.tools.gcm.RegistrationIntentService;

/**
 * What the SDK does once the user accepts the agreement: initialize and register its push token.
 */
public class SdkConfiguration {
    private final Context context;

    public SdkConfiguration(Context context) {
        this.context = context;
    }

    public void onAgreementAccepted() {
        InitService.start(context);
        RegistrationIntentService.start(context);
    }
}
