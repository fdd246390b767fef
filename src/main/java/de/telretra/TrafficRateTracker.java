/*
 * Measures traffic per interval in kilobytes, for mobile data and for all other traffic (total
 * minus mobile), from device-wide TrafficStats counters. Each sample method takes the difference
 * from the previous reading, writes the whole-kilobyte delta into the given Snapshot, stores the
 * new reading and returns a rate in kilobytes per second over the time since lastSampleTime.
 */
package de.telretra;

import android.net.TrafficStats;

public abstract class TrafficRateTracker extends Snapshot {

    // -------------------------------------------------------------------------------------------
    // Traffic data
    // -------------------------------------------------------------------------------------------


    public float sampleMobileRx(Snapshot sample, long now) {

        // -1 if the statistic is not supported
        final float currentMobileRxKb = TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ?
                                        0 :
                                        TrafficStats.getMobileRxBytes() / 1024;
        // The byte counter is divided by 1024 in long arithmetic before becoming a float, so
        // partial kilobytes are dropped. For example, 5,000 bytes becomes 4 KB. An unsupported
        // counter counts as 0.
        final float deltaMobileRxKb = currentMobileRxKb - prevMobileRxKb;

        // For example, if the previous reading was 100 KB, the current one is 160 KB and 2,000 ms
        // have passed, the rate is 1000 × 60 / 2000 = 30 KB/s.
        final float rate = 1000f * deltaMobileRxKb / (now - lastSampleTime);
        sample.setMobileRx((int) deltaMobileRxKb);

        // The stored reading becomes the baseline for the next call's delta.
        prevMobileRxKb = currentMobileRxKb;

        return rate;
    }

    public float sampleMobileTx(Snapshot sample, long now) {

        // -1 if the statistic is not supported
        final float currentMobileTxKb = TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED ?
                                        0 :
                                        TrafficStats.getMobileTxBytes() / 1024;
        final float deltaMobileTxKb = currentMobileTxKb - prevMobileTxKb;

        final float rate = 1000f * deltaMobileTxKb / (now - lastSampleTime);
        sample.setMobileTx((int) deltaMobileTxKb);

        prevMobileTxKb = currentMobileTxKb;

        return rate;
    }

    public float sampleOtherRx(Snapshot sample, long now) {

        final float currentOtherRxKb = otherRxKb();
        final float deltaOtherRxKb = currentOtherRxKb - prevOtherRxKb;

        final float rate = 1000f * deltaOtherRxKb / (now - lastSampleTime);
        sample.setOtherRx((int) deltaOtherRxKb);

        prevOtherRxKb = currentOtherRxKb;

        return rate;
    }

    public float sampleOtherTx(Snapshot sample, long now) {

        final float currentOtherTxKb = otherTxKb();
        final float deltaOtherTxKb = currentOtherTxKb - prevOtherTxKb;

        final float rate = 1000f * deltaOtherTxKb / (now - lastSampleTime);
        sample.setOtherTx((int) deltaOtherTxKb);

        prevOtherTxKb = currentOtherTxKb;

        return rate;
    }

    private static long otherRxKb() {
        // Yields 0 when either counter is unsupported; otherwise it takes the total minus the
        // mobile bytes, truncated to whole kilobytes.
        return TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ||
               TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED ?
               0 :
               (TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes()) / 1024;
    }

    private static long otherTxKb() {
        return TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED ||
               TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED ?
               0 :
               (TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes()) / 1024;
    }

    /**
     * The baselines are captured when the instance is created, so the first sample covers traffic
     * since construction.
     */
    public float prevOtherTxKb = otherTxKb();

    /**
     * An unsupported counter returns -1, and -1 / 1024L truncates to 0, which matches the 0 the
     * sample methods use.
     */
    public float prevMobileRxKb = TrafficStats.getMobileRxBytes() / 1024L;

    public float prevMobileTxKb = TrafficStats.getMobileTxBytes() / 1024L;

    public float prevOtherRxKb = otherRxKb();

    public long lastSampleTime = System.currentTimeMillis();

}
