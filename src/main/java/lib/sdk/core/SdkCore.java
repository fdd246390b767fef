package lib.sdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import co.cydaza.sdk.common.ActivityEvents;
import co.cydaza.sdk.common.DeviceStateEvent;
import co.cydaza.sdk.common.DozeEvent;
import co.cydaza.sdk.common.EventBus;
import co.cydaza.sdk.common.HeartbeatEvent;
import co.cydaza.sdk.internal.MainService;
import co.cydaza.sdk.internal.boot.InitService;
import co.cydaza.sdk.internal.services.heartbeats.SettingsUpdaterService;
import co.cydaza.sdk.modules.config.ConfigManager;
import co.cydaza.sdk.modules.services.DozeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

import lib.sdk.core.common.log.Logger;
import lib.sdk.core.internal.AppComponent;
import lib.sdk.core.internal.storage.SharedPreferenceStore;

/**
 * The running SDK: binds its main service (which starts the initialization) and answers the events
 * its receivers post.
 */
public final class SdkCore {
    private final SdkDependencies dependencies;
    public final MessageHandler messageHandler;
    public volatile Context messageContext;
    private final AtomicBoolean started = new AtomicBoolean();
    private ServiceConnection connection;
    private EventBus.Listener listener;
    private DozeReceiver dozeReceiver;

    public SdkCore(SdkDependencies dependencies) {
        this.dependencies = dependencies;
        this.messageHandler = dependencies.messageHandler();
    }

    public boolean isStarted() {
        return started.get();
    }

    synchronized void start(Context context) {
        if (started.get()) {
            return;
        }
        final Context app = context.getApplicationContext();
        final AppComponent component = dependencies.component(app);
        ConfigManager.getInstance().init(app);
        listener = event -> onEvent(app, component, event);
        EventBus.getInstance().register(listener);
        // the system sends the doze change to registered receivers only
        dozeReceiver = new DozeReceiver();
        ContextCompat.registerReceiver(app, dozeReceiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        connection = new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.debug("SdkCore", "main service bound", (Object[]) null);
            }

            @Override public void onServiceDisconnected(ComponentName name) {
            }
        };
        app.bindService(new Intent(app, MainService.class), connection, Context.BIND_AUTO_CREATE);
        messageContext = app;
        started.set(true);
        Logger.info("SdkCore", "started", null);
    }

    public synchronized void stop(Context context) {
        if (!started.getAndSet(false)) {
            return;
        }
        Context app = context.getApplicationContext();
        EventBus.getInstance().unregister(listener);
        try {
            app.unregisterReceiver(dozeReceiver);
            app.unbindService(connection);
        } catch (IllegalArgumentException ignored) {
        }
        dependencies.component(app).heartbeatComponentProvider.get().jobScheduler.cancelAll();
        messageContext = null;
        Logger.info("SdkCore", "stopped", null);
    }

    private void onEvent(Context app, AppComponent component, Object event) {
        SharedPreferenceStore store = component.termsComponentProvider.get().store;
        if (event instanceof HeartbeatEvent) {
            component.messageSenderProvider.get().taskScheduler.schedule(SettingsUpdaterService.createTask());
        } else if (event instanceof DeviceStateEvent) {
            if (((DeviceStateEvent) event).isOn) {
                InitService.start(app);
            } else {
                store.putLong("last_shutdown", System.currentTimeMillis());
                store.apply();
            }
        } else if (event instanceof DozeEvent) {
            store.putLong("last_doze_change", System.currentTimeMillis());
            store.apply();
        } else if (event instanceof ActivityEvents.ActivityDetectedEvent) {
            ActivityEvents.ActivityDetectedEvent detected = (ActivityEvents.ActivityDetectedEvent) event;
            store.putInt("last_activity_type", detected.mostProbable.getType());
            store.putInt("last_activity_confidence", detected.mostProbable.getConfidence());
            store.apply();
        }
    }

    public static final class StartTask implements Runnable {
        private final SdkCore core;
        private final Context context;

        public StartTask(SdkCore core, Context context) {
            this.core = core;
            this.context = context;
        }

        @Override public void run() {
            try {
                core.start(context);
            } catch (Throwable e) {
                Logger.error("SdkCore", "start failed", e);
            }
        }
    }
}
