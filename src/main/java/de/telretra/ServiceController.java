package de.telretra;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;
import android.telephony.CellSignalStrength;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

import de.ralvenex.data.impl.CellRecord;
import de.ralvenex.data.impl.DeviceConstants;
import de.telretra.settings.Connection;

/**
 * The SDK's central controller (log tag "MCsrvCtrl"): holds the settings, the sampling controller
 * and the classes the host app registered, and runs samples and the archive step.
 */
public final class ServiceController {

    private static final String TAG = "MCsrvCtrl";
    private static volatile ServiceController instance;

    public final Application application;
    public final Connection config;
    public final SysController sysController;
    public final Class serviceClass;
    public final Class activityServiceClass;
    public final Class jobServiceClass;
    public final CoverageBoostMonitor boostMonitor;
    private final SharedPreferences prefs;
    private final ExecutorService sampleExecutor = ExecutorTools.newFixedExecutor(TAG, 1);
    private final AtomicBoolean threadRunning = new AtomicBoolean(false);
    private volatile Location currentLocation;
    private volatile String geofenceName;
    private volatile Boolean dualConnectivity;
    private volatile boolean screenOn = true;
    private volatile DeviceConstants.CallType callType = DeviceConstants.CallType.NONE;
    private volatile long lastSampleTime;

    private ServiceController(Application app, String prefix, Class serviceClass, Class activityServiceClass, Class jobServiceClass) {
        this.application = app;
        this.serviceClass = serviceClass;
        this.activityServiceClass = activityServiceClass;
        this.jobServiceClass = jobServiceClass;
        this.prefs = app.getSharedPreferences("NCmqSrvCtrl", Context.MODE_PRIVATE);
        this.config = new Connection();
        this.config.start();
        this.sysController = new SysController(prefix);
        this.boostMonitor = new CoverageBoostMonitor(this);
    }

    /**
     * The controller of this application; a new application (a new process) gets a new one.
     */
    public static synchronized ServiceController create(Application app, String prefix, Class serviceClass, Class activityServiceClass, Class jobServiceClass) {
        if (instance == null || instance.application != app) {
            instance = new ServiceController(app, prefix, serviceClass, activityServiceClass, jobServiceClass);
        }
        return instance;
    }

    public static ServiceController getInstance() { return instance; }

    public static boolean hasInstance() { return instance != null; }

    public static ServiceController getStateStore() { return instance; }

    public Connection getConfig() { return config; }

    public Connection getSettingsStore() { return config; }

    public Class getServiceClass() { return serviceClass; }

    public Class getJobServiceClass() { return jobServiceClass; }

    public Class getActivityServiceClass() { return activityServiceClass; }

    // ---- state of the measurement ----

    public boolean isActive() { return config.active.value; }

    public void setActive(boolean active) {
        config.active.setFlag(active);
        config.stop();
    }

    public boolean isThreadRunning() { return threadRunning.get(); }

    /**
     * Queues one sample of the device state; a negative time means now.
     */
    public void scheduleSample(long time, DeviceConstants.TaskType type) {
        final long sampleTime = time < 0 ? System.currentTimeMillis() : time;
        sampleExecutor.execute(() -> runSample(sampleTime, type));
    }

    /**
     * Takes one sample now; samples run one at a time.
     */
    public synchronized boolean runSample(long sampleTime, DeviceConstants.TaskType type) {
        if (!isActive()) return false;
        threadRunning.set(true);
        try {
            lastSampleTime = sampleTime;
            sysController.collectSample(sampleTime, type);
            return true;
        } catch (Throwable t) {
            Log2.logError(TAG, t);
            return false;
        } finally {
            threadRunning.set(false);
        }
    }

    public void startWorker() { scheduleSample(-1L, DeviceConstants.TaskType.TIMER); }

    public void triggerTimedTest() {
        if (isActive() && System.currentTimeMillis() - lastSampleTime >= config.tmSampleMotionMs.value) {
            scheduleSample(-1L, DeviceConstants.TaskType.TIMER);
        }
    }

    public void refreshState() {
        config.binder.apply();
        if (isActive() && !isThreadRunning()) triggerTimedTest();
    }

