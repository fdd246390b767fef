/*
 * A single process-wide instance mirrors the telephony state of one or two SIM slots into
 * PhoneStateTracker listeners, follows flight mode through a broadcast receiver, and keeps the
 * latest location and signal strength that callers push in. start and stop register and unregister
 * the trackers with the telephony managers. buildReport copies the primary tracker's cached fields
 * into a StateReport, and finishSample then adds the secondary slot record and availability data.
 * checkBoost compares the current location, signal and operator with the BoostSample stored by
 * updateBoostState. Listener callbacks, the flight-mode receiver and the sampling methods all read
 * and write the same public fields of this object.
 */
package de.telretra;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import de.ralvenex.data.impl.DeviceConstants;
import de.ralvenex.data.impl.SimStateData;
import de.ralvenex.data.impl.StateReport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tracks the telephony state of up to two SIM slots, the flight mode, the location and the signal strength,
 * and builds the state samples from them.
 */
public final class SystemStateMonitor extends SampleListenerAdapter implements DeviceConstants {

    // -------------------------------------------------------------------------------------------
    // Nested classes
    // -------------------------------------------------------------------------------------------

    public final class PhoneStateTracker extends PhoneStateListener {

        // -------------------------------------------------------------------------------------------
        // Private constants
        // -------------------------------------------------------------------------------------------

        private static final boolean assertionsOff = true;

        // -------------------------------------------------------------------------------------------
        // Constructors
        // -------------------------------------------------------------------------------------------

        /**
         * Create a new instance of {@link PhoneStateTracker}.
         *
         * @param slot The SIM slot.
         */
        public PhoneStateTracker(int slot) {
            // Every state field starts null and is filled only by a listener callback or by
            // initFromManager, so a report built before either has run carries nulls; serviceState
            // defaults to null as well.
            this.slot = slot;
            networkState = null;
            callState = null;
            dataState = null;
            dataActivity = null;
        }

        // -------------------------------------------------------------------------------------------
        // Public fields
        // -------------------------------------------------------------------------------------------

        /**
         * The SIM slot.
         */
        public final int slot;

        /**
         * The most recent observed network state.
         */
        public ServiceState2 networkState;

        /**
         * The most recent observed call state.
         */
        public PhoneCallState callState;

        /**
         * The state of the data connection.
         */
        public ConnectionState dataState;

        /**
         * The most recent data activity direction.
         */
        public DataDirection dataActivity;

        /**
         * The most recent service state.
         */
        public ServiceState serviceState;

        /**
         * Returns false when no ServiceState has arrived yet. Otherwise it takes the platform
         * roaming flag and, if that is false, tries the text form of the state. As a side effect
         * it writes the enclosing monitor's roaming field: false without a service state, and true
         * whenever one exists, whatever the final answer is.
         */
        public boolean isRoaming() {
            if (serviceState == null) {
                roaming = false;
                return false;
            }
            roaming = true;
            Log2.logDebug("NCsysState", "ServiceState roaming flag: " + serviceState.getRoaming());
            if (serviceState.getRoaming())
                return true;

            // the roaming flag may only be visible in the string form of the service state
            if (isRoamingFromRegistration(serviceState))
                return true;

            return false;
        }

        // -------------------------------------------------------------------------------------------
        // Public methods
        // -------------------------------------------------------------------------------------------

        @Override
        public void onDataConnectionStateChanged(int state) {
            // Maps the raw platform data-connection value onto ConnectionState by ordinal, so the
            // enum order must follow the platform constants. A value outside the enum yields null
            // instead of an exception; for example, 2 selects values[2].
            final ConnectionState[] values = ConnectionState.values();
            dataState = state >= 0 && state < values.length ? values[state] : null;
        }

        /**
         * The two-argument variant changes no field; dataState is set only by the one-argument
         * callback and by initFromManager.
         */
        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Uses the same ordinal mapping for the call state, with unknown values becoming null.
            // The incoming number is ignored.
            final PhoneCallState[] values = PhoneCallState.values();
            callState = state >= 0 && state < values.length ? values[state] : null;
        }

        /**
         * User mobile-data toggles, requested through the extra flag in LISTEN_FLAGS on newer
         * platforms, are received but not recorded.
         */
        @Override
        public void onUserMobileDataStateChanged(boolean enabled) {}

        @Override
        public void onDataActivity(int direction) {
            // Maps the direction to DataDirection by ordinal; a value outside the enum is stored
            // as null.
            final DataDirection[] values = DataDirection.values();
            dataActivity = direction >= 0 && direction < values.length ? values[direction] : null;
        }

