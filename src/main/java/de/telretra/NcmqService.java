/*
 * Holds a lazily created singleton that hands background work to ServiceController. The
 * constructor builds two executors and their tasks and registers a receiver for Wi-Fi scan
 * results, so AppHelper must already have an application. execute submits the refresh task only
 * while the controller is active and has no thread running, and the network task whenever
 * shouldRunNio allows it. startWorker instead schedules a worker task type. Both methods return
 * false when no controller exists.
 */
package de.telretra;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.io.Serializable;
import java.util.concurrent.ThreadPoolExecutor;

import de.ralvenex.data.impl.DeviceConstants;

public class NcmqService implements Serializable {


    public static NcmqService getInstance() {
        // Double-checked locking; the volatile instance field makes the fully built object visible
        // to other threads.
        if (instance == null) {
            synchronized (NcmqService.class) {
                if (instance == null) {
                    instance = new NcmqService();
                }
            }
        }
        return instance;
    }    //getInstance

    public boolean startWorker() {
        final ServiceController sc = ServiceController.getInstance();
        if (sc == null) {
            return false;
        }
        sc.scheduleSample(-1L, DeviceConstants.TaskType.WORKER);
        return true;
    }

    public boolean execute() {
        Log2.logDebug("NCMqSrv", "execute()");
        assert ServiceController.hasInstance();
        final ServiceController sc = ServiceController.getInstance();
        if (sc == null) {
            return false;
        }
        if (sc.isActive()) {
            if (!sc.isThreadRunning()) {
                mscExecutor.execute(mscRun);
            }
        }
        if (sc.shouldRunNio()) {
            nioExecutor.execute(nioRun);
        }
        return true;
    }

    public NcmqService() {
        Log2.logDebug("NCMqSrv", "initialization");
        mscExecutor = ExecutorTools.newDefaultDiscardingExecutor("NCmqSrv");
        nioExecutor = ExecutorTools.newDefaultDiscardingExecutor("NCmqSrv");
        nioRun = () -> {
            Log2.logInfo(LOGID, "Executing _mNioRun ");
            ServiceController.getInstance().runNio();
        };//Runnable
        // refreshState runs on every call; the active and not-running test only decides whether to
        // log.
        mscRun = () -> {
            final ServiceController sc = ServiceController.getInstance();
            if (sc.isActive()) {
                if (!sc.isThreadRunning()) {
                    Log2.logInfo(LOGID, "Executing _mMscRun ");
                }
            }
            sc.refreshState();
        };//Runnable
        wifiReceiver = new WifiScanReceiver();

        final IntentFilter i = new IntentFilter();
        i.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        AppHelper.getApplication().registerReceiver(wifiReceiver, i);
        // Only when a controller already exists and TLS is off does construction ask the state
        // store to refresh.
        if (ServiceController.hasInstance()) {
            if (!ServiceController.getInstance().isTlsEnabled()) {
                if (ServiceController.getStateStore() != null) {
                    ServiceController.getStateStore().refreshState();
                }
            }
        }
    }    //NcmqService

    public BroadcastReceiver wifiReceiver;
    public final ThreadPoolExecutor mscExecutor;
    public final ThreadPoolExecutor nioExecutor;
    private static final String LOGID = "NCmqSrv";
    public volatile static NcmqService instance;
    public Runnable mscRun;
    public Runnable nioRun;
}