    /**
     * True when finished daily files wait to be archived.
     */
    public boolean shouldRunNio() {
        File current = sysController.dailyFile.getFile();
        if (current == null) return false;
        for (Object f : FxTools.findFiles(current.getParent(), ".nq2", false)) {
            if (!current.equals(f)) return true;
        }
        return false;
    }

    public void runNio() { sysController.processPendingFiles(); }

    // ---- identity ----

    public String getDeviceId() {
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }


    public String getAdvUuid() { return config.int1AdUuidVal.text; }

    public short getTzOffset() { return (short) (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000); }

    public int getNetPrefCode() { return -1; }

    // ---- latency ----

    public boolean isLatencyEnabled() { return config.latency.value; }

    public boolean isTlsEnabled() { return config.latencyTls.value; }

    public short getBatchSize() { return config.latencyRepeatInterval.value; }

    public short getSampleCount() { return config.latencyFlexInterval.value; }

    public short getSampleInterval() { return config.latencyV2RepeatInterval.value; }

    public short getSampleTimeout() { return config.latencyV2FlexInterval.value; }

    public int getMaxLocations() { return config.latencyV2Timeout.value; }

    public boolean isBackgroundEnabled() { return config.latencyV2Wait.value; }

    public long getLatencyBoostStart() { return config.int1LatencyExec.value; }

    public void setLatencyBoostStart(long time) { config.int1LatencyExec.setValue(time); }

    public short getLatencyBoostDuration() { return config.latencyExecTimespan.value; }

    public boolean isLatencyBoostActive() {
        return config.latencyBoost.value && System.currentTimeMillis() - config.int1LatencyBoost.value < config.latencyBoostDelay.value;
    }

    public int getLatencyPacketCount() { return config.numberOfPings.value; }

    public String[] getLatencyServers() {
        return new String[] { config.pingServer1.text, config.pingServer2.text, config.pingServer3.text,
                config.pingServer4.text, config.pingServer5.text, config.pingServer6.text };
    }

