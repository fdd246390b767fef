/*
 * Samples the serving and neighbouring cells of two SIM slots into StateReport events. Per-slot
 * listeners (PhoneStateListener before API 31, TelephonyCallback from it) keep the latest
 * SignalStrength and its wall-clock time in shared arrays. stAddSample reads the cell list from
 * slot 0's TelephonyManager, records which entries are registered in cellSlots, and calls
 * addSlotSample for each slot. addSlotSample emits a serving-cell record, built from CellInfo with
 * an optional newer signal, or a signal-only record, followed by the neighbour list. start
 * registers the listeners and a periodic cell-info refresh timer, and stop undoes both.
 */
package de.telretra;

import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import de.ralvenex.data.impl.CellRecord;
import de.ralvenex.data.impl.NbCellRecord;
import de.ralvenex.data.impl.CellNbData;
import de.ralvenex.data.impl.StateReport;
import de.ralvenex.data.impl.StateSampler;

import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Cell state monitor.
 */
public final class CellStateMonitor extends SampleListenerAdapter implements StateSampler, Common, BuildConfig
{
    /**
     * Constant true, so the null-phone AssertionError checks below never fire.
     */
    private static final boolean assertionsOff = true;
    /**
     * Set once from the manufacturer string; it enables the level -51 discard and the refresh
     * timer on API 29.
     */
    public static final boolean isSamsung = "samsung".equals(BuildInfo.manufacturer);
    /**
     * Neighbour limit used only when ServiceController.getInstance() returns null.
     */
    public static int maxNeighbourCells = 5;

    /**
     * Orders by level descending: a neighbour at level -70 sorts before one at -90, since -90 -
     * (-70) is negative.
     */
    public final Comparator<NbCellRecord> byPriority = (first, second) -> second.getLevel() - first.getLevel();

    /**
     * Indexed by slot 0 or 1; written by the listeners and cleared by expireStaleSignals once
     * older than 60 s.
     */
    public final SignalStrength[] signalStrengths = new SignalStrength[2];
    /**
     * Wall-clock millis of the last update of the matching reading, refreshed even when an equal
     * reading repeats.
     */
    public final long[] signalStrengthTimes = new long[2];

    /**
     * Built for both slots on every version; start registers them only below API 31, while stop
     * clears them on all versions.
     */
    public final LegacyStateListener[] phoneListeners = new LegacyStateListener[2];
    /**
     * Null below API 31, where the constructor creates no callbacks.
     */
    public final TelephonyCallback[] telephonyCallbacks;

    /**
     * Indexes, in list order, of the slot-0 cell list entries reporting isRegistered; slot 0 takes
     * the first, slot 1 the second, or the first when only one exists.
     */
    public final IntList cellSlots = new IntList(2);

    /**
     * The last registered CellInfo whose timestamp was 0, and the elapsed-realtime nanos when it
     * was first seen, so an unchanged cell keeps aging instead of looking new on each sample.
     */
    public CellInfo lastCellInfo;
    public long lastCellInfoTime;

    public Timer scanTimer;
    public boolean started;

    public CellStateMonitor()
    {
        for (int i = 0; i < 2; ++i) {
            phoneListeners[i] = new LegacyStateListener(i);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyCallbacks = new TelephonyCallback[2];
            for (int i = 0; i < 2; ++i) {
                telephonyCallbacks[i] = new CallbackStateListener(i);
            }
        } else {
            telephonyCallbacks = null;
        }
    }

