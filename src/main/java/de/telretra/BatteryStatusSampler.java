package de.telretra;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import de.ralvenex.data.impl.BatteryData;
import de.ralvenex.data.impl.DeviceConstants;
import de.ralvenex.data.impl.StateReport;

/**
 * This class implements a sampling object for the battery status.
 */
public final class BatteryStatusSampler extends SampleListenerAdapter implements DeviceConstants {
    /**
     * A single shared sampler, so lastSample is shared across all callers.
     */
    public static final BatteryStatusSampler INSTANCE = new BatteryStatusSampler();

    public BatteryData lastSample;

    public static BatteryStatusSampler getInstance() {
        return INSTANCE;
    }

    /**
     * Build a sample for this category.
     *
     * @return Battery data collected.
     */
    public final BatteryData buildSample(final StateReport iReport) {
        // Passing a null receiver returns the sticky battery broadcast without registering
        // anything. The result may be null, which each parse method maps to null or
        // Short.MIN_VALUE.
        Intent theIntent = AppHelper.getApplication().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        final BatteryHealth theHealth = parseHealth(theIntent);
        final PlugType theType = parsePlugged(theIntent);
        short theCapacity = parseLevel(theIntent);
        BatteryStatus theStatus = parseStatus(theIntent);
        // The platform reported no recognised status, yet the level is 100 and a charger is
        // attached, so the battery is treated as full.
        if (theStatus == null && theCapacity == 100 && theType != null)
            theStatus = BatteryStatus.FULL;
        final boolean thePowerSaving = AppHelper.isPowerSaveMode();
        return new BatteryData(theCapacity, theStatus, theHealth, theType, thePowerSaving);
    }

    public final BatteryHealth parseHealth(final Intent iIntent) {
        if (iIntent == null)
            return null;
        BatteryHealth[] theHealths = BatteryHealth.values();
        final int theOrdinal = iIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        // The platform health codes start at 1, so code n maps to constant n-1. Only codes 1 to
        // length are accepted; a missing extra (-1) and any other value give null.
        return (theOrdinal > 0 && theOrdinal <= theHealths.length) ? theHealths[theOrdinal - 1] : null;
    }

    public BatteryData getLastSample() {
        return lastSample;
    }

    /**
     * Add current battery data to a system state report.
     *
     * @param iMonitor Monitor to add to.
     * @param iReport  Report to add to.
     */
    @Override
    public void stAddSample(final SystemStateMonitor iMonitor, final StateReport iReport) {
        // Stored before the event is added, so getLastSample returns the sample that was just
        // reported.
        lastSample = buildSample(iReport);
        iMonitor.addEvent(iReport, lastSample);
    }

    /**
     * Obtain current battery level in percent.
     *
     * @return Current battery level.
     */
    public final short parseLevel(final Intent iIntent) {
        if (iIntent == null)
            return Short.MIN_VALUE;
        int theLevel = iIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int theScale = iIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scales the raw level to percent: a level of 45 on a scale of 50 gives 90. A missing
        // intent or level gives Short.MIN_VALUE.
        return theLevel >= 0 ? (short)((theLevel * 100) / theScale) : Short.MIN_VALUE;
    }

    public final PlugType parsePlugged(final Intent iIntent) {
        if (iIntent == null)
            return null;
        final int thePlugged = iIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        if (thePlugged == BatteryManager.BATTERY_PLUGGED_AC)
            return PlugType.AC;
        if (thePlugged == BatteryManager.BATTERY_PLUGGED_USB)
            return PlugType.USB;
        if (thePlugged == BatteryManager.BATTERY_PLUGGED_WIRELESS)
            return PlugType.WIRELESS;
        // Unplugged (0), a missing extra and any other plug code all give null.
        return null;
    }

    /**
     * Obtain current charge status.
     *
     * @return Current battery charge status.
     */
    public final BatteryStatus parseStatus(final Intent iIntent) {
        if (iIntent == null)
            return null;
        final BatteryStatus[] theStates = BatteryStatus.values();
        final int theOrdinal = iIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Same mapping as health: platform code n maps to constant n-1, for codes 1 to length
        // only.
        return theOrdinal > 0 && theOrdinal <= theStates.length ? theStates[theOrdinal - 1] : null;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
