/*
 * Initialises the config manager on every broadcast, then calls onAgreementAccepted on the SDK
 * configuration, but only when SdkComponent.getInstance() and its configuration both exist and the
 * agreement manager reports acceptance. Any throwable is caught and its stack trace printed, so
 * onReceive always returns normally.
 */
package co.cydaza.sdk.modules.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.cydaza.sdk.common.SdkComponent;
import co.cydaza.sdk.modules.config.ConfigManager;
import co.cydaza.sdk.modules.config.SdkConfiguration;
import co.cydaza.sdk.tools.logger.Logger;

/**
 * Notifies the SDK configuration once the agreement has been accepted.
 */
public class AgreementReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.d("AgreementReceiver" , "onReceive(...)");
            // This runs before the instance checks, so the config manager is initialised even when
            // the method returns early below.
            ConfigManager.getInstance().init(context);

            if (SdkComponent.getInstance()  == null) {
                return;
            }

            SdkConfiguration configuration = SdkComponent.getInstance().getConfiguration();
            if (configuration == null) {
                return;
            }
            Logger.d("SdkConfiguration" , "onAgreementAccepted()");

            if (SdkComponent.getInstance().getAgreementManager().isAgreementAccepted(
                    SdkComponent.getInstance().getContext()
            )) {
                configuration.onAgreementAccepted();
            }

        } catch (Throwable ex) {
            // We never want to crash the intent receiver
            ex.printStackTrace();
        }
    }
}
