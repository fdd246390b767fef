/*
 * Decides when a timed coverage boost may start, and turns telephony callbacks into extra sample
 * requests on the ServiceController. maybeStartBoost checks permission, settings, flight mode,
 * activity, the active and blocked windows, cell type, battery and cell rules. When all of them
 * pass, it seeds the per-slot SlotState entries and persists the boost end time, which the
 * constructor reads back. The service-state and signal-strength callbacks are throttled per slot
 * to one per second. A signal change either schedules a call sample or passes through
 * sampleCellSignal, evaluateSlotSignal and SlotState.checkCoverage. Every per-slot array has two
 * entries, indexed by slot 0 or 1.
 */
package de.telretra;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrength;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import de.ralvenex.data.impl.BatteryData;
import de.ralvenex.data.impl.CellRecord;
import de.ralvenex.data.impl.DeviceConstants;
import de.garrotec.mc.R;
import de.telretra.settings.Connection;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CoverageBoostMonitor {
    /**
     * Formats millisecond timestamps such as boostUntil as hour:minute:second for the debug log;
     * SimpleDateFormat accepts a Long here because it formats any Number as a time.
     */
    public static final Format timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);
    /**
     * Time of the last signal-strength callback per slot that passed the one-second throttle; it
     * starts at 0, so the first callback always passes.
     */
    public final long[] sampleTimes;
    /**
     * Last service state per slot; it is null before the first callback and after flight mode, and
     * a null entry only seeds the slot without scheduling a sample.
     */
    public final ServiceState[] serviceStates;
    /**
     * Rules a cell must pass before maybeStartBoost starts a boost; a match by any one of them is
     * enough.
     */
    public final ImmutableArray rules;
    /**
     * Time of the last service-state callback per slot, written on every callback whether or not a
     * sample is scheduled.
     */
    public final long[] serviceTimes;
    public final BoostConfig config;
    public final SerialStore store;
    public final ServiceController monitor;
    /**
     * Per-slot signal history; entries are created by maybeStartBoost or by the first usable
     * reading in sampleCellSignal.
     */
    public final SlotState[] slots;
    public DeviceConstants.CallType networkType = DeviceConstants.CallType.NONE;
    public boolean paused;

    /**
     * End of the current boost in epoch milliseconds, persisted in the store; it also starts the
     * blocked window, which lasts timeBlockedMin minutes after it.
     */
    public long boostUntil;

    public boolean locationAllowed;
    /**
     * Earliest time at which a denied location permission is queried again; it is 0 at first, so
     * the first check always queries.
     */
    public long locationCheckTime;

    /**
     * While this lies in the future, signal changes schedule call samples instead of cell checks.
     */
    public long callActiveUntil;
    public Boolean lastResult;
    public long lastResultTime;

    public CoverageBoostMonitor(ServiceController monitor) {
        this.monitor = monitor;
        config = new BoostConfig(monitor.getSettingsStore());
        store = new SerialStore("MCsrvMonitor");
        slots = new SlotState[2];
        sampleTimes = new long[2];
        serviceStates = new ServiceState[2];
        serviceTimes = new long[2];
        rules = new ImmutableArray(new LteCellChecker[]{new LteCellChecker()});
        // Primes the permission cache and the once-a-minute recheck time before any callback
        // arrives.
        this.hasLocationPermission();
        // Reading the persisted end time keeps an active boost and its blocked window across a
        // restart; when readAs gives null, boostUntil stays 0 and no window applies.
        Long boostUntil = this.store.readAs(Long.class);
        if(boostUntil != null) {
            this.boostUntil = boostUntil;
        }

        // Seeding false with the current time makes getLastResult answer false, not null, during
        // the first minute.
        this.lastResult = false;
        this.lastResultTime = System.currentTimeMillis();
    }

    public void markCallActive(boolean isActive) {
        // 1800000 ms is 30 minutes, so a call marked active at 10:00 keeps call sampling until
        // 10:30; passing false sets 0, which is already past.
        callActiveUntil = isActive ? System.currentTimeMillis() + 1800000L : 0L;
        Log2.logDebug("MCsrvMonitor", "Call: %b (%s)", isActive, new Date(callActiveUntil));
    }

    public DeviceConstants.CallType getNetworkType() {
        return networkType;
    }

    public Boolean getLastResult() {
        final long now = System.currentTimeMillis();
        // A result counts for 60 seconds after it is set: set at t, it is returned at t+59 s and
        // replaced by null from t+60 s.
        return (now - lastResultTime < 60000L) ? lastResult : null;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setNetworkTypeById(int callType) {
        this.setNetworkType(DeviceConstants.CallType.fromValue(callType));
    }

    public void setNetworkType(DeviceConstants.CallType callType) {
        this.networkType = callType;
    }

    /**
     * Starts a boost period when the trigger, the permissions, the activity state, the battery
     * level and the cell rules allow it.
     *
     * @param taskType      the trigger of the check
     * @param lteCellRecord the current cell record
     * @param lte           the current cell signal strength, stored for the registered slots
     */
    public void maybeStartBoost(DeviceConstants.TaskType taskType, CellRecord lteCellRecord,
                               CellSignalStrength lte) {
        if (lteCellRecord == null || !hasLocationPermission()) { // no location means no cell information anyway
            return;
        }
        if (!config.enabled.value) {
            return;
        }

        if (SystemStateMonitor.getInstance().isFlightMode()) {
            return;
        }

        // Only timer and external triggers can start a boost; any other task type leaves the
        // switch without effect.
        switch (taskType) {
        case TIMER:
        case EXTERNAL:
            final long now = System.currentTimeMillis();
            // A running boost is not restarted or extended by a new check.
            if (now < boostUntil) {
                if (FxaApplication.isDebugBuild()) {
                    Log2.logDebug("MCsrvMonitor", "checkBoost active -> %s", timeFormat.format(
                            boostUntil));
                }
                return;
            }

            // A boost starts only while ActivityStateMonitor reports activity at this time.
            if (!ActivityStateMonitor.getInstance().isActive(now)) {
                return;
            }

            // The blocked window follows the boost: with boostUntil at 10:00 and the default 720
            // minutes, no new boost starts before 22:00. Multiplying by 60000L keeps the
            // arithmetic in long.
            if (now < (boostUntil + (config.timeBlockedMin.value * 60000L))) {
                if (FxaApplication.isDebugBuild()) {
                    Log2.logDebug("MCsrvMonitor", "checkBoost blocked -> %s", timeFormat.format(
                            boostUntil + (config.timeBlockedMin.value * 60000L)));
                }
                return;
            }

            // only LTE and NR cells can start a boost
            switch (lteCellRecord.getType()) {
            case LTE:
            case NR:
                // a known battery level at or above the limit is required
                final BatteryData battery = BatteryStatusSampler.getInstance().getLastSample();
                if (battery == null) {
                    return;
                }
                final short batteryLevel = battery.getLevel();
                // Short.MIN_VALUE marks an unknown level and blocks the boost like a low one; with
                // the default limit 50, a level of 49 stops here and 50 passes.
                if (batteryLevel == Short.MIN_VALUE || batteryLevel < config.limitBattery.value) {
                    return;
                }

                // at least one rule has to accept the cell
                final ImmutableArray ruleVector = this.rules;
                if (ruleVector == null) {
                    return;
                }
                boolean ruleMatched = false;
                // Rules are tried in order, and the loop stops at the first one that accepts the
                // cell.
                for (Object item : ruleVector) {
                    if (((CellSignalChecker) item).checkCell(this.config, lteCellRecord)) {
                        ruleMatched = true;
                        break;
                    }
                }
                if (!ruleMatched) {
                    return;
                }
                break;

            default:
                return;
            }

            // store the current signal strength for every registered cell
            @SuppressLint({"NewApi", "MissingPermission"}) final List<CellInfo> cellInfos =
                    AppHelper.getTelephonyManager(0).getAllCellInfo();
            // A null cell list aborts before boostUntil changes, so no boost starts and the
            // blocked window does not move.
            if (cellInfos == null) {
                return;
            }

            int openSlotCount = 0;

            // Registered cells fill the slots in list order, at most two; each slot gets this time
            // as last seen and the passed strength lte. With one registered cell only slot 0 is
            // replaced, and slot 1 keeps its earlier entry.
            for (int i = 0; i < cellInfos.size() && openSlotCount < this.slots.length; i++) {
                if (cellInfos.get(i).isRegistered()) {
                    final CellInfo info = cellInfos.get(i);
                    this.slots[openSlotCount] = new SlotState(openSlotCount, now, lte);
                    openSlotCount++;
                }
            }

            // enable boost
            this.boostUntil = now + (config.timeActiveMin.value * 60000L);
            // With the default 30 minutes, a boost started at 10:00 ends at 10:30 (now + 1,800,000
            // ms); writing it lets a new instance restore it in the constructor.
            this.store.write(boostUntil);

            Log2.logDebug("MCsrvMonitor", "boost started: -> %s", timeFormat.format(boostUntil));
            break;
        }
    }

    /**
     * Schedules a service sample when the service state of a slot changed to a state other than
     * in service, at most once per second.
     *
     * @param stateIdentifier the slot index, 0 or 1
     * @param serviceState    the new service state
     */
    public void onServiceStateChanged(int stateIdentifier, ServiceState serviceState) {
        // The assert checks only when assertions are enabled; otherwise an index outside 0..1
        // fails at the array access below.
        assert 0 <= stateIdentifier && stateIdentifier < 2;

        if (SystemStateMonitor.getInstance().isFlightMode()) {
            // Clearing the stored state means the first state after flight mode only seeds the
            // slot and cannot schedule a sample.
            this.serviceStates[stateIdentifier] = null;
            return;
        }

        final long now = System.currentTimeMillis();
        final ServiceState currentServiceState = this.serviceStates[stateIdentifier];
        final boolean checkBoost;

        // The first state for a slot has nothing to compare against, so it only seeds.
        if (currentServiceState == null) {
            checkBoost = false;
        } else {
            // Three conditions must hold: the state differs from the stored one, at least one
            // second has passed since this slot's previous callback, and the new state is not in
            // service. Example: in service at t, then out of service at t+2 s, schedules a sample;
            // a return to in service does not.
            checkBoost = !currentServiceState.equals(serviceState) && (now
                    - this.serviceTimes[stateIdentifier] >= 1000L) && serviceState.getState() != ServiceState.STATE_IN_SERVICE;
        }

        // The time is updated on every callback, so changes arriving less than a second apart keep
        // each other from scheduling.
        this.serviceTimes[stateIdentifier] = now;
        this.serviceStates[stateIdentifier] = serviceState;

        if (checkBoost) {
            this.monitor.scheduleSample(now, DeviceConstants.TaskType.NF_SERVICE);
        }
    }

    public void setLastResult(Boolean lastResult) {
        this.lastResult = lastResult;
        this.lastResultTime = System.currentTimeMillis();
    }

    /**
     * Handles at most one signal strength change per second and slot: while a call is active a
     * call sample is scheduled, else the cell signal is checked.
     *
     * @param stateIdentifier the slot index, 0 or 1
     * @param signalStrength  the new signal strength
     */
    public void onSignalStrengthChanged(int stateIdentifier, SignalStrength signalStrength) {
        assert (0 <= stateIdentifier && stateIdentifier < 2);

        final long now = System.currentTimeMillis();
        final long lastSignalStrengthTime = this.sampleTimes[stateIdentifier];
        // Only accepted callbacks move the throttle time: of callbacks arriving 600 and 1100 ms
        // after an accepted one, the first is dropped and the second handled.
        if (now - lastSignalStrengthTime < 1000L) {
            return;
        }
        this.sampleTimes[stateIdentifier] = now;

        // During a marked call every accepted signal change asks for a call sample, and the cell
        // comparison is skipped.
        if (this.callActiveUntil > now) {
            Log2.logDebug("MCsrvMonitor", "add call sample");
            this.monitor.scheduleSample(now, DeviceConstants.TaskType.CALL_ACTIVE);
        } else {
            this.sampleCellSignal(now, stateIdentifier, signalStrength);
        }
    }

    /**
     * This checks if the permission to access coarse location is granted, re-checking a denied
     * permission at most once a minute
     *
     * @return either yes / no
     */
    public final boolean hasLocationPermission() {
        // A granted permission is cached for the life of this instance and is not checked again.
        if (this.locationAllowed) {
            return true;
        }
        // A denial is cached for 60 seconds; only after that is the permission queried again.
        if (this.locationCheckTime < System.currentTimeMillis()) {
            this.locationAllowed = AppHelper.checkPermission(
                    AppHelper.Permission.ACCESS_COARSE_LOCATION);
            this.locationCheckTime = System.currentTimeMillis() + 60000L;
        }

        return this.locationAllowed;
    }

    /**
     * Reads the cell signal strength of a slot and compares it with the slot's last one.
     *
     * @param sampleTime      the time of the sample
     * @param stateIdentifier the slot index, 0 or 1
     * @param signalStrength  the new signal strength
     */
    @SuppressLint("MissingPermission")
    public final void sampleCellSignal(final long sampleTime, final int stateIdentifier,
                                  final SignalStrength signalStrength) {
        assert (0 <= stateIdentifier && stateIdentifier < 2);

        // Readings are dropped while the system state monitor reports the location as outdated.
        if (SystemStateMonitor.getInstance().isLocationOutdated()) {
            return;
        }

        Log2.logDebug("MCsrvMonitor", "_doBoostInfo called");
        CellSignalStrength cellSignalStrength = null;

        if (Build.VERSION.SDK_INT < 29) { // before Android 10
            // fine location is required to get cell information

            if (!AppHelper.checkPermission(AppHelper.Permission.ACCESS_FINE_LOCATION)) {
                return;
            }

            final List<CellInfo> cellInfos = AppHelper.getPrimaryTelephonyManager().getAllCellInfo();
            // A null or empty list leaves no strength to compare, so the slot keeps its state.
            if (cellInfos == null || cellInfos.isEmpty()) {
                return;
            }

            // cellSlot counts registered cells only, so stateIdentifier 1 selects the second
            // registered cell. A selected cell that is not LTE leaves the strength null, and the
            // method returns below.
            int cellSlot = 0;
            // take the registered cell at the requested slot
            for (final Object cellInfoObject : cellInfos) {
                final CellInfo lteCellInfo = (CellInfo) cellInfoObject;
                if (!lteCellInfo.isRegistered()) {
                    continue;
                } else {
                    if (cellSlot++ != stateIdentifier) {
                        continue;
                    }
                    if (lteCellInfo instanceof CellInfoLte) {
                        cellSignalStrength = ((CellInfoLte) lteCellInfo).getCellSignalStrength();
                    }
                }
            }
        } else {
            // From Android 10 the strength comes from the callback itself, taking the first entry
            // of its list.
            final List<CellSignalStrength> strengthList = signalStrength.getCellSignalStrengths();
            if (!strengthList.isEmpty()) {
                cellSignalStrength = strengthList.get(0);
            }
        }

        if (cellSignalStrength == null) {
            return;
        }

        Log2.logDebug("MCsrvMonitor", "CSS: si = " + stateIdentifier + "; " + cellSignalStrength);

        // The first reading for a slot only seeds its state; nothing is evaluated.
        final SlotState slot = this.slots[stateIdentifier];
        if (slot == null) {
            Log2.logDebug("MCsrvMonitor", "Slot was null");
            this.slots[stateIdentifier] = new SlotState(stateIdentifier, sampleTime,
                    cellSignalStrength);
            return;
        }

        try {
            // A slot unseen for more than a minute is not compared. Example: with lastSeen at t, a
            // sample at t+90 s skips evaluation but still stores the new reading, so the next
            // sample within a minute is compared.
            if (sampleTime - slot.lastSeen > 60000L) {
                return;
            }
            evaluateSlotSignal(sampleTime, slot, cellSignalStrength);
        } finally {
            // The finally block stores the reading after evaluation, on the stale-slot return and
            // when evaluation throws, so the next comparison is against this reading.
            slot.update(sampleTime, cellSignalStrength);
        }
    }

    /**
     * @param sampleTime         the time of the sample
     * @param slot               the stored state of the slot
     * @param cellSignalStrength the new cell signal strength
     */
    public final void evaluateSlotSignal(final long sampleTime, final SlotState slot, CellSignalStrength cellSignalStrength) {
        Log2.logDebug("MCsrvMonitor", "_doBoostSignalStrength called");

        // A change of strength class, for example from LTE to NR, schedules a technology sample
        // and skips the coverage check for this reading.
        if (!slot.isSameTechnology(cellSignalStrength)) {
            Log2.logDebug("MCsrvMonitor", "CSS: type changed %s", cellSignalStrength.getClass().getSimpleName());
            this.monitor.scheduleSample(sampleTime, DeviceConstants.TaskType.NF_BOOST_TECHNOLOGY);
            return;
        }

        if (slot.checkCoverage(config, cellSignalStrength, sampleTime)) {
            Log2.logDebug("MCsrvMonitor", "boost sample");
            this.monitor.scheduleSample(sampleTime, DeviceConstants.TaskType.NF_BOOST_COVERAGE);
        }
    }

    /**
     * Settings keys for the boost, each holding the string resource id of its label; getPrefix
     * resolves that id through ResourceHelper.
     */
    public enum BoostSetting implements Config.Key {
        ENABLED(R.string.COV_BOOST_ENABLED),
        LIMIT_LTE_RSSI(R.string.COV_BOOST_LIMIT_LTE),
        LIMIT_BATTERY(R.string.COV_BOOST_LIMIT_BATT),
        TIME_ACTIVE_MIN(R.string.COV_BOOST_TM_ACTIVE_MIN),
        TIME_BLOCKED_MIN(R.string.COV_BOOST_TM_BLOCKED_MIN);

        public final int labelResId;

        BoostSetting(int labelResId) {
            this.labelResId = labelResId;
        }

        /**
         * Returns a new array in declaration order on each call.
         */
        public static BoostSetting[] allValues() {
            return (new BoostSetting[]{ENABLED, LIMIT_LTE_RSSI, LIMIT_BATTERY, TIME_ACTIVE_MIN, TIME_BLOCKED_MIN});
        }

        @Override
        public String getPrefix() {
            return ResourceHelper.getString(labelResId);
        }
    }

    /**
     * Boost settings with their defaults: off, −115 for the LTE limit, 50 for the battery level,
     * 30 active minutes and 720 blocked minutes. maybeStartBoost multiplies the minute values by
     * 60000 and compares the battery limit with the last sampled level.
     */
    public static final class BoostConfig {
        public final BooleanSetting enabled = new BooleanSetting(false);
        public final IntValue limitLteRssi = new IntValue(-115);
        public final IntValue limitBattery = new IntValue(50);
        public final IntValue timeActiveMin = new IntValue(30);
        public final IntValue timeBlockedMin = new IntValue(720);

        public BoostConfig(Connection settingsStore) {
            BooleanPreference.create(settingsStore.getBinder(), this.enabled, BoostSetting.ENABLED);
            // Each value is bound with an allowed range, e.g. the LTE limit between −140 and −80
            // and the blocked time between 1 and 1440 minutes.
            DoublePreference.createRanged(settingsStore.getBinder(), this.limitLteRssi,
                    BoostSetting.LIMIT_LTE_RSSI, -140.0, -80.0);
            DoublePreference.createRanged(settingsStore.getBinder(), this.limitBattery,
                    BoostSetting.LIMIT_BATTERY, 5.0, 80.0);
            DoublePreference.createRanged(settingsStore.getBinder(), this.timeActiveMin,
                    BoostSetting.TIME_ACTIVE_MIN, 1.0, 60.0);
            DoublePreference.createRanged(settingsStore.getBinder(), this.timeBlockedMin,
                    BoostSetting.TIME_BLOCKED_MIN, 1.0, 1440.0);
            // The binder is applied once, after all five preferences are registered.
            settingsStore.getBinder().apply();
        }
    }

    /**
     * Last known signal of one slot, plus rules built for that slot index; maybeStartBoost and
     * sampleCellSignal create entries, and sampleCellSignal updates them after each comparison.
     */
    public static final class SlotState {
        public final int slotIndex;
        public final ImmutableArray rules;
        public long lastSeen;
        public CellSignalStrength lastStrength;

        public SlotState(int slotIndex, long now, CellSignalStrength cellSignalStrength) {
            this.slotIndex = slotIndex;
            // Each slot gets its own checker built with its slot index, separate from the
            // monitor's shared rule list.
            this.rules = ImmutableArray.of(new LteCellChecker[]{new LteCellChecker(this.slotIndex)});
            this.lastSeen = now;
            this.lastStrength = cellSignalStrength;
        }

        /**
         * Checks the new signal strength against the slot's rules and against the last signal
         * strength of the slot.
         *
         * @param config         boost config object
         * @param signalStrength new signal strength to evaluate
         * @param sampleTime     current time
         * @return true if a rule matched or the signal dropped by at least 10 dBm
         */
        public boolean checkCoverage(BoostConfig config, CellSignalStrength signalStrength, long sampleTime) {

            Log2.logDebug("MCsrvMonitor", "checkCov with css");
            // Without a previous strength there is nothing to compare, so even a rule match is not
            // reported.
            if (this.lastStrength == null) {
                return false;
            } else {
                boolean check = false;

                if (this.rules != null) {
                    for (int i = 0; i < this.rules.size(); i++) {
                        // The non-short-circuit |= runs every rule, even after one has matched.
                        check |= ((CellSignalChecker) this.rules.get(i)).checkSignal(config,
                                signalStrength, sampleTime);
                    }
                }

                Log2.logDebug("MCsrvMonitor", "Check after vectors: " + check);
                Log2.logDebug("MCsrvMonitor", "Current slot level = " + lastStrength.getDbm());
                // Example: a last value of −90 dBm and a new one of −101 gives −90 ≥ −91, true; a
                // new −99 gives −90 ≥ −89, false.
                check |= this.lastStrength.getDbm() >= signalStrength.getDbm() + 10;
                Log2.logDebug("MCsrvMonitor", "Check after slot: " + check);
                return check;
            }
        }

        public boolean isSameTechnology(CellSignalStrength signalStrength) {
            // A slot without a stored strength counts as the same technology; otherwise the
            // runtime classes must match, so CellSignalStrengthLte against CellSignalStrengthNr
            // differs.
            return (this.lastStrength == null || signalStrength.getClass() == this.lastStrength.getClass());
        }

        /**
         * @param sampleTime     current time
         * @param signalStrength new signal strength to store
         */
        public void update(long sampleTime, CellSignalStrength signalStrength) {
            this.lastSeen = sampleTime;
            this.lastStrength = signalStrength;
        }
    }
}
