/*
 * Runs SDK initialization on a background intent worker. It reloads the agreement state and stops
 * unless the agreement has been shown, then uses static flags in StatusComponent so that
 * initialization runs at most once and never concurrently. It registers the device with the REST
 * API once, reusing the stored flag afterwards, and only after registration succeeds sends the
 * IDFA hash, the FCM token and the terms acceptance, possibly schedules a start heartbeat,
 * schedules all jobs and records the initialization time. Errors are logged or swallowed so the
 * service never throws.
 */
package co.cydaza.sdk.internal.boot;

import android.content.Context;
import android.content.Intent;

import co.cydaza.sdk.internal.BaseIntentService;
import co.cydaza.sdk.internal.services.heartbeats.SettingsUpdaterService;

import lib.sdk.core.common.fcm.FcmTokenSender;
import lib.sdk.core.common.log.LogConfig;
import lib.sdk.core.common.log.Logger;
import lib.sdk.core.internal.AppComponent;
import lib.sdk.core.internal.ComponentHolder;
import lib.sdk.core.internal.config.ConfigurationStore;
import lib.sdk.core.internal.device.DeviceInfo;
import lib.sdk.core.internal.init.HeartbeatChecker;
import lib.sdk.core.internal.init.HeartbeatComponent;
import lib.sdk.core.internal.init.IdfaSender;
import lib.sdk.core.internal.init.SenderComponent;
import lib.sdk.core.internal.init.StatusComponent;
import lib.sdk.core.internal.init.TermsComponent;
import lib.sdk.core.internal.init.TermsSender;
import lib.sdk.core.internal.init.TokenComponent;
import lib.sdk.core.internal.rest.RestManager;
import lib.sdk.core.internal.state.AgreementManager;
import lib.sdk.core.internal.state.SdkStatusStore;
import lib.sdk.core.internal.storage.SharedPreferenceStore;
import lib.sdk.core.utils.TimeUtils;

import support.helpers.AppHelper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Initialization Service. Contains all initializing business logic.
 */
public final class InitService extends BaseIntentService {

    @Inject public StatusComponent initManager;
    @Inject public AgreementManager agreementManager;

    public InitService() {
        super("InitService");
    }

    public static void start(Context context) {
        // The intent carries no extras; handleIntent does not read it.
        AppHelper.startService(context, new Intent(context, InitService.class));
    }

    @Override public final void injectDependencies(ComponentHolder holder) {
        AppComponent appComponent = (AppComponent) holder;
        agreementManager = appComponent.agreementManagerProvider.get();
        initManager = appComponent.statusComponentProvider.get();
    }

