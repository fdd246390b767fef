/*
 * Runs an Android service that drives one fueling session through a FuelingManager and publishes
 * each change as a FuelingStatus on a LiveData. Bound clients feed the selection steps through the
 * setters, and each setter updates the manager and republishes. The service's own observer turns
 * every published status into a notification. Once a fuel object id exists, a main-thread runnable
 * polls the pump API every five seconds and maps the payment status onto manager states, until an
 * end state stops polling. restartService uses the persisted state to start the service again and
 * resume polling.
 */
package de.lansavia.clevertanken.cleverpay.service;

import pump.PumpApi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.log.DebugLog;
import app.settings.FusedLocationProvider;

import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.GetFuelingResponse;
import de.lansavia.clevertanken.cleverpay.model.FuelingData;
import de.lansavia.clevertanken.cleverpay.model.FuelingStation;
import de.lansavia.clevertanken.cleverpay.model.MoneyAmount;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;
import de.lansavia.clevertanken.cleverpay.tools.FuelingManager;
import de.lansavia.clevertanken.cleverpay.tools.FuelingNotifications;

import client.ApiClient;
import repository.ApiResults;
import repository.DealRepository;

import java.util.ArrayList;
import java.util.List;

public class FuelingService extends LifecycleService {
    private static final String logTag = "FuelingService";
    public class FuelingBinder extends Binder {
        public FuelingService getService() {
            return FuelingService.this;
        }
    }
    /**
     * Status snapshot for observers, with no setters: the state, data, ready flag and station list
     * at publish time. Data and stations are the same objects the service holds, assigned by
     * reference.
     */
    public static class FuelingStatus {
        private FuelingManager.State status;
        private FuelingData data;
        private boolean valid;

        private List stations;

        public FuelingStatus(FuelingManager.State status, FuelingData data, boolean valid, List stations) {
            this.status = status;
            this.data = data;
            this.valid = valid;
            this.stations = stations;
        }

        public FuelingData getData() {
            return data;
        }
        public List getStations() {
            return stations;
        }

        public FuelingManager.State getStatus() {
            return status;
        }
    }

    /**
     * Static, so restartService can ask without an instance whether a service exists in this
     * process. Set in onCreate and cleared in onDestroy.
     */
    private static boolean running = false;

    private final IBinder binder = new FuelingBinder();
    /**
     * Incremented in onBind, decremented in onUnbind and reset in onCreate. isIdle lets the
     * service stop only when this is zero.
     */
    private int boundClients = 0;

    /**
     * Last list delivered by fetchStations, empty until then. Every published FuelingStatus
     * carries this reference.
     */
    private List stations = new ArrayList();

    private FuelingManager manager;
    /**
     * Tied to the main looper, so the poller and the setValue calls it leads to run on the main
     * thread, which setValue requires.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<FuelingStatus> liveStatus = new MutableLiveData<>();

    private PumpApi pumpApi;

    public FuelingService() {
        Log.d(logTag, "FuelingService()");
    }

    private static void releaseResources(Context context) {
    }

    /**
     * Outside an existing service, reads the persisted state. FuelingManager saves a snapshot only
     * in StartFueling or Fueling, so a non-null result means an active session. In that case the
     * service is started with extra.restart and that state is returned. Returns null when nothing
     * is stored, and StartFueling without reading storage when a service already runs.
     */
    public static FuelingManager.State restartService(Context context) {
        Log.d(logTag, "restartService()");
        if (!running) {
            FuelingManager.State state = FuelingManager.loadState(context);
            if (state != null) {
                Log.d(logTag, "restart service with active fueling process");

                Intent intent = new Intent(context, FuelingService.class);
                intent.putExtra("extra.restart", true);
                context.startService(intent);

                return state;
            } else {
                Log.d(logTag, "no active fueling");
            }
        } else {
            Log.d(logTag, "service is already running");
            return FuelingManager.State.StartFueling;
        }
        return null;
    }

    /**
     * Reloads state, data and times into the manager and restarts polling for the two active
     * states. A null state means storage was empty, so the service stops. Any other state keeps it
     * running without polling.
     */
    private void resumeFueling() {
        Log.d(logTag, "restart()");
        manager.reloadState(this);
        FuelingManager.State state = manager.getState();
        if (state != null) {
            if (state == FuelingManager.State.Fueling || state == FuelingManager.State.StartFueling) {
                startStatusUpdates();
            }
        } else {
            stopSelf();
        }
    }
    /**
     * Polls once and reposts itself, so it repeats every 5 * 1000 = 5000 ms until
     * stopStatusUpdates removes it.
     */
    private final Runnable statusUpdater = new Runnable() {
        @Override
        public void run() {
            observeFuelingObject();
            handler.postDelayed(this, 5 * 1000);
        }
    };

