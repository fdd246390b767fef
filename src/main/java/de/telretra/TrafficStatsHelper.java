package de.telretra;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.util.SparseArray;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads per-package byte counters from the xt_qtaguid stats file and compares counters between
 * snapshots.
 */
public abstract class TrafficStatsHelper
{
    /**
     * Constant true, so every assertion check in this class is skipped.
     */
    private static final boolean assertionsOff = true;

    /**
     * Byte counters summed per package. Only wlan* devices count as wifi and only rmnet* devices
     * count as mobile; other devices add nothing.
     */
    public static final class TrafficDetails implements Serializable
    {
        public final String packageName;
        /** only data traffic via mobile radio */
        public long /*ByteSize*/ mobileRx, mobileTx;
        public long /*ByteSize*/ wifiRx, wifiTx;

        public TrafficDetails(String packageName)
        {
            this.packageName = packageName;
            mobileRx = mobileTx = 0;
            wifiRx = wifiTx = 0;
        }

        @Override
        public String toString()
        {
            StringBuilder b = new StringBuilder(1000);
            b.append("Details: ").append(packageName).append('\n');
            b.append("Mob R/T=[").append(mobileRx).append(',').append(mobileTx).append("],");
            b.append("\nWiFi R/T=[").append(wifiRx).append(',').append(wifiTx).append(']');
            return b.toString();
        }
    }

    public static final class TrafficSnapshot implements Serializable
    {
        public final long /*Timestamp*/ timestamp;
        public final long /*ByteSize*/ allRx, allTx;
        /** only data traffic via mobile radio */
        public final long /*ByteSize*/ mobileRx, mobileTx;
        public final Map<String, TrafficDetails> packages;

        /**
         * Creates a traffic snapshot; the mobile values are taken from the previous snapshot if both given ones are not positive.
         * 
         * @param timestamp
         * @param allRx --> see field description.
         * @param allTx --> see field description.
         * @param mobileRx --> see field description.
         * @param mobileTx --> see field description.
         * @param prevSnapshot snapshot from which to read the mobile values in case of failure. Maybe null.
         * @param packages see field description. Maybe null.
         */
        public TrafficSnapshot(long timestamp, long allRx, long allTx, long mobileRx, long mobileTx,
                TrafficSnapshot prevSnapshot
                , Map<String, TrafficDetails> packages)
        {
            // Falls back only when a previous snapshot exists and neither value is positive. With
            // mobileRx=0, mobileTx=-1 and previous 500/200, the result is 500/200. If one value is
            // positive, both are kept as given.
            boolean validMobile = prevSnapshot == null || mobileRx > 0 || mobileTx > 0;
            this.timestamp = timestamp;
            this.allRx = allRx;
            this.allTx = allTx;
            this.mobileRx = validMobile ? mobileRx :  prevSnapshot.mobileRx;
            this.mobileTx = validMobile ? mobileTx :  prevSnapshot.mobileTx;
            this.packages = packages;
        }

        @Override
        public String toString()
        {
            StringBuilder b = new StringBuilder(1000);
            b.append("Data: st=").append(new Date(timestamp)).append('\n');
            b.append("Mob R/T=[").append(mobileRx).append(',').append(mobileTx).append("],");
            b.append("\nAll R/T=[").append(allRx).append(',').append(allTx).append(']');
            return b.toString();
        }
    }

    public static final File XT_STATS_FILE = new File("/proc/net/xt_qtaguid/stats");
    /**
     * Checked once at class load; a later change in readability is not seen.
     */
    public static final boolean statsReadable = XT_STATS_FILE.canRead();
    /**
     * Cleared after the first parse warning, so only one bad line is logged until it is set back
     * to true.
     */
    public static boolean logParseError = true;

    public static float bytesToKb(long bytes)
    {
        // A negative delta, for example after a counter reset, clamps to 0. So 2048 gives 2.0 and
        // -100 gives 0.
        return Math.max(0f, bytes / 1024f);
    }

    /**
     * Unlike bytesToKb, a negative delta becomes NaN instead of 0.
     */
    public static float bytesToKbOrNaN(long bytes) {
        if (bytes < 0) return Float.NaN;
        return bytes / 1024f;
    }

    public static boolean detailsEqual(TrafficDetails d1, TrafficDetails d2) {
        if (d1 == null || d2 == null) return true; // missing details count as equal
        if (!assertionsOff && !d1.packageName.equals(d2.packageName)) throw new AssertionError();
        return d1.wifiRx == d2.wifiRx && d1.mobileRx == d2.mobileRx && d1.wifiTx == d2.wifiTx && d1.mobileTx == d2.mobileTx;
    }