    /**
     * Returns elapsed wall-clock millis, or Integer.MIN_VALUE when the gap is 60 s or more either
     * way; e.g. a time 1500 ms ago gives 1500, one 2 min ago gives MIN_VALUE, and a zero timestamp
     * always gives MIN_VALUE. The int cast is exact because the magnitude is below 60 000.
     */
    public final int millisSince(long timestamp) {
        timestamp = System.currentTimeMillis() - timestamp;
        if (Math.abs(timestamp) < 60_000L) {
            return (int)timestamp;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Drops readings not refreshed for over 60 s, so they are not paired with current cell data.
     */
    public final void expireStaleSignals() {
        final long now = System.currentTimeMillis();
        for (int i = 0; i < 2; ++i) {
            if (null != signalStrengths[i] && now - signalStrengthTimes[i] > 60_000L) {
                signalStrengths[i] = null;
            }
        }
    }

    @Override public void stAddSample(SystemStateMonitor stateMonitor, StateReport report)
    {
        // Runs first, so stale readings are gone before any slot uses them, even when flight mode
        // then ends the sample.
        expireStaleSignals();

        if (SystemStateMonitor.getInstance().isFlightMode()) {
            return;
        }

        List<CellInfo> primaryCellInfo = null;
        // Without fine location permission primaryCellInfo stays null, and each slot then adds
        // only a signal-only record.
        if (AppHelper.checkPermission(AppHelper.Permission.ACCESS_FINE_LOCATION)) {
            // Slot 0's manager supplies the cell list that both slots share.
            primaryCellInfo = AppHelper.getTelephonyManager(0).getAllCellInfo();
            if (null == primaryCellInfo) {
                // A null list ends the whole sample with no events for either slot.
                return;
            }

            // Rebuilt on each sample; the index order decides which registered cell each slot
            // takes.
            cellSlots.clear();
            for (int i = 0; i < primaryCellInfo.size(); ++i) {
                if (primaryCellInfo.get(i).isRegistered()) {
                    cellSlots.add(i);
                }
            }
        }
        // Each slot uses its own manager and stored reading but the shared slot-0 cell list.
        for (int i = 0; i < 2; ++i) {
            addSlotSample(stateMonitor, report, i, primaryCellInfo, AppHelper.getTelephonyManager(i), signalStrengths[i]);
        }
    }

    public final void addSlotSample(final SystemStateMonitor stateMonitor, final StateReport report,
                               final int slot, final List<CellInfo> primaryCellInfo,
                               final TelephonyManager phone, final SignalStrength signalStrength) {
        // A slot without a TelephonyManager adds nothing.
        if (null == phone) {
            return;
        }

        // Without a cell list and with SIGNAL_FALLBACK_WITHOUT_CELLS set, only a signal-only
        // record is added, skipping the dual-connectivity update and neighbours.
        if (null == primaryCellInfo && BuildConfig.SIGNAL_FALLBACK_WITHOUT_CELLS) {
            final CellRecord cellRecord = signalOnlySample(slot, phone, signalStrength);
            stateMonitor.addEvent(report, cellRecord);
            return;
        }

        // Runs once per slot on the same list; each call can only add to the stored flag, as
        // setDualConnectivity ORs values.
        updateDualConnectivity(primaryCellInfo);

        CellRecord cellRecord = registeredCellSample(slot, phone, primaryCellInfo, signalStrength);
        if (null != cellRecord) {
            Log2.logDebug("NCsysStateDevCells", cellRecord.toString());
        }

        // on Samsung devices a cell level of -51 is discarded
        if (isSamsung && (null != cellRecord && cellRecord.getLevel() == -51)) {
            cellRecord = null;
        }
        // A missing or discarded cell record falls back to a signal-only record, which may itself
        // be null, and no neighbours are sent.
        if (null == cellRecord) {
            stateMonitor.addEvent(report, signalOnlySample(slot, phone, signalStrength));
            return;
        }

        stateMonitor.addEvent(report, cellRecord);

        CellSignalStrength strength = null;
        // Only the first per-technology strength is passed on, and only when
        // USE_CELL_SIGNAL_STRENGTH is set; otherwise onCellSignal gets null.
        if (BuildConfig.USE_CELL_SIGNAL_STRENGTH && null != signalStrength) {
            List<CellSignalStrength> sslist = signalStrength.getCellSignalStrengths();
            if (!sslist.isEmpty()) {
                strength = sslist.get(0);
            }
        }
        ServiceController.getInstance().onCellSignal(report.getType(), cellRecord, strength);

        // Neighbours are added after the serving record, and only when a serving record was built.
        final CellNbData collectedCells = collectNeighbours(slot, phone, primaryCellInfo);
        stateMonitor.addEvent(report, collectedCells);
    }

    /**
     * getTimestampMillis needs API 30, so older versions leave the flag untouched.
     */
    public final void updateDualConnectivity(List<CellInfo> primaryCellInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }

        if (null == primaryCellInfo || primaryCellInfo.isEmpty()) {
            return;
        }

        boolean dualConnectivity;
        boolean hasLte = false, hasNr = false;
        long lastTimestamp = -1;
        boolean hasActiveCell = false;
        // Entries are grouped by timestamp: when it changes, the flags gathered so far are pushed
        // and reset. A group counts as dual when it has an LTE primary serving and an NR secondary
        // serving cell. Example: [LTE primary t1, NR secondary t1] pushes false on the first
        // entry, then true after the loop, and the OR leaves true.
        for (CellInfo cellInfo : primaryCellInfo) {
            hasActiveCell |= cellInfo.getCellConnectionStatus() == CellInfo.CONNECTION_PRIMARY_SERVING ||
                cellInfo.getCellConnectionStatus() == CellInfo.CONNECTION_SECONDARY_SERVING;
            if (lastTimestamp != cellInfo.getTimestampMillis()) {
                lastTimestamp = cellInfo.getTimestampMillis();
                dualConnectivity = hasLte && hasNr;
                setDualConnectivity(dualConnectivity);
                hasLte = hasNr = false;
            }
            switch (cellInfo.getCellConnectionStatus()) {
            case CellInfo.CONNECTION_PRIMARY_SERVING:
                if (cellInfo instanceof CellInfoLte) {
                    hasLte = true;
                }
                break;
            case CellInfo.CONNECTION_SECONDARY_SERVING:
                if (cellInfo instanceof CellInfoNr) {
                    hasNr = true;
                }
                break;
            }
        }
        // If no entry is primary or secondary serving, the last group's result is not pushed.
        if (!hasActiveCell) {
            return;
        }

        dualConnectivity = hasLte && hasNr;
        setDualConnectivity(dualConnectivity);
    }

    /**
     * The first call stores the value directly, since the stored value is a nullable Boolean;
     * after that, values are ORed, so this method never turns a stored true back to false.
     */
    public final void setDualConnectivity(boolean dualConnectivity) {
        if (null == ServiceController.getInstance().getDualConnectivity()) {
            ServiceController.getInstance().setDualConnectivity(dualConnectivity);
        } else {
            ServiceController.getInstance().setDualConnectivity(
                ServiceController.getInstance().getDualConnectivity() || dualConnectivity);
        }
    }

    /**
     * Takes the entries after this slot's registered cell as neighbours and records them through
     * each reader's recordCellInfo into the shared ResultBuffer. The walk stops at the list end or
     * when the next index reaches maxNb; e.g. with the serving cell at index 0 and maxNb 5,
     * indexes 1 to 4 are examined.
     */
    public final CellNbData collectNeighbours(int slot, TelephonyManager phone, List<CellInfo> primaryCellInfo)
    {
        if (!assertionsOff && null == phone) {
            throw new AssertionError();
        }

        if (null == primaryCellInfo || primaryCellInfo.isEmpty()) {
            return null;
        }

        int cellIndex;
        // Same slot-to-index choice as in registeredCellSample; the two must stay in step.
        if (slot == 0) {
            cellIndex = cellSlots.get(0);
        } else if (cellSlots.getCount() == 1) {
            cellIndex = cellSlots.get(0);
        } else {
            cellIndex = cellSlots.get(1);
        }

        // ResultBuffer.INSTANCE is shared, so it is cleared before the readers record into it and
        // buildResult reads it back.
        ResultBuffer.INSTANCE.clear();
        final int maxNb = null != ServiceController.getInstance()
            ? ServiceController.getInstance().getMaxNeighbourCells() : maxNeighbourCells;

        // cells following the registered cell are taken as neighbours
        while (true) {
            final int nextIndex = cellIndex + 1;
            if (nextIndex >= primaryCellInfo.size() || nextIndex >= maxNb) {
                break;
            }
            final CellInfo cellInfo = primaryCellInfo.get(nextIndex);
            // Registered entries, entries 60 s or more old, and types with no reader are skipped,
            // but the walk still advances past them.
            if (!cellInfo.isRegistered() && nanosToAgeMillis(cellInfo.getTimeStamp()) != Integer.MIN_VALUE) {
                final CellInfoSource handler = cellHandlerFor(cellInfo);
                if (null != handler) {
                    handler.recordCellInfo(slot, phone, cellInfo);
                }
            }
            cellIndex = nextIndex;
        }
        Log2.logDebug("NCsysStateDevCells", "%d neighbours", Integer.valueOf(cellIndex));
        // The slot number is narrowed to a byte for the result.
        return ResultBuffer.INSTANCE.buildResult((byte) slot);
    }

    /**
     * Builds a record from the stored SignalStrength alone, or returns null when there is no
     * reading, isGsm is false, the list of strengths is empty, or no reader fits.
     */
    public final CellRecord signalOnlySample(int slot, TelephonyManager phone, SignalStrength signalStrength) {
        if (null == signalStrength) {
            return null;
        }

        if (!signalStrength.isGsm()) {
            return null;
        }

        // Integer.MIN_VALUE when the reading time is 60 s or more away.
        final int signalAge = millisSince(signalStrengthTimes[slot]);

        // getCellSignalStrengths needs API 29, so older versions choose the LTE builder when
        // getLteRsrp is set and the GSM builder otherwise.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (SignalStrengthUtils.getLteRsrp(signalStrength) == Short.MIN_VALUE) {
                return GsmCellReader.INSTANCE.buildLegacySignalState(slot, phone, signalStrength, signalAge);
            }
            return LteCellReader.INSTANCE.buildLegacySignalState(slot, phone, signalStrength, signalAge);
        }

