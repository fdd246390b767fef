package co.cydaza.sdk.common;

import android.content.Context;

import co.cydaza.sdk.modules.config.SdkConfiguration;

import lib.sdk.core.internal.AppComponent;
import lib.sdk.core.internal.state.AgreementManager;

import support.helpers.AppHelper;

/**
 * The SDK as its receivers and services see it, made by ConfigManager.init.
 */
public final class SdkComponent {
    private static volatile SdkComponent instance;

    private final Context context;
    private final SdkConfiguration configuration;

    private SdkComponent(Context context) {
        this.context = context;
        this.configuration = new SdkConfiguration(context);
    }

    public static SdkComponent getInstance() {
        return instance;
    }

    public static synchronized void create(Context context) {
        if (instance == null) {
            instance = new SdkComponent(context.getApplicationContext());
        }
    }

    public Context getContext() {
        return context;
    }

    public SdkConfiguration getConfiguration() {
        return configuration;
    }

    public AgreementManager getAgreementManager() {
        return AgreementManager.INSTANCE;
    }

    public AppComponent injector() {
        return AppHelper.getComponent(context);
    }
}
