package de.telretra;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Diffs the traffic counters of each report against the last committed snapshot, which is kept in
 * a SerialStore across restarts.
 */
public final class TrafficSampler extends SampleListenerAdapter
{
    private static final boolean assertionsOff = true;
    public final SerialStore snapshotCache;
    public boolean started;
    /**Holder prior to saving*/
    public TrafficStatsHelper.TrafficSnapshot pendingSnapshot;
    /**should be based on value retrieved from disk at {@link #start()}*/
    public TrafficStatsHelper.TrafficSnapshot lastSnapshot;

    public TrafficSampler()
    {
        // 5 * 3600000 is 18,000,000, which is five hours if counted in milliseconds.
        snapshotCache = new SerialStore("NCsysStateDevTraffic", 5 * 3600000);
    }

    public de.ralvenex.data.impl.TrafficData sampleTraffic(long timestamp)
    {
        final long /*bytes*/ totalRx = TrafficStats.getTotalRxBytes();
        final long /*bytes*/ totalTx = TrafficStats.getTotalTxBytes();
        final long /*bytes*/ totalMobileRx = TrafficStats.getMobileRxBytes();
        final long /*bytes*/ totalMobileTx = TrafficStats.getMobileTxBytes();
        // A negative total means TrafficStats is unsupported. Both snapshots are dropped so that a
        // later sample starts without a baseline.
        if (totalRx < 0)
        {// not supported
            pendingSnapshot = null;
            lastSnapshot = null;
            return null;
        }

        // if supported add package details:
        SparseArray<String> uidToNameMap = ActivityMapper.newUidNameMap();
        ActivityMapper.loadUidNames(uidToNameMap);
        Map<String, TrafficStatsHelper.TrafficDetails> packages = TrafficStatsHelper.readPackageDetails(uidToNameMap);
        TrafficStatsHelper.TrafficSnapshot snapshot = new TrafficStatsHelper.TrafficSnapshot(
            timestamp, totalRx, totalTx, totalMobileRx, totalMobileTx, lastSnapshot, packages);
        // Kept as pending; it only becomes the baseline in stSampleFinish(true), so a failed
        // report leaves the baseline unchanged.
        pendingSnapshot = snapshot;
        TrafficStatsHelper.TrafficSnapshot prev = this.lastSnapshot;
        // The first sample after start or a reset returns null but still prepares a baseline.
        if (prev == null)
            return null;
        // Rounded to whole seconds, so 1499 ms gives 1 and 400 ms gives 0.
        int duration = (int) Math.round(0.001 * (snapshot.timestamp - prev.timestamp));
        // An equal or earlier timestamp yields no data.
        if (snapshot.timestamp <= prev.timestamp)
            return null;
        // After the check above the difference is positive, so this always gives 1.
        if (duration == 0)// avoid a zero duration
            duration = (snapshot.timestamp - prev.timestamp) > 0 ? 1 : -1;

        // A counter reset gives a negative delta and therefore NaN. Both directions are then set
        // to NaN together.
        float allRx = TrafficStatsHelper.bytesToKbOrNaN(snapshot.allRx - prev.allRx);
        float allTx = TrafficStatsHelper.bytesToKbOrNaN(snapshot.allTx - prev.allTx);
        if (Float.isNaN(allRx) || Float.isNaN(allTx))
        {// set both to NaN:
            allRx = allTx = Float.NaN;
        }
        // A zero mobile counter in either snapshot makes both mobile deltas NaN.
        boolean invalid = prev.mobileRx == 0 || prev.mobileTx == 0
            || snapshot.mobileRx == 0 || snapshot.mobileTx == 0;
        float mobileRx = invalid ? Float.NaN : TrafficStatsHelper.bytesToKbOrNaN(snapshot.mobileRx - prev.mobileRx);
        float mobileTx = invalid ? Float.NaN : TrafficStatsHelper.bytesToKbOrNaN(snapshot.mobileTx - prev.mobileTx);

        if (Float.isNaN(mobileRx) || Float.isNaN(mobileTx))
        {
            mobileRx = mobileTx = Float.NaN;
        }
        de.ralvenex.data.impl.TrafficData data = new de.ralvenex.data.impl.TrafficData(duration, allRx, allTx, mobileRx, mobileTx, totalRx, totalTx, totalMobileRx, totalMobileTx);
        // A package that is new since the previous snapshot has no previous details. detailsEqual
        // treats it as equal, so it is skipped.
        if (snapshot.packages != null && prev.packages != null)
        {
            for (Map.Entry<String, TrafficStatsHelper.TrafficDetails> entry : snapshot.packages.entrySet())
            {
                final TrafficStatsHelper.TrafficDetails detCurr = entry.getValue();
                final TrafficStatsHelper.TrafficDetails detPrev = prev.packages.get(entry.getKey());
                if (TrafficStatsHelper.detailsEqual(detPrev, detCurr))
                    continue;
                // Per-package deltas clamp at 0 instead of becoming NaN.
                de.ralvenex.data.impl.TrafficEntry nctd = new de.ralvenex.data.impl.TrafficEntry(detCurr.packageName,
                        TrafficStatsHelper.bytesToKb(detCurr.wifiRx - detPrev.wifiRx),
                        TrafficStatsHelper.bytesToKb(detCurr.wifiTx - detPrev.wifiTx),
                        TrafficStatsHelper.bytesToKb(detCurr.mobileRx - detPrev.mobileRx),
                        TrafficStatsHelper.bytesToKb(detCurr.mobileTx - detPrev.mobileTx));
                data.getEntries().add(nctd);
            }
        }
        return data;
    }

