/*
 * Bound service that, on the first bind that finds the agreement shown, starts InitService; while
 * the agreement is not shown and acceptance has never been sent, it schedules the agreement reset
 * task instead. Every bind returns the injected binder. onBind relies on the fields filled by
 * injectDependencies from the AppComponent.
 */
package co.cydaza.sdk.internal;

import android.content.Intent;
import android.os.IBinder;

import co.cydaza.sdk.internal.boot.InitService;
import co.cydaza.sdk.internal.boot.ResetAgreementService;

import lib.sdk.core.binder.LocalBinder;
import lib.sdk.core.internal.AppComponent;
import lib.sdk.core.internal.ComponentHolder;
import lib.sdk.core.internal.MessageSender;
import lib.sdk.core.internal.init.TermsComponent;
import lib.sdk.core.internal.state.AgreementManager;
import lib.sdk.core.internal.state.SettingsProvider;

import javax.inject.Inject;

public final class MainService extends BaseService {

    @Inject public SettingsProvider settingsProvider;
    @Inject public MessageSender messageSender;
    @Inject public TermsComponent preferences;
    @Inject public LocalBinder binder;
    @Inject public AgreementManager agreementManager;

    /**
     * Set only after InitService.start succeeds; the reset path leaves it false, so later binds
     * check again and may schedule the reset task again.
     */
    public boolean initialized;

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override public final IBinder onBind(Intent intent) {
        if (!initialized) {
            if (agreementManager.isShown(getApplicationContext())) {
                // Failures to start InitService are swallowed and leave initialized false, so the
                // next bind retries.
                try {
                    InitService.start(settingsProvider.context);
                    initialized = true;
                } catch (Throwable ignored) {
                }
            } else if (!agreementManager.isShown(getApplicationContext())
                    && !preferences.store.getBoolean("accept_is_sent", false)) {
                messageSender.taskScheduler.schedule(ResetAgreementService.createResetTask());
            }
        }
        return binder;
    }

    @Override
    public final void injectDependencies(ComponentHolder holder) {
        AppComponent appComponent = (AppComponent) holder;
        agreementManager = appComponent.agreementManagerProvider.get();
        settingsProvider = appComponent.settingsProviderProvider.get();
        messageSender = appComponent.messageSenderProvider.get();
        preferences = appComponent.termsComponentProvider.get();
        binder = appComponent.localBinderProvider.get();
    }
}
