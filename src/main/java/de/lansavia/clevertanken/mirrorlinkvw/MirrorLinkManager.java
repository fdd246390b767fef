package de.lansavia.clevertanken.mirrorlinkvw;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.DebugLog;
import de.tellero.sai.EngineTypes;
import de.tellero.sai.FeedbackData;
import de.tellero.sai.Nav_GuidanceState;
import de.tellero.sai.StatusData;
import de.tellero.sai.TankLevelPrimary;
import de.tellero.sai.TankLevelSecondary;
import de.tellero.sai.client.SAIClient;
import de.tellero.sai.client.SAIListener;
import preferences.PriceAlarmPrefs;

/**
 * The app's link to the car: binds {@link ConnectionService}, subscribes to the car's tank levels,
 * engine types and guidance state once the SAI connection is authenticated, and hands them to its
 * listeners on the main thread.
 */
public class MirrorLinkManager implements SAIListener {

    private static final String TAG = MirrorLinkManager.class.getSimpleName();
    private static MirrorLinkManager instance;

    public interface ConnectionListener {
        void onServiceDisconnected();

        void onConnected();

        void onLicenseAgreementChanged(boolean accepted);

        void onLogMessage(String level, String message);
    }

    public interface TankLevelListener {
        void onTankLevelChanged(Double gasoline, Double gas);

        void onEngineTypesChanged(EngineTypes engineTypes);
    }

    public interface NavigationListener {
        void onNavigationStateChanged(Nav_GuidanceState.StateEnumeration state);

        void onNavigationTargetChanged(Double[] target);

        void onOriginChanged(Double[] origin);
    }

    public interface RouteResetCallback {
        void onResult(boolean success, boolean used_navigation, String error);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<TankLevelListener> tankLevelListeners = new CopyOnWriteArrayList<>();
    private final List<NavigationListener> navigationListeners = new CopyOnWriteArrayList<>();
    private int users;
    private boolean connected;
    private ConnectionService service;
    private EngineTypes engineTypes;
    private Double primaryLevel;
    private Double secondaryLevel;
    private Nav_GuidanceState.StateEnumeration navigationState;
    private RouteResetCallback pendingRouteReset;

    private MirrorLinkManager(Context context) {
        this.context = context;
    }

