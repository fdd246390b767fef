package de.telretra;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import de.ralvenex.data.impl.DeviceConstants;
import de.ralvenex.data.impl.StateReport;
import de.ralvenex.data.impl.TrainState;

/**
 * While the device is on a train's Wi-Fi, polls the on-board portal's status (the two
 * trainSamplingUrl settings) every trainSamplingDelay ms and samples each answer as a TrainState.
 * When neither portal answers, the time is kept in int1TrainSamplingNotWorking and polling stops.
 */
public final class TrainSampler extends SampleListenerAdapter {

    private static final String TAG = "NCsysStateDevTrain";
    public static final TrainSampler INSTANCE = new TrainSampler();
    public static final TrainSampler instance = INSTANCE;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> task;
    private volatile TrainState pending;

    private TrainSampler() { }

    public synchronized boolean isRunning() { return task != null; }

    /**
     * Polls only when train sampling is switched on in the settings.
     */
    @Override
    public synchronized void start() {
        if (task != null || !ServiceController.hasInstance() || !ServiceController.getInstance().isTrackingEnabled()) return;
        final long delay = Math.max(1000L, ServiceController.getInstance().getConfig().trainSamplingDelay.value);
        task = executor.scheduleWithFixedDelay(this::poll, 0L, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void stop() {
        if (task != null) task.cancel(false);
        task = null;
    }

    void poll() {
        final de.telretra.settings.Connection config = ServiceController.getInstance().getConfig();
        JSONObject status = fetch(config.trainSamplingUrl1.text);
        if (status == null) status = fetch(config.trainSamplingUrl2.text);
        if (status == null) {
            config.int1TrainSamplingNotWorking.setValue(System.currentTimeMillis());
            stop();
            return;
        }
        pending = new TrainState(status.optString("trainType", null), status.optString("timeZone", null),
                (float) status.optDouble("latitude", Double.NaN), (float) status.optDouble("longitude", Double.NaN),
                status.optString("gpsStatus", null), (short) status.optInt("tileY", Short.MIN_VALUE),
                (short) status.optInt("tileX", Short.MIN_VALUE), (short) Math.round(status.optDouble("speed", Short.MIN_VALUE)),
                status.optLong("serverTime", Long.MIN_VALUE));
        ServiceController.getInstance().scheduleSample(System.currentTimeMillis(), DeviceConstants.TaskType.DB_TRAIN);
    }

    private static JSONObject fetch(String url) {
        if (url == null || url.isEmpty()) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return new JSONObject(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
            }
        } catch (Exception e) {
            Log2.logInfo(TAG, "%s: %s", url, e.getMessage());
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    public void stAddSample(SystemStateMonitor monitor, StateReport report) {
        final TrainState state = pending;
        if (state != null && report.type == DeviceConstants.TaskType.DB_TRAIN) {
            monitor.addEvent(report, state);
            pending = null;
        }
    }
}