    /**
     * Creates the channel "fueling-channel" that both builders in FuelingNotifications name.
     * Channels exist only from API 26, so older versions skip this.
     */
    private static void createNotificationChannels(Context context) {
        DebugLog.debug(logTag, "createNotificationChannels()");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("fueling-channel",
                                                                  context.getString(FuelingNotifications.channelNameResId),
                                                                  NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * True when there is no session, or when no client is bound and the state is a setup or end
     * state. Example: Fueling with zero clients is not idle, so polling continues; SelectAmount
     * with zero clients is idle.
     */
    private boolean isIdle() {
        return manager.getState() == null || (boundClients == 0 && (manager.getState().isEndState() || manager.getState().isSetupState()));
    }

    /**
     * startSelection replaces the data, stamps both times and sets SelectFuelingPoint; as a setup
     * state, that clears any stored snapshot. The selection created here is needed later by
     * setStation. No notification exists for SelectFuelingPoint, so this publish only reaches
     * bound observers.
     */
    public void startFueling(Context context, FuelingStation fuelingStation, int fuelTypeGroup) {
        FuelingManager.StationSelection selection = new FuelingManager.StationSelection();
        selection.setStationId(fuelingStation.getId());

        manager.startSelection(context, fuelingStation, fuelTypeGroup);
        manager.setSelection(selection);

        liveStatus.setValue(new FuelingStatus(manager.getState(), manager.getData(), manager.isReady(), stations));
    }

    /**
     * Posts the poller at once. Each call starts another self-reposting chain, and
     * stopStatusUpdates removes every pending post of it.
     */
    public void startStatusUpdates() {
        Log.d(logTag, "Start Status Updates");
        handler.post(statusUpdater);
    }

    public void stopStatusUpdates() {
        Log.d(logTag, "Stop Status Updates");
        handler.removeCallbacks(statusUpdater);
    }

    public List getStations() {
        return stations;
    }

    public FuelingData getFuelingData() {
        return manager.getData();
    }

    public LiveData<FuelingStatus> getStatusLiveData() {
        return liveStatus;
    }

    public boolean isFuelingDataComplete() {
        return manager.isDataComplete();
    }

    /**
     * super.onBind moves the LifecycleService lifecycle to STARTED, which activates observers that
     * use this service as owner.
     */
    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        Log.d(logTag, "onBind()");

        boundClients++;

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "onCreate()");

        pumpApi = PumpApi.getInstance(getApplicationContext());
        manager = new FuelingManager(this);
        running = true;

        createNotificationChannels(this);

        boundClients = 0;

        // Observes with the service as owner, so notifications follow status changes and the
        // observer is removed on destroy.
        liveStatus.observe(this, status -> showNotification((FuelingStatus) status));
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy()");
        stopStatusUpdates();
        FuelingNotifications.cancelNotification(this, manager.getData().getFuelObjectId());

        releaseResources(this);
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        Log.d(logTag, "onStartCommand");

        // Only the intent built by restartService carries this extra. A null intent, or a start
        // without the extra, resumes nothing.
        if (intent != null && intent.getBooleanExtra("extra.restart", false)) {
            resumeFueling();
        }
        return result;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(logTag, "onUnbind()");

        boundClients--;

        // Stops only when no client remains and the session is not active; StartFueling or Fueling
        // keeps the service alive for polling.
        if (isIdle()) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    /**
     * Queries stations at the current station's coordinates for its fuel type group, so a session
     * must exist. The returned LiveData gets the station count on success or null on error. On
     * success the list also replaces stations and is republished.
     */
    public LiveData fetchStations(Context context) {
        MutableLiveData result = new MutableLiveData();
        FuelingData fuelingData = manager.getData();
        DealRepository.create(context, FusedLocationProvider.getInstance(context), new ApiClient()).loadStations(fuelingData.getStationLatitude(),
                                                                                                                  fuelingData.getStationLongitude(),
                                                                                                                  fuelingData.getFuelTypeGroup(),
                                                                                                                  200,
                                                                                                                  true,
                                                                                                                  new DealRepository.StationsCallback() {
            @Override
            public void onError() {
                result.setValue(null);
            }

            @Override
            public void onStationsLoaded(List list) {
                stations = list;
                liveStatus.setValue(new FuelingStatus(manager.getState(), manager.getData(), manager.isReady(), stations));
                result.setValue(list.size());
            }
        });
        return result;
    }

    /**
     * Manager setters change only data and updatedAt without writing storage. Republishing lets
     * observers and the notification see the change.
     */
    public void setMoneyAmount(MoneyAmount amount) {
        manager.setMoneyAmount(amount);
        liveStatus.setValue(new FuelingStatus(manager.getState(), manager.getData(), manager.isReady(), stations));
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        manager.setPaymentMethod(paymentMethod);
        liveStatus.setValue(new FuelingStatus(manager.getState(), manager.getData(), manager.isReady(), stations));
    }

    public void setPumpNumber(int pumpNumber) {
        manager.setPumpNumber(pumpNumber);
        liveStatus.setValue(new FuelingStatus(manager.getState(), manager.getData(), manager.isReady(), stations));

    }

    /**
     * Updates the selection's station id and the data's station. The selection comes from
     * startFueling, which must have run first.
     */
    public void setStation(Context context, Tankstelle tankstelle) {
        manager.getSelection().setStationId(tankstelle.getId());
        manager.setStation(FuelingStation.extract(context, tankstelle));
        liveStatus.setValue(new FuelingStatus(manager.getState(), manager.getData(), manager.isReady(), stations));
    }

    public void setFuelObjectId(int fuelObjectId) {
        manager.setFuelObjectId(fuelObjectId);
        liveStatus.setValue(new FuelingStatus(manager.getState(), manager.getData(), manager.isReady(), stations));
    }

    /**
     * The fuel object id is the notification id, so one session keeps updating the same
     * notification.
     */
    private void showNotification(FuelingStatus status) {
        FuelingNotifications.showFuelingNotification(FuelingService.this, manager.getData().getFuelObjectId(), status.getStatus(), manager.isReady());
    }

    // pump connection

    private void handlePumpResponse(ApiResults.PaymentResult<GetFuelingResponse> result) {
        // A missing body is dropped silently. A body with an unsuccessful response publishes Error
        // without changing the manager state or stopping polling.
        if (result == null) {
            return;
        }
        if (result.getBody() == null || !result.getResponse().isSuccessful()) {
            if (result.getBody() != null) {
                liveStatus.setValue(new FuelingStatus(FuelingManager.State.Error, manager.getData(), manager.isReady(), stations));
            }
            return;
        } else if (result.getResponse().code() != 200 || result.getBody().getLogPayStatus() == null) {  // is the result valid?
            return;
        }

        DebugLog.debug(logTag, result.getBody().getLogPayStatus().toString());

        FuelingManager.State fuelingState = null;
        // Statuses not listed leave fuelingState null and change nothing. FINISHED also stores the
        // final amount in the data before the state is set.
        switch (result.getBody().getLogPayStatus()) {
            case CREATED:
                fuelingState = FuelingManager.State.StartFueling;
                break;
            case REFUELING_IN_PROGRESS:
                fuelingState = FuelingManager.State.Fueling;
                break;
            case FINISHED:
                fuelingState = FuelingManager.State.FuelingFinished;
                manager.getData().setAfterFuelingAmount(result.getBody().getAmount());
                break;
            case REFUELING_NOT_POSSIBLE:
                fuelingState = FuelingManager.State.REFUELING_NOT_POSSIBLE;
                break;
            case PUMP_NOT_AVAILABLE:
                fuelingState = FuelingManager.State.PUMP_NOT_AVAILABLE;
                break;
            case PRE_AUTHORIZATION_FAILED:
                fuelingState = FuelingManager.State.PRE_AUTHORIZATION_FAILED;
                break;
            case REFUELING_FAILED:
                fuelingState = FuelingManager.State.REFUELING_FAILED;
                break;
        }

        // setState writes the snapshot for StartFueling and Fueling and clears it for end states.
        // Example: REFUELING_FAILED clears storage, publishes the failure and removes the poller.
        if (fuelingState != null) {
            manager.setState(FuelingService.this, fuelingState);
            liveStatus.setValue(new FuelingStatus(fuelingState, manager.getData(), manager.isReady(), stations));
            if (fuelingState.isEndState()) {
                stopStatusUpdates();
            }
        }
    }

    private void observeFuelingObject() {
        Log.d(logTag, "FuelingObjectID: " + manager.getData().getFuelObjectId());
        // No fueling object exists before the payment is pre-authorized: nothing to ask for yet.
        if (manager.getData().getFuelObjectId() == 0) return;
        // Each tick subscribes to a new status LiveData with the service as owner, and the result
        // reaches handlePumpResponse on the main thread.
        pumpApi.getPaymentStatus(manager.getData().getFuelObjectId()).observe(this,
                                                                        paymentResult -> handlePumpResponse((ApiResults.PaymentResult<GetFuelingResponse>) paymentResult));
    }
}