    /**
     * The first latencyNumberOfServers non-empty names.
     */
    public List<String> toServerList(String[] servers) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < servers.length && i < config.latencyNumberOfServers.value; i++) {
            if (servers[i] != null && !servers[i].isEmpty()) result.add(servers[i]);
        }
        return result;
    }

    // ---- traceroute ----

    public boolean isTracerouteEnabled() { return config.tracerouteEnabled.value; }

    public short getLatencyBoostCount() { return config.tracerouteRepeatInterval.value; }

    public short getTracerouteFlex() { return config.tracerouteFlexInterval.value; }

    public short getSignalLimit() { return config.tracerouteNumberOfServers.value; }

    public List<String> getSettingList(short count) {
        List<String> result = new ArrayList<>();
        String[] servers = getLatencyServers();
        for (int i = 0; i < servers.length && i < count; i++) {
            if (servers[i] != null && !servers[i].isEmpty()) result.add(servers[i]);
        }
        return result;
    }

    public int getTimeoutSeconds() { return config.tracerouteMaxHops.value; }

    public long getSampleOffset() { return config.tracerouteTimeout.value; }

    // ---- throughput and speed test ----

    public boolean isThroughputEnabled() { return config.maxThroughputPeriod.value > 0; }

    public int getProbeCount() { return config.maxThroughputPeriod.value; }

    public boolean isLocationTracking() { return config.performanceTestActiveV3.value; }

    public String getDownloadURL() { return config.downloadUrl.text; }

    public String getUploadURL() { return config.uploadUrl.text; }

    public long getLastRun() { return config.performanceTestTimeout.value; }

    public short getMaxRetries() { return config.performanceTestUploadSize.value; }

    public int getSampleBatchSize() { return config.performanceTestTimeoutConn.value; }

    public int getPortalDelay() { return config.performanceTestTimeoutRead.value; }

    public long getPerformanceTestTime() { return config.int1TmPerfTest.value; }

    public void setPerformanceTestTime(long time) { config.int1TmPerfTest.setValue(time); config.stop(); }

    public long getPerformanceMark() { return config.int1TmPerfLastExe.value; }

    public void setPerformanceTime(long time) { config.int1TmPerfLastExe.setValue(time); config.stop(); }

    public short getShortInterval() { return config.performanceTestRepeatTime.value; }

    public short getLatencyLimit() { return config.performanceTestFlexInterval.value; }

    public NetworkMode getNetworkInfo() { return (NetworkMode) config.performanceTestPrefConn.getSelected(); }

    public ConnectionType getLastConnectionType() { return (ConnectionType) config.int1TmPerfLastConn.getSelected(); }

    public void setConnectionKind(ConnectionType type) { config.int1TmPerfLastConn.setValue(type.name()); config.stop(); }

    public Boolean getDualConnectivity() { return dualConnectivity; }

    public void setDualConnectivity(boolean value) { dualConnectivity = value; }

    public void setPerformanceEnabled(boolean on) { screenOn = on; }

    public boolean isScreenOn() { return screenOn; }

    // ---- calls ----

    public DeviceConstants.CallType getCallType() { return callType; }

    public void setConnectionKind(DeviceConstants.CallType type) { callType = type; }

    /**
     * Audio mode: in communication means an app call, in call a regular call, ringtone a ringing phone.
     */
    public void setPerformanceLevel(int mode) {
        callType = mode == AudioManager.MODE_IN_COMMUNICATION ? DeviceConstants.CallType.OTT_CALL
                : mode == AudioManager.MODE_IN_CALL ? DeviceConstants.CallType.REGULAR_CALL
                : mode == AudioManager.MODE_RINGTONE ? DeviceConstants.CallType.RINGTONE
                : DeviceConstants.CallType.NONE;
    }

    // ---- cells and Wi-Fi ----

    public int getMaxNeighbourCells() { return config.int1Cells.value; }

    public int getRetryCount() { return config.numberOfWifiNbSamples.value; }

    public boolean isSampling() { return !config.storeFullBssid.value; }

    public boolean isTrackingEnabled() { return config.trainSamplingActivated.value; }

    public long getTrainSamplingTime() { return config.int1TrainSamplingNotWorking.value; }

    public void onCellSignal(DeviceConstants.TaskType type, CellRecord cell, CellSignalStrength strength) {
        boostMonitor.maybeStartBoost(type, cell, strength);
    }

    public void onServiceState(int slot, ServiceState state) { boostMonitor.onServiceStateChanged(slot, state); }

    public void onSignalStrength(int slot, SignalStrength strength) { boostMonitor.onSignalStrengthChanged(slot, strength); }

    // ---- location and geofences ----

    public boolean isAllowed() { return config.geofence.value; }

    /**
     * True while the device is inside a geofence (its name tags the samples).
     */
    public boolean isStoreReady() { return geofenceName != null; }

    public void setOverrideUrl(String name) { geofenceName = name; }

    public void clearOverrideUrl() { geofenceName = null; }

    public String getSampleTag(DeviceConstants.TaskType type) { return geofenceName; }

    public List getGeofences() { return sysController.getGeofences(); }

    /**
     * The geofences of the locations setting; entries that don't parse are left out.
     */
    public List<GeofenceLocation> getGeofenceLocations() {
        List<GeofenceLocation> result = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(config.locations.text);
            for (int i = 0; i < list.length(); i++) {
                try {
                    result.add(new GeofenceLocation(list.getJSONObject(i)));
                } catch (Exception e) {
                    Log2.logWarning(TAG, e.getMessage());
                }
            }
        } catch (JSONException e) {
            Log2.logWarning(TAG, e.getMessage());
        }
        return result;
    }

    /** The geofences to register: the locations setting (JSON). */
    public String getDeviceKey() { return config.locations.text; }

    public int getRetentionCount() { return config.geofenceNumOfSamples.value; }

    public long getSampleIntervalMs() { return config.geofenceSamplesDelay.value; }

    public long getTimeoutMs() { return config.locationBoostMaxTime.value; }

    public long getWindowMillis() { return config.locationBoostDelay.value; }

    public Location getSavedLocation() { return currentLocation; }

    public void setCurrentLocation(Location location) { currentLocation = location; }

    public void onLocationUpdate(Location location) { currentLocation = location; }

    // ---- tool (no tool app attached) ----

    public boolean isToolReady() { return false; }

    public void onSamplesReady(List samples) { }
}