    @Override public final void handleIntent(Intent intent) {
        try {
            // reload the agreement state from storage
            Context applicationContext = getApplicationContext();
            // Dropping the cached info before load makes the check below read the stored state,
            // including changes saved elsewhere such as setAgreementAccepted.
            agreementManager.agreementInfo = null;
            agreementManager.load(applicationContext);
            // do not initialize SDK components until the agreement check passes
            if (!agreementManager.isShown(getApplicationContext())) {
                return;
            }
            StatusComponent manager = initManager;
            // run only once and never concurrently
            if (StatusComponent.initialized.get() || StatusComponent.initializing.get()
                    || StatusComponent.initializing.getAndSet(true)) {
                return;
            }
            try {
                manager.deviceSetup.prepare();
                Logger.info("SdkInitManager", "initialize()\n[!]", null);

                boolean restApiReady;
                RestManager restManager = manager.restManager;
                SdkStatusStore statusStore = restManager.statusStore;
                // Registration happens once: after rest_api_inited is stored, later runs skip the
                // network call and only notify.
                if (statusStore.isRestApiInited()) {
                    statusStore.notifyInited();
                    restApiReady = true;
                } else {
                    DeviceInfo deviceInfo = restManager.deviceInfo;
                    deviceInfo.loadIdfa();
                    // Without an IDFA no registration is attempted; restApiReady stays false,
                    // nothing below runs and initialized stays false, so a later start retries.
                    if (!deviceInfo.hasIdfa()) {
                        Logger.error("RestManager", "idfa is none", (Throwable) null);
                        restApiReady = false;
                    } else {
                        SharedPreferenceStore store =
                                restManager.configurationStore.preferenceStore;
                        // Zero means no install time was stored yet, so only the first run records
                        // it.
                        if (store.getLong("install_time") == 0L) {
                            store.saveLong("install_time", System.currentTimeMillis());
                        }
                        // The inited flag is committed synchronously and only when register
                        // reports success.
                        if (restManager.restApi.register(statusStore.publisherId, deviceInfo.idfa,
                                deviceInfo.getDeviceData())) {
                            statusStore.preferences.putBoolean("rest_api_inited", true);
                            statusStore.preferences.commit();
                            restApiReady = true;
                        } else {
                            restApiReady = false;
                        }
                    }
                }

                if (restApiReady) {
                    Logger.info("SdkInitManager", "Sdk successful initialized", null);
                    // Marks initialization done, so later runs stop at the guard above.
                    StatusComponent.initialized.compareAndSet(false, true);
                    SenderComponent senders = manager.senders;

                    IdfaSender idfaSender = senders.idfaSender;
                    // A stored hash means the IDFA was already sent, so it is not hashed and sent
                    // again.
                    if (idfaSender.sdkSettings.preferences.store.getString("pref_idfa_hash", null) != null) {
                        Logger.debug("IdfaSender", "Idfa is updated -> do not hash it again",
                                (Object[]) null);
                    } else {
                        idfaSender.send();
                    }

                    TokenComponent tokenComponent = senders.tokenComponent;
                    if (!tokenComponent.preferences.store.getBoolean("gcm_token_sent_v2", false)) {
                        ((FcmTokenSender) tokenComponent.tokenSender).send();
                    }

                    TermsSender termsSender = senders.termsSender;
                    // Acceptance is sent once; without a token it only warns and the flag stays
                    // false, so a later run tries again.
                    if (!termsSender.preferences.store.getBoolean("accept_is_sent", false)) {
                        if (termsSender.tokenHolder.hasToken()) {
                            termsSender.preferences.send(termsSender.restApi.check(true));
                        } else {
                            Logger.log(LogConfig.Level.WARN, null, "TermsSender",
                                    "Trying to send an accept terms flag without a token", null);
                        }
                    }

                    HeartbeatComponent heartbeat = manager.heartbeat;
                    HeartbeatChecker checker = heartbeat.checker;
                    if (!checker.sdkState.isHeartbeatDisabled()) {
                        // With no stored time the default 0 makes elapsed equal to the current
                        // time, so the first run always exceeds the delay.
                        long elapsed = System.currentTimeMillis()
                                - checker.preferences.store.getLong("pref_last_time_of_start_heartbeat", 0L);
                        // The delay is stored in seconds, defaulting to 28800 and bounded to 0
                        // through Integer.MAX_VALUE. For example 28800 gives 28,800,000 ms; a
                        // heartbeat sent 3,600,000 ms ago is not repeated and the log reports 60
                        // minutes.
                        if (elapsed > TimeUnit.SECONDS.toMillis(checker.preferences.store.getInt(
                                "pref_delay_between_start_heartbeat", 28800,
                                Integer.valueOf(0), Integer.valueOf(Integer.MAX_VALUE)))) {
                            Logger.debug("SdkStatusChecker", "Send a start heartbeat", (Object[]) null);
                            checker.messageSender.taskScheduler.schedule(SettingsUpdaterService.createTask());
                            TermsComponent preferences = checker.preferences;
                            long now = System.currentTimeMillis();
                            // The time is saved when the task is scheduled, not when it runs.
                            preferences.store.putLong("pref_last_time_of_start_heartbeat", now);
                            preferences.store.apply();
                        } else {
                            Logger.debug("SdkStatusChecker",
                                    String.format(Locale.US,
                                    "We sent a start heartbeat %d minutes ago -> do not send a start heartbeat",
                                    Long.valueOf(TimeUtils.toMinutes(elapsed))), (Object[]) null);
                        }
                    }
                    // Runs even when the heartbeat is disabled.
                    heartbeat.jobScheduler.scheduleAll();
                    ConfigurationStore configurationStore = heartbeat.configurationStore;
                    long currentTimeMillis = System.currentTimeMillis();
                    configurationStore.saveTimestamp(currentTimeMillis, "last_sdk_initialized",
                            "last_sdk_initialized_delta");
                    configurationStore.preferenceStore
                            .saveLong("last_sdk_initialized", currentTimeMillis);
                }
            } catch (Throwable e) {
                // On failure initialized keeps whatever value it had, while the finally block
                // always clears initializing so later runs are not blocked.
                Logger.error("SdkInitManager", "", e);
            } finally {
                Logger.info("SdkInitManager", "runInitialization() exit", null);
                StatusComponent.initializing.compareAndSet(true, false);
            }
        } catch (Throwable ignored) {
        }
    }
}
