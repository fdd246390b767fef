/*
 * Turns sample records into CallData objects. A SampleRecord holds a label and timestamps. On
 * construction it compares its label with the previous record's label using the shared scorer and
 * sets matched. buildSample then maps the record's fields onto CallData, deriving started and
 * ended flags, a duration in seconds and, in debug builds, a numeric label, and logs the result.
 */
package de.garrotec.sys;

import de.telretra.ActivityMapper;
import de.telretra.LevenshteinDistance;
import de.telretra.FxTools;
import de.telretra.FxaApplication;
import de.telretra.Log2;
import de.telretra.StringScorer;
import de.ralvenex.data.impl.CallData;
import de.ralvenex.data.impl.DeviceConstants;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class SysHelper implements DeviceConstants {

    /**
     * Every SampleRecord uses this one scorer for label comparison, so all records are scored the
     * same way.
     */
    public static final StringScorer defaultScorer = new LevenshteinDistance();

    public static final class SampleRecord implements Serializable {

        public long time;
        public long startTime;
        public long endTime;

        public String label;

        public boolean matched;
        public boolean enabled;

        public SampleRecord(SampleRecord previous,
                            boolean start,
                            String label,
                            long value) {
            this.label = label;
            this.matched = false;
            // With no previous record, or when FxTools.hasNoWhitespace returns true for either
            // label, matched stays false.
            if (previous != null) {
                if (!FxTools.hasNoWhitespace(label)
                        && !FxTools.hasNoWhitespace(previous.label)) {
                    matched = ActivityMapper
                            .matches(defaultScorer,
                                    label,
                                    previous.label);
                }
            }
            // Only one of startTime and time is set here and the other stays 0. toString and
            // buildSample use that zero to tell the two kinds of record apart.
            if (start) {
                this.startTime = value;
            } else {
                this.time = value;
            }
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public String toString() {
            long timestamp = -1;
            // A record built with start true has time 0, so its startTime is shown instead;
            // SimpleDateFormat formats it in the default time zone.
            if (time == 0) {
                timestamp = startTime;
            } else {
                timestamp = time;
            }
            return "Data ["
                    + new SimpleDateFormat("HH:mm:ss", Locale.ROOT)
                    .format(timestamp)
                    + "," + label + "]";
        }

    }

    public static CallData buildSample(SampleRecord record) {

        // A zero startTime marks the call as ended. Note that record.time becomes startTime and
        // record.startTime becomes endTime.
        boolean callStarted = record.time > 0;
        boolean callEnded = record.startTime == 0;

        long startTime = record.time;
        long endTime = record.startTime;

        short label = Short.MIN_VALUE;

        // Only labels longer than four characters qualify. For example, "call1234" gives 1234,
        // while a non-numeric tail leaves Short.MIN_VALUE.
        if (FxaApplication.isDebugBuild() && record.label.length() > 4) {
            try {
                String last4Digits = record.label
                        .substring(record.label.length() - 4);
                label = Short.parseShort(last4Digits);
            } catch (Throwable t) {
                //ignore
            }
        }

        // Short.MIN_VALUE means no duration. For example, endTime 10_000 and record.endTime 75_400
        // give round(65.4) = 65 seconds; results above 32767 wrap on the cast to short.
        short callDuration = Short.MIN_VALUE;
        if (endTime != 0 && record.endTime != 0) {
            callDuration = (short) Math.round(
                    (record.endTime - endTime) * 0.001);
        }

        CallData callData = new CallData(record.enabled,
                record.matched,
                callStarted,
                callEnded,
                startTime,
                endTime,
                record.endTime,
                callDuration,
                label);

        Log2.logDebug("NCsysHlpCall", callData);

        return callData;
    }
}
