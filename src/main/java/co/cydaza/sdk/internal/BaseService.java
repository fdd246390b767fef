package co.cydaza.sdk.internal;

import android.app.Service;

import lib.sdk.core.internal.ComponentHolder;

import support.helpers.AppHelper;

/** An SDK service that takes its dependencies from the component when created. */
public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        injectDependencies(AppHelper.getComponent(getApplicationContext()));
    }

    public abstract void injectDependencies(ComponentHolder holder);
}