        @Override
        public void onServiceStateChanged(ServiceState state) {

            // The raw state is stored before the flight-mode check returns, so isRoaming still
            // sees the latest ServiceState while the phone is in flight mode.
            this.serviceState = state;

            // Flight mode, taken from the monitor's receiver-maintained flag, overrides whatever
            // state the platform reports.
            if (isFlightMode()) {
                this.networkState = ServiceState2.FLIGHT_MODE;
                return;
            } // if

            // The lookup table is indexed by ServiceState.getState(). An id outside it is logged
            // and clears networkState to null, so no stale value survives.
            final ImmutableArray<ServiceState2> states = ServiceState2.getLookup();
            final int id = state.getState();

            if (id >= 0 && id < states.size())
                this.networkState = states.get(id);
            else {
                Log2.logWarning(TAG, "service state %d not defined!", id);
                this.networkState = null;
            } // else if
        }

        /**
         * Searches ServiceState.toString() for a named group holding the value of
         * mIsDataRoamingFromRegistration. For example, text containing
         * "mIsDataRoamingFromRegistration = true" gives true. If the field is absent, the result
         * is false.
         */
        public final boolean isRoamingFromRegistration(ServiceState state) {
            String input = state.toString();
            String pattern = "(mIsDataRoamingFromRegistration\\s*?\\=\\s*?(?<mIsDataRoamingFromRegistration>true|false))";
            String group = "mIsDataRoamingFromRegistration";
            return matchRoamingFlag(input, pattern, group);
        }

        public final boolean matchRoamingFlag(String input, String regexPattern, String flag) {

            // Below Android O the method returns false without matching.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return false;
            }