    /**
     * Reads details of traffic by package names.
     *
     * @param uidToNameMap map from uid to package names, previously read and passed as argument.
     * @return Map of package names to their traffic info, or null. The LO device is ignored.
     */
    public static Map<String, TrafficDetails> readPackageDetails(SparseArray<String> uidToNameMap)
    {
        if (!assertionsOff && uidToNameMap == null) throw new AssertionError();

        // Stays null when the file is unreadable or the read fails, so callers get null rather
        // than an empty map.
        Map<String, TrafficDetails> stats = null;
        if (statsReadable)
        {
            try
            {
                String xtStats = FxTools.readTextFile(XT_STATS_FILE.getAbsolutePath());
                stats = parseXtStats(xtStats, uidToNameMap);
            }
            catch (ErrorException eIO) {
                Log2.logError("NCsysHlpData", eIO);
            }
        }
        return stats;
    }

    public static Map<String, TrafficDetails> parseXtStats(String xtStats, SparseArray<String> uidToNameMap)
    {
        if (!assertionsOff && uidToNameMap == null) throw new AssertionError();
        // Null or empty text gives null, not an empty map.
        if (FxTools.isEmptyString(xtStats)) return null;
        Map<String, TrafficDetails> xtBytes = new HashMap<String, TrafficStatsHelper.TrafficDetails>();
        ImmutableArray lines = StringUtils.split(xtStats);
        StringArray row = new StringArray();

        for (int i = 1; i < lines.size(); ++i)// skip first line
        {
            String line = (String) lines.get(i);
            if (FxTools.isEmptyString(line)) continue;
            try
            {
                StringUtils.splitInto(row, line, " \t");
                // Only rows with exactly 21 columns are used; other rows are skipped without a
                // log.
                if (row.size() != 21) continue;
                String device = row.get(1);
                // Column 3 holds the uid. A non-numeric value throws and is caught below.
                int id = Integer.parseInt(row.get(3));
                String name = uidToNameMap.get(id);
                // In that case the key takes the form "[null 10123]" for uid 10123.
                if (FxTools.hasNoWhitespace(name)) name = String.format(Locale.ROOT, "[null %d]", id);
                // Rows of the same package across devices and tags are summed into one entry.
                TrafficDetails details = xtBytes.get(name);
                if (details == null)
                {
                    details = new TrafficDetails(name);
                    xtBytes.put(name, details);
                }
                accumulateLine(details, row);
            } catch (Throwable e) {
                if (!logParseError) continue;
                logParseError = false;
                Log2.logWarning("NCsysHlpData", "xtReadPackageTrafficDetails: %s", line);
            }
        }
        return xtBytes;
    }

    /**
     * Keys are "start-end" timestamps, for example "1000-2000". A later bucket with the same key
     * replaces the earlier one in the map. Returns null on any failure.
     */
    public static Map<String, NetworkStats.Bucket> queryBuckets(List<NetworkStats.Bucket> pool, NetworkStatsManager networkStatsManager,
        int networkType, String subscriberId, long startTime, long endTime, int uid)
    {
        try
        {
            // A null subscriber id is replaced by an empty string before querying.
            if (subscriberId == null) subscriberId = "";
            NetworkStats queriedDetails = networkStatsManager.queryDetailsForUid(
                networkType, subscriberId, startTime, endTime, uid);
            Map<String, NetworkStats.Bucket> queriedBuckets = new HashMap<String, NetworkStats.Bucket>();
            while (queriedDetails.hasNextBucket())
            {
                NetworkStats.Bucket bucket = obtainBucket(pool);
                queriedDetails.getNextBucket(bucket);
                queriedBuckets.put(Long.toString(bucket.getStartTimeStamp()) + '-' + Long.toString(bucket.getEndTimeStamp()), bucket);
            }
            queriedDetails.close();
            return queriedBuckets;
        }
        catch (Throwable e) {
            if (!assertionsOff) throw new AssertionError();
        }
        return null;
    }

    /**
     * Reuses the last pooled bucket; getNextBucket overwrites its fields.
     */
    public static NetworkStats.Bucket obtainBucket(List<NetworkStats.Bucket> pool) {
        if (pool.isEmpty()) {
            return new NetworkStats.Bucket();
        }
        return pool.remove(pool.size() - 1);
    }

    /**
     * Hands every bucket of the map back to the pool, so the map's buckets must not be read
     * afterwards.
     */
    public static void recycleBuckets(List<NetworkStats.Bucket> pool, Map<String, NetworkStats.Bucket> queriedBuckets) {
        pool.addAll(queriedBuckets.values());
    }

    /**
     * Loopback rows are ignored. Columns 5 and 7 hold the received and sent bytes.
     */
    public static void accumulateLine(final TrafficDetails details, final StringArray row)
    {
        final String dev = row.get(1);
        if ("lo".equals(dev))
            return;
        long /*ByteSize*/ rx = Long.parseLong(row.get(7 - 2));
        long /*ByteSize*/ tx = Long.parseLong(row.get(9 - 2));
        if (dev.startsWith("wlan"))
        {
            details.wifiRx += rx;
            details.wifiTx += tx;
        }
        else if (dev.startsWith("rmnet"))
        {
            details.mobileRx += rx;
            details.mobileTx += tx;
        }
    }
}
