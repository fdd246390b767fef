/*
 * Holds one throughput sample: a network technology, a start time, a duration, received and sent
 * kilobyte counts for Wi-Fi and mobile, and a throughput start time. The reading constructor takes
 * each value by its ThroughputField key and adapts to the stream version. writeTo sends all eight
 * fields in the same order, always in the newer encodings. It is the only record here that passes
 * IdUsage.NONE and true to the superclass, and it also overrides getDescription. readFrom and
 * DEFAULT let a prototype build instances from a reader.
 */
package de.ralvenex.data.impl;

import de.telretra.ImmutableArray;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;
import de.telretra.ValueReader;
import de.telretra.Common;
import de.telretra.Common.Sized;
import de.telretra.DataWriter;
import de.telretra.Technology;

public final class ThroughputData extends StateReport.AbstractStateRecord {

    /**
     * Eight keys whose size comes from fixedSize. The only constructor sets fixedSize to 0, so
     * every constant reports 0.
     */
    public enum ThroughputField implements Common.Sized {

        NETWORK,
        START_TIME,
        DURATION,
        WIFI_RX_KBytes,
        WIFI_TX_KBytes,
        MOBILE_RX_KBytes,
        MOBILE_TX_KBytes,
        THROUGHPUT_START_TIME,
        ;

        public static final ImmutableArray lookup = ImmutableArray.of(values());

        public final int fixedSize;

        ThroughputField() {
            this.fixedSize = 0;
        }

        public static ThroughputField[] allValues() {
            return new ThroughputField[]{NETWORK, START_TIME, DURATION, WIFI_RX_KBytes, WIFI_TX_KBytes, MOBILE_RX_KBytes,
                    MOBILE_TX_KBytes, THROUGHPUT_START_TIME};
        }

        @Override
        public int size() {
            return fixedSize;
        }

    }

    /**
     * Built once from Common.defaultSink. If that read throws, the assert fails when assertions
     * are enabled; otherwise DEFAULT stays null.
     */
    public static final ThroughputData DEFAULT;

    static {
        ThroughputData dft = null;
        try {
            dft = new ThroughputData(Common.defaultSink);
        } catch (DataStreamException ex) {
            assert false;
        }
        DEFAULT = dft;
    }

    public final Technology network;

    public final long startTime;
    public final int duration;
    public final int wifiRxKBytes;
    public final int wifiTxKBytes;
    public final int mobileRxKBytes;
    public final int mobileTxKBytes;
    public final long throughputStartTime;

    public ThroughputData(ValueReader reader) throws ItemReadException {
        super(reader, Common.IdUsage.NONE, true);
        this.network = reader.readEnum(ThroughputField.NETWORK, Technology.class);
        // Streams above version 23 hold START_TIME as a long. At version 23 or lower it is an int,
        // and startTime becomes 0, so version 23 gives 0 while version 24 gives the stored long.
        if (reader.getVersion() > 23) {
            startTime = reader.readLong(ThroughputField.START_TIME);
        } else {
            startTime = 0L;
            reader.readInt(ThroughputField.START_TIME); // older schemas: read the int value and discard it
        }
        // The kilobyte counts are read as ints at every version. Only START_TIME and
        // THROUGHPUT_START_TIME depend on the version.
        this.duration = reader.readInt(ThroughputField.DURATION);
        this.wifiRxKBytes = reader.readInt(ThroughputField.WIFI_RX_KBytes);
        this.wifiTxKBytes = reader.readInt(ThroughputField.WIFI_TX_KBytes);
        this.mobileRxKBytes = reader.readInt(ThroughputField.MOBILE_RX_KBytes);
        this.mobileTxKBytes = reader.readInt(ThroughputField.MOBILE_TX_KBytes);
        // Only streams above version 36 hold THROUGHPUT_START_TIME. Version 36 gives
        // Long.MIN_VALUE, and version 37 reads the value with readLongValue.
        this.throughputStartTime = reader.getVersion() > 36 ? reader.readLongValue(ThroughputField.THROUGHPUT_START_TIME) : Long.MIN_VALUE;
    }

    @Override
    public String getName() {
        return "throughput";
    }

    /**
     * Returns a short label that is separate from the name that getName returns.
     */
    @Override
    public String getDescription() {
        return "trpt";
    }

    /**
     * Stores each argument as given. startTime is neither zeroed nor checked here.
     */
    public ThroughputData(Technology network, long startTime, int duration, int wifiRxKBytes, int wifiTxKBytes, int mobileRxKBytes, int mobileTxKBytes, long throughputStartTime) {
        super(null, Common.IdUsage.NONE, true);
        this.network = network;
        this.startTime = startTime;
        this.duration = duration;
        this.wifiRxKBytes = wifiRxKBytes;
        this.wifiTxKBytes = wifiTxKBytes;
        this.mobileRxKBytes = mobileRxKBytes;
        this.mobileTxKBytes = mobileTxKBytes;
        this.throughputStartTime = throughputStartTime;
    }

    @Override
    public void writeTo(DataWriter writer) throws ItemWriteException {
        writer.writeEnum(ThroughputField.NETWORK, this.network);
        writer.writeReference(ThroughputField.START_TIME, this.startTime);
        writer.writeInt(ThroughputField.DURATION, this.duration);
        writer.writeInt(ThroughputField.WIFI_RX_KBytes, this.wifiRxKBytes);
        writer.writeInt(ThroughputField.WIFI_TX_KBytes, this.wifiTxKBytes);
        writer.writeInt(ThroughputField.MOBILE_RX_KBytes, this.mobileRxKBytes);
        writer.writeInt(ThroughputField.MOBILE_TX_KBytes, this.mobileTxKBytes);
        writer.writeLong(ThroughputField.THROUGHPUT_START_TIME, this.throughputStartTime);
    }

    @Override
    public ThroughputData readFrom(ValueReader reader) throws ItemReadException {
        return new ThroughputData(reader);
    }

}
