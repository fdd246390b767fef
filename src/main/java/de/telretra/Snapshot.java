/*
 * Data holder for received and transmitted counts split into mobile and other, plus a duration, a
 * network technology, a start time and a session start. Each field has a matching getter and
 * setter.
 */
package de.telretra;

/**
 * Mutable holder with public fields. Accessors neither validate nor copy. networkType is null until
 * set, and counts and times start at 0.
 */
public class Snapshot {
    /**
     * Counts are int and wrap to negative past Integer.MAX_VALUE; the two times are long.
     */
    public int mobileRx;
    public int mobileTx;
    public int otherRx;
    public int otherTx;
    /**
     * Stored on its own; nothing here derives it from startTime or sessionStart or keeps the three
     * consistent.
     */
    public int duration;
    public Technology networkType;
    public long startTime;
    public long sessionStart;

    public void setNetworkType(Technology networkType) {
        this.networkType = networkType;
    }

    public void setMobileTx(int mobileTx) {
        this.mobileTx = mobileTx;
    }

    public Technology getNetworkType() {
        return this.networkType;
    }

    public void setOtherTx(int otherTx) {
        this.otherTx = otherTx;
    }

    public int getMobileTx() {
        return this.mobileTx;
    }

    public int getOtherRx() {
        return this.otherRx;
    }

    public int getOtherTx() {
        return this.otherTx;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getMobileRx() {
        return this.mobileRx;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setOtherRx(int otherRx) {
        this.otherRx = otherRx;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMobileRx(int mobileRx) {
        this.mobileRx = mobileRx;
    }

    public long getSessionStart() {
        return this.sessionStart;
    }

    public void setSessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
    }
}
