package co.cydaza.sdk.internal;

import android.app.IntentService;
import android.content.Intent;

import lib.sdk.core.internal.ComponentHolder;

import support.helpers.AppHelper;

/** An SDK intent service that takes its dependencies from the component before each intent. */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        injectDependencies(AppHelper.getComponent(getApplicationContext()));
        handleIntent(intent);
    }

    public abstract void injectDependencies(ComponentHolder holder);

    public abstract void handleIntent(Intent intent);
}
