/*
 * Base class for the MirrorLink-bound services. onCreate registers a local receiver for
 * notification results and connects the shared MirrorLinkManager. onDestroy undoes both and sets
 * manager to null. Work that needs the connection goes through runWhenConnected and waits until
 * onConnected runs it in queue order and then calls onReady. A disconnection or a revoked license
 * calls the subclass's shutdown.
 */
package de.lansavia.clevertanken.mirrorlinkvw.service;

import app.log.DebugLog;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.lansavia.clevertanken.mirrorlinkvw.MirrorLinkManager;

import java.util.ArrayList;
import java.util.List;

public abstract class VWService extends IntentService implements MirrorLinkManager.ConnectionListener {
    protected final String tag = getClass().getSimpleName();
    private boolean connected = false;
    /**
     * Filled only while disconnected, and emptied after onConnected has run it.
     */
    private final List<NamedTask> pendingTasks = new ArrayList<>();
    /**
     * Obtained in onCreate and set to null in onDestroy, so subclasses must use it before calling
     * super.onDestroy.
     */
    protected MirrorLinkManager manager;

    @Override
    public void onServiceDisconnected() {
        DebugLog.debug(tag, "onServiceDisconnected()");
        connected = false;
        shutdown();
    }

    @Override
    public void onConnected() {
        DebugLog.debug(tag, "onConnected()");
        connected = true;
        // Queued tasks finish before the queue is cleared and onReady is called, so onReady sees
        // the queued work done.
        for (NamedTask task : pendingTasks) {
            DebugLog.debug(tag,  "executing queued task[" + task.label + "]");
            task.run();
        }
        pendingTasks.clear();
        onReady();
    }

    @Override
    public void onLicenseAgreementChanged(boolean accepted) {
        DebugLog.debug(tag, "onLicenseAgreementChanged(" + accepted + ")");
        if (!accepted) {
            shutdown();
        }
    }

    public VWService(String name) {
        super(name);
    }

    public abstract class NamedTask implements Runnable {
        private String label;

        public NamedTask(String label) {
            this.label = label;
        }
    }

    /**
     * contains compares by identity because NamedTask does not override equals. Only the very same
     * task object is skipped; two tasks with the same label are both queued.
     */
    protected void runWhenConnected(NamedTask task) {
        if (connected) {
            DebugLog.debug(tag, "executing task[" + task.label + "]");
            task.run();
        } else if (!pendingTasks.contains(task)) {
            DebugLog.debug(tag, "queuing task[" + task.label + "]");
            pendingTasks.add(task);
        }  else {
            DebugLog.debug(tag, "ignoring task[" + task.label + "] - already queued");
        }
    }

    protected abstract void onReady();

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Results with a missing or non-positive request id are dropped; each subclass
                // checks which ids belong to it.
                int requestId = intent.getIntExtra("extra.request.id", 0);
                boolean isSuccess = intent.getBooleanExtra("extra.success", false);

                if (requestId > 0) {
                    onNotificationResult(requestId, isSuccess);
                }
            }
        }
    };

    protected abstract void onNotificationResult(int requestId, boolean isSuccess);
    protected abstract void shutdown();

    @Override
    public void onCreate() {
        super.onCreate();

        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("de.lansavia.clevertanken.mirrorlink.notification.sent"));

        manager = MirrorLinkManager.getInstance(getApplicationContext());
        // The listener is added before connect, so this service receives the connection callbacks
        // that connect triggers.
        manager.addConnectionListener(this);
        manager.connect();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        manager.removeConnectionListener(this);
        manager.disconnect();
        manager = null;
        super.onDestroy();
    }
}