    @Override
    public void closingFile(DataWriter w, long startTime, long endTime) throws DataStreamException.StructureWriteException
    {
        if (!AppHelper.checkPermission(AppHelper.Permission.PACKAGE_USAGE_STATS))
            return;
        String subscriberId = AppHelper.getPrimaryTelephonyManager().getSubscriberId();
        SparseArray<String> uidToNameMap = ActivityMapper.newUidNameMap();
        int[] uids = ActivityMapper.loadUidNames(uidToNameMap);
        NetworkStatsManager networkStatsManager = AppHelper.getNetworkStatsManager();

        // Shared by all uids, so buckets from one uid are reused for the next.
        List<NetworkStats.Bucket> bucketPool = new ArrayList<NetworkStats.Bucket>(100);

        try
        {
            for (final int uid : uids)
            {
                Map<String, NetworkStats.Bucket> wifiBuckets = TrafficStatsHelper.queryBuckets(
                    bucketPool, networkStatsManager, ConnectivityManager.TYPE_WIFI, null, startTime, endTime, uid);
                Map<String, NetworkStats.Bucket> mobileBuckets = TrafficStatsHelper.queryBuckets(
                    bucketPool, networkStatsManager, ConnectivityManager.TYPE_MOBILE, subscriberId, startTime, endTime, uid);

                // The TreeSet merges the keys of both maps and sorts them as strings. Timestamps
                // with the same digit count sort chronologically.
                Set<String> bucketTimes = new TreeSet<String>();
                bucketTimes.addAll(wifiBuckets.keySet());
                bucketTimes.addAll(mobileBuckets.keySet());

                for (String bucketTime : bucketTimes)
                {
                    NetworkStats.Bucket wifiBucket = wifiBuckets.get(bucketTime);
                    NetworkStats.Bucket mobileBucket = mobileBuckets.get(bucketTime);
                    // At least one bucket exists, because each key came from one of the two maps.
                    NetworkStats.Bucket cmpBucket = wifiBucket == null ? mobileBucket : wifiBucket;
                    if (!assertionsOff && cmpBucket == null) throw new AssertionError();
                    long bucketStart = cmpBucket.getStartTimeStamp();
                    long bucketEnd = cmpBucket.getEndTimeStamp();
                    float wifiRx = wifiBucket == null? 0 : TrafficStatsHelper.bytesToKb(wifiBucket.getRxBytes());
                    float wifiTx = wifiBucket == null? 0 : TrafficStatsHelper.bytesToKb(wifiBucket.getTxBytes());
                    float mobileRx = mobileBucket == null? 0 : TrafficStatsHelper.bytesToKb(mobileBucket.getRxBytes());
                    float mobileTx = mobileBucket == null? 0 : TrafficStatsHelper.bytesToKb(mobileBucket.getTxBytes());
                    TrafficRecord record = new TrafficRecord(uidToNameMap.get(uid), bucketStart, bucketEnd, wifiRx, wifiTx, mobileRx, mobileTx);
                    w.writeObject(record);
                }
                TrafficStatsHelper.recycleBuckets(bucketPool, wifiBuckets);
                TrafficStatsHelper.recycleBuckets(bucketPool, mobileBuckets);
            }
        }
        catch (SecurityException eSec) {
            Log2.logWarning("NCsysStateDevTraffic", eSec);
        }
    }

    @Override
    public void stAddSample(SystemStateMonitor monitor, de.ralvenex.data.impl.StateReport state)
    {
        monitor.addEvent(state, sampleTraffic(state.getTime()));
    }

    @Override
    public void stSampleFinish(boolean success)
    {
        if (success)
        {
            // Commits the pending snapshot as the baseline and persists it. On failure, the
            // previous baseline stays.
            lastSnapshot = pendingSnapshot;
            snapshotCache.write(pendingSnapshot);
        }
        pendingSnapshot = null;
    }

    @Override
    public void start()
    {
        if (started)
            return;
        started = true;
        stPrepare();
        // Restores the persisted baseline, so the first sample after a restart can already produce
        // a delta.
        lastSnapshot = (TrafficStatsHelper.TrafficSnapshot) snapshotCache.read();
    }

    @Override
    public void stop()
    {
        if (!started)
            return;
        started = false;
        pendingSnapshot = lastSnapshot = null;
        // Cleared so that a stale baseline is not read by the next start().
        snapshotCache.clear();
    }
}