    public static synchronized MirrorLinkManager getInstance(Context context) {
        if (instance == null) {
            instance = new MirrorLinkManager(context.getApplicationContext());
        }
        return instance;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof ConnectionService.LocalBinder)) {
                return;
            }
            service = ((ConnectionService.LocalBinder) binder).getService();
            if (service.isSaiConnected()) {
                onSaiConnected();
            } else {
                service.bindVexService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            onSaiDisconnected();
        }
    };

    private final BroadcastReceiver saiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("NOTIFICATION_SAI_CONNECTED".equals(intent.getAction())) {
                onSaiConnected();
            } else {
                onSaiDisconnected();
            }
        }
    };

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void addTankLevelListener(TankLevelListener listener) {
        tankLevelListeners.add(listener);
    }

    public void removeTankLevelListener(TankLevelListener listener) {
        tankLevelListeners.remove(listener);
    }

    public void addNavigationListener(NavigationListener listener) {
        navigationListeners.add(listener);
    }

    public void removeNavigationListener(NavigationListener listener) {
        navigationListeners.remove(listener);
    }

    /** Counts a user; the first one binds the connection service. */
    public void connect() {
        if (users++ > 0) {
            return;
        }
        IntentFilter filter = new IntentFilter("NOTIFICATION_SAI_CONNECTED");
        filter.addAction("NOTIFICATION_SAI_DISCONNECT");
        filter.addAction("NOTIFICATION_SAI_SHUTDOWN");
        LocalBroadcastManager.getInstance(context).registerReceiver(saiReceiver, filter);
        context.bindService(new Intent(context, ConnectionService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /** Ends a user; the last one unbinds the connection service. */
    public void disconnect() {
        if (users == 0 || --users > 0) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(saiReceiver);
        context.unbindService(serviceConnection);
        if (service != null && service.getSaiClient() != null) {
            service.getSaiClient().removeSAIListener(this);
        }
        service = null;
        connected = false;
    }

    public boolean isLicenseAgreementAccepted() {
        return PriceAlarmPrefs.isVwLicenseAccepted(context);
    }

    private boolean primaryTankIsGas() {
        return engineTypes != null && engineTypes.hasPrimaryEngine()
                && engineTypes.getPrimaryEngine().name().startsWith("GAS");
    }

    /** The level of the petrol tank (0..1), or null if the car did not report it. */
    public Double getGasolineLevel() {
        return primaryTankIsGas() ? secondaryLevel : primaryLevel;
    }

    /** The level of the gas tank (0..1), or null if the car did not report it. */
    public Double getGasLevel() {
        return primaryTankIsGas() ? primaryLevel : secondaryLevel;
    }

    public Nav_GuidanceState.StateEnumeration getNavigationState() {
        return navigationState;
    }

    /**
     * Starts guidance to the given position. False if there is no car connection; otherwise the
     * callback gets the result.
     */
    public boolean resetRoute(final double latitude, final double longitude, RouteResetCallback callback) {
        final SAIClient client = service != null ? service.getSaiClient() : null;
        if (!connected || client == null) {
            return false;
        }
        pendingRouteReset = callback;
        new Thread(() -> {
            try {
                client.startGuidance(latitude, longitude);
            } catch (Exception e) {
                mainHandler.post(() -> finishRouteReset(false, false, e.getMessage()));
            }
        }, "resetRoute").start();
        return true;
    }

    private void finishRouteReset(boolean success, boolean usedNavigation, String error) {
        RouteResetCallback callback = pendingRouteReset;
        pendingRouteReset = null;
        if (callback != null) {
            callback.onResult(success, usedNavigation, error);
        }
    }

    private void onSaiConnected() {
        final ConnectionService current = service;
        if (current == null || current.getSaiClient() == null) {
            return;
        }
        final SAIClient client = current.getSaiClient();
        client.addSAIListener(this);
        new Thread(() -> {
            try {
                client.subscribe(SAIClient.URL_ENGINE_TYPES);
                client.subscribe(SAIClient.URL_TANK_LEVEL_PRIMARY);
                client.subscribe(SAIClient.URL_TANK_LEVEL_SECONDARY);
                client.subscribe(SAIClient.URL_GUIDANCE_STATE);
            } catch (Exception e) {
                DebugLog.error(TAG, "subscribe failed: " + e.getMessage());
                mainHandler.post(() -> {
                    for (ConnectionListener l : connectionListeners) {
                        l.onLogMessage("error", "subscribe failed: " + e.getMessage());
                    }
                });
            }
            mainHandler.post(() -> {
                if (service != current || connected) {
                    return;
                }
                connected = true;
                for (ConnectionListener l : connectionListeners) {
                    l.onConnected();
                }
            });
        }, "subscribe").start();
    }

    private void onSaiDisconnected() {
        if (!connected) {
            return;
        }
        connected = false;
        for (ConnectionListener l : connectionListeners) {
            l.onServiceDisconnected();
        }
    }

    private void notifyTankLevels() {
        Double gasoline = getGasolineLevel();
        Double gas = getGasLevel();
        for (TankLevelListener l : tankLevelListeners) {
            l.onTankLevelChanged(gasoline, gas);
        }
    }

    private static Double validLevel(Double level, Enum<?> state) {
        return state == null || "VALID".equals(state.name()) || "MAXIMUM".equals(state.name()) ? level : null;
    }

    @Override
    public void onEngineTypes(final EngineTypes et) {
        mainHandler.post(() -> {
            engineTypes = et;
            for (TankLevelListener l : tankLevelListeners) {
                l.onEngineTypesChanged(et);
            }
        });
    }

    @Override
    public void onPrimaryTankLevel(TankLevelPrimary tankLevelPrimary) {
        final Double level = validLevel(tankLevelPrimary.getLevel(), tankLevelPrimary.getState());
        mainHandler.post(() -> {
            primaryLevel = level;
            notifyTankLevels();
        });
    }

    @Override
    public void onSecondaryTankLevel(TankLevelSecondary tankLevelSecondary) {
        final Double level = validLevel(tankLevelSecondary.getLevel(), tankLevelSecondary.getState());
        mainHandler.post(() -> {
            secondaryLevel = level;
            notifyTankLevels();
        });
    }

    @Override
    public void onGuidanceState(Nav_GuidanceState navGuidanceState) {
        final Nav_GuidanceState.StateEnumeration state = navGuidanceState.getState();
        mainHandler.post(() -> {
            navigationState = state;
            for (NavigationListener l : navigationListeners) {
                l.onNavigationStateChanged(state);
            }
        });
    }

    @Override
    public void onStartGuidanceResult(final Nav_StartGuidanceResultEnumeration result, int confirmationCode) {
        mainHandler.post(() -> finishRouteReset(result == Nav_StartGuidanceResultEnumeration.SUCCESSFUL, true,
                result == Nav_StartGuidanceResultEnumeration.SUCCESSFUL ? null : result.name()));
    }

    @Override
    public void onStatusChanged(StatusData statusData) {
        DebugLog.debug(TAG, "onStatusChanged(" + statusData + ")");
    }

    @Override
    public void onFeedback(FeedbackData feedbackData) {
        DebugLog.debug(TAG, "onFeedback(" + feedbackData + ")");
    }
}