            try {
                boolean result = false;
                Pattern regex = Pattern.compile(regexPattern);
                Matcher m = regex.matcher(input);
                // Only the first match counts, because the loop breaks after one pass. No match
                // leaves result false. Any exception, such as a missing group name, is logged and
                // also yields false.
                while (m.find()) {
                    String roaming = m.group(flag);
                    result = Boolean.parseBoolean(roaming);
                    break;
                }
                return result;
            } catch (Exception e) {
                Log2.logDebug(TAG, "Error on checking the ServiceState for roaming");
                Log2.logDebug(TAG, e.getLocalizedMessage());
                return false;
            }
        }

        /**
         * Polls the manager and feeds the values through the callbacks above, so the same ordinal
         * mapping and null rules apply. Service state is not polled here.
         */
        public void initFromManager(TelephonyManager manager) {

            if (!assertionsOff && slot != 0)
                throw new AssertionError();

            // Without READ_PHONE_STATE, getCallState throws SecurityException. It is logged, and
            // callState keeps its previous value.
            try {
                onCallStateChanged(manager.getCallState(), null);
            } catch (SecurityException e) {
                Log2.logDebug(TAG, "TelephonyManager.getCallState() - no READ_PHONE_STATE permission");
            } // catch

            onDataActivity(manager.getDataActivity());
            onDataConnectionStateChanged(manager.getDataState());
        }

    } // class PhoneStateTracker

    // -------------------------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------------------------

    private static final String TAG = "NCsysState";

    /**
     * Because this constant is fixed at true, none of the guarded checks in this class ever
     * throws.
     */
    private static final boolean assertionsOff = true;


    /**
     * Flags for the {@link PhoneStateListener} registrations.
     */
    public static final int LISTEN_FLAGS = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                                            // hidden flag for user mobile data state changes
                                            524288 :
                                            0) //
                                           | PhoneStateListener.LISTEN_CALL_STATE
                                           | PhoneStateListener.LISTEN_SERVICE_STATE
                                           | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                                           | PhoneStateListener.LISTEN_DATA_ACTIVITY;

    // -------------------------------------------------------------------------------------------
    // Singleton
    // -------------------------------------------------------------------------------------------

    /**
     * @return The current shared singleton instance of {@link SystemStateMonitor}.
     */
    public static SystemStateMonitor getInstance() {
        return INSTANCE;
    }

    public static final SystemStateMonitor INSTANCE;

    static {
        // The instance is created eagerly when the class is initialised. The first touch of the
        // class therefore already registers the receiver and queries AppHelper for the application
        // and the telephony managers.
        INSTANCE = new SystemStateMonitor();
    }

    // -------------------------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------------------------

    public SystemStateMonitor() {

        // Dual-SIM mode is decided once, from whether a secondary manager exists at construction.
        // When it is false, secondaryListener stays null for the life of the object.
        dualSim = AppHelper.getSecondaryTelephonyManager() != null;

        primaryListener = new PhoneStateTracker(0);
        secondaryListener = dualSim ? new PhoneStateTracker(1) : null;

        // The semaphore starts with zero permits, so any acquire blocks until something releases
        // one.
        executor = ExecutorTools.newCachedExecutor("NCsysState");
        semaphore = new Semaphore(0);

        // Every airplane-mode broadcast re-reads the global setting instead of the intent extras,
        // so the flag always reflects the stored setting.
        final BroadcastReceiver flightModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateFlightMode(context);
            }
        };

        // register receiver to track flight mode changes
        AppHelper.getApplication()
                .registerReceiver(flightModeReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        // The roaming field is changed afterwards only by PhoneStateTracker.isRoaming.
        roaming = false;
    }

    public final boolean dualSim;

    public final PhoneStateTracker primaryListener;

    /**
     * Null on single-SIM devices; the methods that read it either check dualSim or check for null
     * first.
     */
    public final PhoneStateTracker secondaryListener;

    // -------------------------------------------------------------------------------------------
    // SampleListener
    // -------------------------------------------------------------------------------------------

    @Override
    public void start() {

        // A second start call does nothing until stop has cleared the flag.
        if (started)
            return;

        if (AppHelper.getPrimaryTelephonyManager() != null) {

            final TelephonyManager manager = AppHelper.getPrimaryTelephonyManager();

            // In single-SIM mode the primary tracker listens only for service state, and
            // buildReport polls the other values through initFromManager. In dual-SIM mode it
            // subscribes to all LISTEN_FLAGS.
            manager.listen(primaryListener, dualSim ? LISTEN_FLAGS : PhoneStateListener.LISTEN_SERVICE_STATE);
        } // if

        if (AppHelper.getSecondaryTelephonyManager() != null)
            AppHelper.getSecondaryTelephonyManager().listen(secondaryListener, LISTEN_FLAGS);

        // The receiver fires only on changes, so the current flight-mode setting is read once at
        // start.
        updateFlightMode(AppHelper.getApplication());

        started = true;
    }

    @Override
    public void stop() {

        if (!started)
            return;

        // LISTEN_NONE removes every subscription of the tracker, undoing the listen calls made in
        // start.
        if (AppHelper.getPrimaryTelephonyManager() != null && primaryListener != null)
            AppHelper.getPrimaryTelephonyManager().listen(primaryListener, PhoneStateListener.LISTEN_NONE);

        if (AppHelper.getSecondaryTelephonyManager() != null && secondaryListener != null)
            AppHelper.getSecondaryTelephonyManager().listen(secondaryListener, PhoneStateListener.LISTEN_NONE);

        started = false;
    }

    /**
     * Notification before the capturing of the normal samplers (screen, network, location) starts.
     */
    public void prepareSamplers(SysController source) {

        // Each notification method walks the listener array from its last element to its first.
        final ImmutableArray<SampleListener> listeners = source.getSampleListeners();

        // Listeners are notified in reverse order of getSampleListeners().
        for (int i = listeners.size() - 1; i >= 0; i--)
            listeners.get(i).stPrepare();
    }

    /**
     * Notification if no normal samplers (screen, network, location) could be captured.
     */
    public void notifyNoSample(SysController source) {

        final ImmutableArray<SampleListener> listeners = source.getSampleListeners();

        for (int i = listeners.size() - 1; i >= 0; i--)
            listeners.get(i).stNoSample();

    }

    /**
     * Builds the primary-slot report stamped with since, then lets finishSample add the secondary
     * slot and availability data.
     */
    public StateReport createSample(SysController source, long since, TaskType taskType) {
        return (finishSample(source, buildReport(since, taskType)));
    }

    public void notifySampleFinish(SysController source, boolean success) {

        final ImmutableArray<SampleListener> listeners = source.getSampleListeners();

        for (int i = listeners.size() - 1; i >= 0; i--)
            listeners.get(i).stSampleFinish(success);
    }

    /**
     * A null event is ignored. Locking on the report keeps concurrent additions to the same report
     * from interleaving on its child list.
     */
    public void addEvent(StateReport sample, StateReport.StateRecordBase event) {

        if (!assertionsOff && sample == null)
            throw new AssertionError();

        if (event == null)
            return;

        synchronized (sample) {
            sample.getChildren().add(event);
        } // synchronized
    }

    /**
     * Samples added by this monitor need no further handling here.
     */
    @Override
    public void stAddSample(SystemStateMonitor source, StateReport sample) {

    }

    // ---------------------------------------------------------------------------------------------
    // Properties
    // ---------------------------------------------------------------------------------------------

    public volatile Location location;
    public boolean roaming;

    public long lastBoostTime;

    /**
     * Updates the current location data.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return this.location;
    }

    public SignalStrength signalStrength;

    public long signalTime;

    /**
     * Updates the current signal strength.
     */
    public void setSignalStrength(SignalStrength signalStrength) {
        // Each update stamps the wall-clock time, and BoostSample receives that time together with
        // the strength.
        this.signalStrength = signalStrength;
        signalTime = System.currentTimeMillis();
    }

    public final void addRoamingEvent(StateReport sample) {

        // Single-SIM devices get no secondary-slot record.
        if (!dualSim)
            return;

        if (!assertionsOff && secondaryListener == null)
            throw new AssertionError();

        // The record is tagged with slot 1 and copies the secondary tracker's cached state. Its
        // isRoaming call also updates the monitor's roaming field.
        addEvent(sample, new SimStateData((byte) 1, //
                this.secondaryListener.networkState, //
                this.secondaryListener.callState, //
                this.secondaryListener.dataActivity, //
                this.secondaryListener.dataState, //
                this.secondaryListener.isRoaming()));
    }

    public boolean inFlightMode;

    public boolean isFlightMode() {
        return this.inFlightMode;
    }

    public final ExecutorService executor;

    public final Semaphore semaphore;

    /**
     * The steps run in a fixed order: secondary SIM record, then availability data, then a log of
     * the report type.
     */
    public final StateReport finishSample(SysController source, StateReport report) {

        addRoamingEvent(report);
        AvailDataAdder.INSTANCE.addAvailData(this, source, report);
        Log2.logDebug(TAG, report.getType());

        return (report);
    }

    public BoostSample boostState;

    public boolean started;

    /**
     * Compares, per slot, the MCC that PlmnUtils.getMcc derives from NetworkInfo.getOperatorCode
     * with the operator string that NetworkInfo.getNetworkOperator returns for that slot's
     * manager. If either slot-0 value is null, the answer is false. A slot-0 mismatch gives true.
     * If slot 0 matches, true results only when slot 1 has a non-null MCC that differs from its
     * operator string.
     */
    public final boolean hasSimChanged() {

        String currentSim0Operator = PlmnUtils.getMcc(NetworkInfo.getOperatorCode(0));
        String sim0Operator = NetworkInfo.getNetworkOperator(AppHelper.getTelephonyManager(0));

        String currentSim1Operator = PlmnUtils.getMcc(NetworkInfo.getOperatorCode(1));
        String sim1Operator = NetworkInfo.getNetworkOperator(AppHelper.getTelephonyManager(1));

        if (currentSim0Operator == null || sim0Operator == null) {
            return false;
        }

        if (currentSim0Operator.equals(sim0Operator)) {
            if (currentSim1Operator != null && !currentSim1Operator.equals(sim1Operator)) {
                // sim slot 1 mcc changed
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean checkBoost() {
        Log2.logDebug(TAG, "Check boost started...");
        long network = System.currentTimeMillis();
        // The current state is compared with boostState, which remains null until updateBoostState
        // has run at least once.
        BoostSample netState = currentBoostSample(network);
        boolean result = netState.isSignificantChange(boostState);
        Log2.logDebug(TAG, "The boost check returned " + result);
        return result;
    }

    public final boolean isRoaming() {
        boolean result = false;

        // Returns true as soon as either slot's manager reports network roaming; otherwise the
        // initial false is returned.
        if (AppHelper.getTelephonyManager(0) != null || AppHelper.getTelephonyManager(1) != null) {
            if (AppHelper.getTelephonyManager(0) != null && AppHelper.getTelephonyManager(0).isNetworkRoaming()) {
                return true;
            }
            if (AppHelper.getTelephonyManager(1) != null && AppHelper.getTelephonyManager(1).isNetworkRoaming()) {
                return true;
            }
        }

        return result;
    }

    public final ImportanceLevel getAppImportance() {

        ImportanceLevel result = ImportanceLevel.UNKNOWN;
        try {

            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills in the importance of this process. Any exception is logged,
            // and the result stays UNKNOWN.
            ActivityManager.getMyMemoryState(appProcessInfo);

            result = ImportanceLevel.fromValue(appProcessInfo.importance);
        } catch (Exception e) {
            Log2.logDebug(TAG, "Error on app foreground importance check!");
            Log2.logDebug(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * @return Whether the data connection of any SIM slot is connected.
     */
    public boolean isDataConnected() {
        final PhoneStateTracker primary = primaryListener;
        // True when either tracker reports CONNECTED; the secondary tracker is consulted only if
        // the primary one does not.
        if (primary == null || primary.dataState != ConnectionState.CONNECTED) {
            final PhoneStateTracker secondary = this.secondaryListener;
            if (secondary == null || secondary.dataState != ConnectionState.CONNECTED)
                return false;
        }
        return true;
    }

    /**
     * @return Whether any SIM slot roams, a SIM operator changed or the network reports roaming.
     */
    public boolean isRoamingDetected() {
        final PhoneStateTracker primary = primaryListener;
        // Checks short-circuit in this order: primary tracker, secondary tracker, SIM operator
        // change, then manager roaming. Each tracker check also rewrites the roaming field.
        if (primary == null || !primary.isRoaming()) {
            final PhoneStateTracker secondary = this.secondaryListener;
            if ((secondary == null || !secondary.isRoaming()) && !hasSimChanged() && !isRoaming())
                return false;
        }
        return true;
    }

    /**
     * @return Whether the current location is missing, not permitted or too old.
     */
    public boolean isLocationOutdated() {
        // A location counts as outdated when its fix time plus the current activity's duration is
        // at or before now. For example, a fix at 1,000,000 ms with a 60,000 ms duration is
        // outdated from 1,060,000 ms on. A missing location or a missing fine-location permission
        // also counts as outdated.
        return !AppHelper.checkPermission(AppHelper.Permission.ACCESS_FINE_LOCATION) || location == null || location == null
               || location.getTime() + ActivityStateMonitor.getInstance().getActivity(System.currentTimeMillis()).getDurationMs()
                  <= System.currentTimeMillis();
    }

    /**
     * Stores the current state as reference for the next boost check.
     */
    public void updateBoostState() {
        boostState = currentBoostSample(System.currentTimeMillis());
    }

    private BoostSample currentBoostSample(long time) {
        // The slot-0 network operator string is parsed into a number, so BoostSample can compare
        // it alongside location, signal strength and signal time.
        final long operator = ValueUtils.parseLong(
                NetworkInfo.getNetworkOperator(ValueUtils.select(0, AppHelper.getTelephonyManager(0))), 0,
                Integer.MAX_VALUE);
        return new BoostSample(time, location, signalStrength, signalTime, operator);
    }

    // ---------------------------------------------------------------------------------------------
    // Sample creation
    // ---------------------------------------------------------------------------------------------

    public final StateReport buildReport(long timestamp, TaskType taskType) {

        final TelephonyManager manager = AppHelper.getPrimaryTelephonyManager();

        // The primary manager is assumed to be present; this guarded check never fires.
        if (!assertionsOff && manager == null)
            throw new AssertionError();

        // In single-SIM mode the listener receives only service state, so call state, data
        // activity and data state are polled here before being copied into the report.
        if (!dualSim)
            primaryListener.initFromManager(manager);

        final ActivityStateMonitor sampleWindows = ActivityStateMonitor.getInstance();
        final ImportanceLevel appImportance = getAppImportance();

        // The report combines the primary tracker's cached fields, the activity and its confidence
        // at the timestamp, the network type, the tag and call type from ServiceController, and
        // the app importance.
        final StateReport report = new StateReport(timestamp, //
                taskType, //
                this.primaryListener.networkState, //
                sampleWindows.getActivity(timestamp),
                sampleWindows.getConfidence(timestamp),
                this.primaryListener.callState, //
                this.primaryListener.dataActivity, //
                this.primaryListener.dataState,
                this.primaryListener.isRoaming(), //
                NetworkInfo.getNetworkType(), //
                ServiceController.getInstance().getSampleTag(taskType), //
                ServiceController.getInstance().getCallType()
                , appImportance
        );
        return (report);
    }

    public final void updateFlightMode(Context context) {

        final ContentResolver resolver = context.getContentResolver();
        // The setting defaults to 0 when absent, and any non-zero value means flight mode.
        this.inFlightMode = Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

        Log2.logInfo(TAG, "Flightmode: %b", inFlightMode);

        // Only entering flight mode overwrites networkState. After leaving it, FLIGHT_MODE stays
        // until the next onServiceStateChanged replaces it.
        if (inFlightMode) {
            final ServiceState2 state = this.primaryListener.networkState = ServiceState2.FLIGHT_MODE;
            if (dualSim)
                this.secondaryListener.networkState = state;
        }
    }

}