        List<CellSignalStrength> sslist = signalStrength.getCellSignalStrengths();
        if (sslist.isEmpty()) {
            return null;
        }

        CellSignalStrength strength = sslist.get(0);
        final CellInfoSource handler = strengthHandlerFor(strength);
        if (null == handler) {
            return null;
        }

        return handler.buildSignalState(slot, phone, strength, signalAge);
    }

    /**
     * Picks this slot's registered cell from the shared list and builds its record, pairing it
     * with the stored signal only when the signal is newer; e.g. a cell sampled 8000 ms ago with a
     * signal 2000 ms old goes to buildCellSample, while a signal 9000 ms old is ignored.
     */
    public final CellRecord registeredCellSample(int slot, TelephonyManager phone, List<CellInfo> primaryCellInfo, SignalStrength signalStrength)
    {
        if (!assertionsOff && null == phone) {
            throw new AssertionError();
        }

        if (null == primaryCellInfo || primaryCellInfo.isEmpty()) {
            return null;
        }

        int cellIndex;
        if (slot == 0) {
            cellIndex = cellSlots.get(0);
        } else if (cellSlots.getCount() == 1) {
            cellIndex = cellSlots.get(0);
        } else {
            cellIndex = cellSlots.get(1);
        }

        // Guards against indexes from cellSlots that do not fit this list.
        if (cellIndex >= primaryCellInfo.size()) {
            return null;
        }

        final CellInfo cellInfo = primaryCellInfo.get(cellIndex);
        if (!cellInfo.isRegistered()) {
            return null;
        }

        long timestamp = cellInfo.getTimeStamp();
        // A zero timestamp is replaced by the elapsed-realtime nanos at which an equal CellInfo
        // was first seen, so an unchanged cell ages across samples while a changed one starts at
        // age 0.
        if (timestamp == 0) {
            if (!cellInfo.equals(lastCellInfo)) {
                lastCellInfo = cellInfo;
                lastCellInfoTime = SystemClock.elapsedRealtimeNanos();
            }

            timestamp = lastCellInfoTime;
        }

        final int sampleAge = nanosToAgeMillis(timestamp);
        // Cells 60 s or more old yield no record.
        if (sampleAge == Integer.MIN_VALUE) {
            return null;
        }

        final CellInfoSource handler = cellHandlerFor(cellInfo);
        if (null == handler) {
            return null;
        }

        if (signalStrength != null) {
            final int signalAge = millisSince(signalStrengthTimes[slot]);
            if (signalAge != Integer.MIN_VALUE && sampleAge > signalAge) {
                return buildCellSample(slot, phone, cellInfo, signalStrength, handler, sampleAge, signalAge);
            }
        }

        return handler.buildCellState(slot, phone, cellInfo, null, sampleAge);
    }

    /**
     * Merges a cell with a newer signal reading. Before API 29, the legacy builders are used only
     * when the signal type (LTE if getLteRsrp is set, else GSM) matches the cell's reader;
     * otherwise the result is null. From API 29, a first strength of another technology yields a
     * signal-only record in place of the cell record, and an empty strength list gives the cell
     * alone.
     */
    public final CellRecord buildCellSample(int slot, TelephonyManager phone, CellInfo cellInfo, SignalStrength signalStrength, CellInfoSource cellHandler, int sampleAge, int signalAge)
    {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (SignalStrengthUtils.getLteRsrp(signalStrength) == Short.MIN_VALUE) {
                if (cellHandler instanceof GsmCellReader) {
                    return GsmCellReader.INSTANCE.buildLegacyCellState(slot, phone, cellInfo, signalStrength, sampleAge);
                }
                return null;
            }
            if (cellHandler instanceof LteCellReader) {
                return LteCellReader.INSTANCE.buildLegacyCellState(slot, phone, cellInfo, signalStrength, sampleAge);
            }
            return null;
        }

        List<CellSignalStrength> sslist = signalStrength.getCellSignalStrengths();
        if (sslist.isEmpty()) {
            return cellHandler.buildCellState(slot, phone, cellInfo, null, sampleAge);
        }
        final CellSignalStrength strength = sslist.get(0);
        final CellInfoSource strengthHandler = strengthHandlerFor(strength);
        if (null != strengthHandler && strengthHandler != cellHandler) {
            return strengthHandler.buildSignalState(slot, phone, strength, signalAge);
        }
        // For the call in registeredCellSample this always holds, since it is checked there first.
        if (sampleAge > signalAge) {
            return cellHandler.buildCellState(slot, phone, cellInfo, strength, sampleAge);
        }
        return cellHandler.buildCellState(slot, phone, cellInfo, null, sampleAge);
    }

    /**
     * Converts an elapsedRealtime-based nanosecond time to an age in millis, with the same 60 s
     * cutoff as millisSince; e.g. a stamp of 100_000_000_000 ns at elapsedRealtime 103_500 ms
     * gives 3500.
     */
    public final int nanosToAgeMillis(long timestamp)
    {
        // timestamp is in nanoseconds since boot
        timestamp = SystemClock.elapsedRealtime() - timestamp / 1_000_000L;
        if (Math.abs(timestamp) < 60_000L) {
            return (int)timestamp;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * CDMA cells, NR cells below API 29 and any other type get no reader, so they produce no
     * record.
     */
    public final CellInfoSource cellHandlerFor(CellInfo cellInfo)
    {
        if (cellInfo instanceof CellInfoCdma) {
            return null; // ignore
        }
        if (cellInfo instanceof CellInfoGsm) {
            return GsmCellReader.INSTANCE;
        }
        if (cellInfo instanceof CellInfoLte) {
            return LteCellReader.INSTANCE;
        }
        if (cellInfo instanceof CellInfoWcdma) {
            return WcdmaCellReader.INSTANCE;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && cellInfo instanceof CellInfoNr) {
            return NrCellReader.INSTANCE;
        }
        return null;
    }

    /**
     * Maps a strength object to the reader of its technology, or null for any other type;
     * buildCellSample compares the result with the cell's reader.
     */
    public final CellInfoSource strengthHandlerFor(CellSignalStrength strength)
    {
        if (strength instanceof CellSignalStrengthGsm) {
            return GsmCellReader.INSTANCE;
        }
        if (strength instanceof CellSignalStrengthWcdma) {
            return WcdmaCellReader.INSTANCE;
        }
        if (strength instanceof CellSignalStrengthLte) {
            return LteCellReader.INSTANCE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && strength instanceof CellSignalStrengthNr) {
            return NrCellReader.INSTANCE;
        }
        return null;
    }

    /**
     * A second call does nothing until stop. Each slot with a manager registers its legacy
     * listener below API 31 or its callback from API 31, on the main executor.
     */
    @Override public void start()
    {
        if (started) {
            return;
        }

        for (int i = 0; i < 2; ++i) {
            if (null == AppHelper.getTelephonyManager(i)) {
                continue;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                AppHelper.getTelephonyManager(i).
                    listen(phoneListeners[i], PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            } else if (telephonyCallbacks != null && telephonyCallbacks[i] != null) {
                AppHelper.getTelephonyManager(i)
                    .registerTelephonyCallback(AppHelper.getApplication().getMainExecutor(), telephonyCallbacks[i]);
            }
        }

        // The refresh timer needs API 29 and fine location; on API 29 itself it also needs
        // isSamsung. It first fires after 10 s, then every 20 s, and its callbacks only log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && AppHelper.checkPermission(AppHelper.Permission.ACCESS_FINE_LOCATION)
            && !(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !isSamsung) && scanTimer == null) {
            scanTimer = new Timer();
            scanTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        AppHelper.getPrimaryTelephonyManager().requestCellInfoUpdate(
                            AppHelper.getApplication().getMainExecutor(),
                            new TelephonyManager.CellInfoCallback() {
                                @Override
                                public void onCellInfo(List<CellInfo> cellInfo) {
                                    Log2.logDebug("NCsysStateDevCells", "New cell info: " + cellInfo);
                                }
                                @Override
                                public void onError(int errorCode, Throwable detail) {
                                    Log2.logDebug("NCsysStateDevCells", "onError in cellInfoUpdateRequest - errorCode = " + errorCode);
                                }
                            });
                        if (AppHelper.getTelephonyManager(1) != null) {
                            AppHelper.getTelephonyManager(1).requestCellInfoUpdate(
                                AppHelper.getApplication().getMainExecutor(),
                                new TelephonyManager.CellInfoCallback() {
                                    @Override
                                    public void onCellInfo(List<CellInfo> cellInfo) {
                                        Log2.logDebug("NCsysStateDevCells", "New cell info: " + cellInfo);
                                    }
                                    @Override
                                    public void onError(int errorCode, Throwable detail) {
                                        Log2.logDebug("NCsysStateDevCells", "onError in cellInfoUpdateRequest - errorCode = " + errorCode);
                                    }
                                });
                        }
                    } catch (Exception e) {
                        // Exceptions are caught inside the task so that one failing tick does not
                        // end the Timer's thread.
                        Log2.logDebug("NCsysStateDevCells", "Error in cellInfoUpdateRequest - " + e.getLocalizedMessage());
                    }
                }
            }, 10_000, 20_000);
        }
        // Set even when no slot had a manager.
        started = true;
    }

    /**
     * Cancels the timer and clears the legacy listeners and callbacks for slots that have a
     * TelephonyManager.
     */
    @Override public void stop()
    {
        if (!started) {
            return;
        }
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        // Legacy listeners are cleared on every API level; callbacks are unregistered only from
        // API 31.
        for (int i = 0; i < 2; ++i) {
            if (null == AppHelper.getTelephonyManager(i)) {
                continue;
            }
            AppHelper.getTelephonyManager(i).
                listen(phoneListeners[i], PhoneStateListener.LISTEN_NONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && telephonyCallbacks != null && telephonyCallbacks[i] != null) {
                AppHelper.getTelephonyManager(i).unregisterTelephonyCallback(telephonyCallbacks[i]);
            }
        }
        started = false;
    }

    /**
     * Listener for one slot from API 31; it shares signalStrengths and signalStrengthTimes with
     * LegacyStateListener and has the same signal handling.
     */
    public final class CallbackStateListener extends TelephonyCallback
        implements TelephonyCallback.SignalStrengthsListener, TelephonyCallback.ServiceStateListener {
        public final int slot;

        public CallbackStateListener(int slot) {
            this.slot = slot;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            Log2.logDebug("NCsysStateDevCells", "Service state update on TelephonyCallback!");
            ServiceController.getInstance().onServiceState(slot, serviceState);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            if (null == signalStrength) {
                return;
            }

            // Repeats of the stored reading only refresh its time.
            if (signalStrength.equals(signalStrengths[slot])) {
                signalStrengthTimes[slot] = System.currentTimeMillis();
                return;
            }

            Log2.logDebug("NCsysStateDevCells", "New SS update on SignalStrengthsListener for slot " + slot);
            signalStrengths[slot] = signalStrength;
            signalStrengthTimes[slot] = System.currentTimeMillis();
            // A new reading updates dual connectivity, ServiceController, a timed-test trigger and
            // SystemStateMonitor, in that order; repeated readings skip all of these.
            SignalStrengthUtils.updateDualConnectivity(signalStrength);
            ServiceController.getInstance().onSignalStrength(slot, signalStrength);
            ServiceController.getInstance().triggerTimedTest();
            SystemStateMonitor.getInstance().setSignalStrength(signalStrength);
        }
    }


    /**
     * Listener for one slot below API 31, registered by start for service-state and
     * signal-strength events.
     */
    public final class LegacyStateListener extends PhoneStateListener
    {
        public final int slot;

        public LegacyStateListener(int slot)
        {
            this.slot = slot;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState)
        {
            Log2.logDebug("NCsysStateDevCells", "Service state update on PhoneStateListener!");
            ServiceController.getInstance().onServiceState(slot, serviceState);
        }

        @Override
        public void onCellLocationChanged(CellLocation cellLocation)
        {
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength)
        {
            if (null == signalStrength) {
                return;
            }

            // An equal reading only refreshes its time, which keeps it from expiring.
            if (signalStrength.equals(signalStrengths[slot])) {
                signalStrengthTimes[slot] = System.currentTimeMillis();
                return;
            }

            Log2.logDebug("NCsysStateDevCells", "New SS update on PhoneStateListener for slot " + slot);
            signalStrengths[slot] = signalStrength;
            signalStrengthTimes[slot] = System.currentTimeMillis();
            SignalStrengthUtils.updateDualConnectivity(signalStrength);
            ServiceController.getInstance().onSignalStrength(slot, signalStrength);
            ServiceController.getInstance().triggerTimedTest();
            SystemStateMonitor.getInstance().setSignalStrength(signalStrength);
        }
    }
}
