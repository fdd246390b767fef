package de.telretra;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.SparseArray;

import com.google.android.gms.location.DetectedActivity;

import java.io.File;
import java.util.List;

import de.ralvenex.data.impl.DeviceConstants.ActivityType;

/**
 * SIM, operator, cell and activity lookups the samplers share.
 */
public final class ActivityMapper {

    private static TelephonyManager slot(int slot) {
        try {
            return AppHelper.getTelephonyManager(slot);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getMcc(int slot) { return PlmnUtils.getMcc(mccMncOf(slot(slot))); }

    public static String getMnc(int slot) {
        final String plmn = mccMncOf(slot(slot));
        return plmn == null || plmn.length() < 4 ? null : plmn.substring(3);
    }

    public static String getOperatorName(int slot) {
        final TelephonyManager tm = slot(slot);
        return tm == null ? null : tm.getSimOperatorName();
    }

    @SuppressWarnings("MissingPermission")
    public static String getImsi(int slot) {
        final TelephonyManager tm = slot(slot);
        try {
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getPhoneNumber(int slot) {
        final TelephonyManager tm = slot(slot);
        try {
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** SIM state of the slot as its name (READY, ABSENT, ...). */
    public static String getSimState(int slot) {
        final TelephonyManager tm = slot(slot);
        if (tm == null) return null;
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT: return "ABSENT";
            case TelephonyManager.SIM_STATE_READY: return "READY";
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: return "PIN_REQUIRED";
            case TelephonyManager.SIM_STATE_PUK_REQUIRED: return "PUK_REQUIRED";
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED: return "NETWORK_LOCKED";
            default: return "UNKNOWN";
        }
    }

    private static String mccMncOf(TelephonyManager tm) {
        if (tm == null) return null;
        final String plmn = tm.getSimOperator();
        return plmn == null || plmn.isEmpty() ? null : plmn;
    }

    public static String mccOf(TelephonyManager tm) {
        final String plmn = tm == null ? null : tm.getNetworkOperator();
        return plmn == null || plmn.length() < 3 ? null : plmn.substring(0, 3);
    }

    public static String mncOf(TelephonyManager tm) {
        final String plmn = tm == null ? null : tm.getNetworkOperator();
        return plmn == null || plmn.length() < 4 ? null : plmn.substring(3);
    }

    @SuppressWarnings("MissingPermission")
    public static Technology networkName(TelephonyManager tm, int subId) {
        if (tm == null) return Technology.unknown;
        try {
            return Technology.fromCode(tm.getDataNetworkType());
        } catch (SecurityException e) {
            return Technology.unknown;
        }
    }

    public static Technology fromTelephony(TelephonyManager tm, int connectivityType) { return networkName(tm, connectivityType); }

    /** Radio technology of the default data connection, null when it runs over Wi-Fi. */
    public static Technology currentOperator() {
        final Connection c = NetworkInfo.currentTransport();
        if (c == Connection.WIFI) return null;
        return c == Connection.CELLULAR ? networkName(AppHelper.getPrimaryTelephonyManager(), 0) : Technology.unknown;
    }

    public static Connection currentNetworkType() { return NetworkInfo.currentTransport(); }

    public static Connection currentNetwork() { return NetworkInfo.currentTransport(); }

    public static int cellIdOf(CellLocation location) {
        return location instanceof GsmCellLocation ? ((GsmCellLocation) location).getCid() : Integer.MIN_VALUE;
    }

    public static int lacOf(CellLocation location) {
        return location instanceof GsmCellLocation ? ((GsmCellLocation) location).getLac() : Integer.MIN_VALUE;
    }

    public static ActivityType toActivityType(DetectedActivity activity) {
        if (activity == null) return ActivityType.UNKNOWN;
        switch (activity.getType()) {
            case DetectedActivity.IN_VEHICLE: return ActivityType.IN_VEHICLE;
            case DetectedActivity.ON_BICYCLE: return ActivityType.ON_BICYCLE;
            case DetectedActivity.ON_FOOT: return ActivityType.ON_FOOT;
            case DetectedActivity.STILL: return ActivityType.STILL;
            case DetectedActivity.TILTING: return ActivityType.TILTING;
            case DetectedActivity.WALKING: return ActivityType.WALKING;
            case DetectedActivity.RUNNING: return ActivityType.RUNNING;
            default: return ActivityType.UNKNOWN;
        }
    }

    /**
     * Day stamp of a daily file named prefix_device_day.nq2 (the day in units of 100000 ms), 0 when
     * the name holds none.
     */
    public static long fileTimestamp(File file) {
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        final int us = name.lastIndexOf('_', dot < 0 ? name.length() : dot);
        try {
            return Long.parseLong(name.substring(us + 1, dot < 0 ? name.length() : dot)) * 100000L;
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    public static SparseArray<String> newUidNameMap() { return new SparseArray<>(); }

    /** Fills the map with the package name of each installed app's uid; returns the uids. */
    public static int[] loadUidNames(SparseArray<String> map) {
        final PackageManager pm = AppHelper.getApplication().getPackageManager();
        final List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo info : apps) {
            map.put(info.uid, info.packageName);
        }
        final int[] uids = new int[map.size()];
        for (int i = 0; i < uids.length; i++) uids[i] = map.keyAt(i);
        return uids;
    }

    /** Whether two labels are alike: a normalized edit distance below one third. */
    public static boolean matches(StringScorer scorer, String a, String b) {
        return scorer.score(a, b) < 1.0 / 3;
    }

    private ActivityMapper() { }
}
