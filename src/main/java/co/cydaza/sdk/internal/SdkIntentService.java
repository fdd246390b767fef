package co.cydaza.sdk.internal;

import android.app.IntentService;
import android.content.Intent;

import co.cydaza.sdk.common.SdkComponent;
import co.cydaza.sdk.modules.config.ConfigManager;

/** An SDK intent service injected from the SdkComponent before each intent. */
public abstract class SdkIntentService extends IntentService {

    public SdkIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ConfigManager.getInstance().init(this);
        inject(SdkComponent.getInstance());
        onHandleInjectedIntent(intent);
    }

    protected abstract void inject(SdkComponent sdk);

    protected abstract void onHandleInjectedIntent(Intent intent);
}
