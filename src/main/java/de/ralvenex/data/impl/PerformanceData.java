/*
 * Holds one performance-test record as immutable fields and moves it to and from a stream keyed by
 * PerformanceField. The reading constructor takes each value by its key and checks
 * reader.getVersion() before the later fields, putting null or MIN_VALUE sentinels in place of
 * values that older streams lack. writeTo sends all eleven fields through DataWriter in the same
 * order. readFrom lets a prototype such as DEFAULT build new instances from a reader, and the
 * value constructor builds records in memory without any reader.
 */
package de.ralvenex.data.impl;

import de.telretra.AbstractNode;
import de.telretra.Connection;
import de.telretra.ImmutableArray;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;
import de.telretra.ValueReader;
import de.telretra.Common;
import de.telretra.Common.Sized;
import de.telretra.DataWriter;
import de.telretra.ResultCode;
import de.telretra.TransferDirection;

public class PerformanceData extends StateReport.AbstractStateRecord {
    // Element properties
    public enum PerformanceField implements Common.Sized {
        test_type(false),
        result(false),
        network(false),
        test_initiated(false),
        test_started(true),
        test_ended(true),
        start_data(false),
        end_data(true),
        data_flow(true),
        next_test(true),
        response_code(true),
        ;

        public static final ImmutableArray lookup = ImmutableArray.of(values());

        public final boolean optional;

        PerformanceField() {
            this.optional = false;
        }

        PerformanceField(boolean optional) {
            this.optional = optional;
        }

        /**
         * Builds a fresh array on each call, with the same constants in the same order as
         * values(), so callers can change it without affecting other callers.
         */
        public static PerformanceField[] allValues() {
            return new PerformanceField[]{test_type, result, network, test_initiated, test_started, test_ended, start_data,
                    end_data, data_flow, next_test, response_code};
        }

        /**
         * Every constant reports 30, whatever type of value it keys.
         */
        @Override
        public int size() {
            return 30;
        }
    }

    /**
     * Built once by reading from Common.defaultSink. If that read throws, the assert fails when
     * assertions are enabled; otherwise DEFAULT stays null.
     */
    public static final PerformanceData DEFAULT;

    static {
        PerformanceData dft = null;
        try {
            dft = new PerformanceData(Common.defaultSink);
        } catch (DataStreamException ex) {
            assert false;
        }
        DEFAULT = dft;
    }

    public final TransferDirection testType;
    public final ResultCode result;
    public final Connection network;
    public final long initiatedTime;
    public final long startedTime;
    public final long endedTime;
    public final long startData;
    public final long endData;
    /**
     * Null for records read from streams of version 55 or lower.
     */
    public final int[] dataFlow;
    /**
     * Long.MIN_VALUE for records read from streams of version 56 or lower; responseCode uses
     * Integer.MIN_VALUE under the same rule.
     */
    public final long nextTest;
    public final int responseCode;

    /**
     * Reads fields in the same order that writeTo writes them, and reads the times with readLong
     * but the data amounts with readLongValue.
     */
    public PerformanceData(ValueReader reader) throws ItemReadException {
        super(reader, Common.IdUsage.USE_ID, false);
        this.testType = reader.readEnum(PerformanceField.test_type, TransferDirection.class);
        this.result = reader.readEnum(PerformanceField.result, ResultCode.class);
        this.network = reader.readEnum(PerformanceField.network, Connection.class);
        this.initiatedTime = reader.readLong(PerformanceField.test_initiated);
        this.startedTime = reader.readLong(PerformanceField.test_started);
        this.endedTime = reader.readLong(PerformanceField.test_ended);
        this.startData = reader.readLongValue(PerformanceField.start_data);
        this.endData = reader.readLongValue(PerformanceField.end_data);
        // Example: at version 56 the test 56 > 55 passes, so data_flow is read, but 56 > 56 fails,
        // so nextTest and responseCode get their MIN_VALUE sentinels. At version 57 all three are
        // read.
        this.dataFlow = reader.getVersion() > 55 ? reader.readIntArray(PerformanceField.data_flow) : null;
        this.nextTest = reader.getVersion() > 56 ? reader.readLong(PerformanceField.next_test) : Long.MIN_VALUE;
        this.responseCode = reader.getVersion() > 56 ? reader.readInt(PerformanceField.response_code) : Integer.MIN_VALUE;
    }

    @Override
    public AbstractNode readFrom(ValueReader reader) throws ItemReadException {
        return new PerformanceData(reader);
    }

    @Override
    public String getName() {
        return "performance";
    }

    /**
     * Passes a null reader to the superclass and stores each argument as given. The dataFlow array
     * is kept by reference, so the caller and this record share it.
     */
    public PerformanceData(TransferDirection testType, ResultCode result, Connection network, long initiatedTime, long startedTime, long endedTime, long startData, long endData, int[] dataFlow, long nextTest, int responseCode) {
        super(null, Common.IdUsage.USE_ID, false);
        this.testType = testType;
        this.result = result;
        this.network = network;
        this.initiatedTime = initiatedTime;
        this.startedTime = startedTime;
        this.endedTime = endedTime;
        this.startData = startData;
        this.endData = endData;
        this.dataFlow = dataFlow;
        this.nextTest = nextTest;
        this.responseCode = responseCode;
    }

    @Override
    public void writeTo(DataWriter writer) throws ItemWriteException {

        writer.writeEnum(PerformanceField.test_type, testType);
        writer.writeEnum(PerformanceField.result, result);
        writer.writeEnum(PerformanceField.network, network);
        writer.writeReference(PerformanceField.test_initiated, initiatedTime);
        writer.writeReference(PerformanceField.test_started, startedTime);
        writer.writeReference(PerformanceField.test_ended, endedTime);
        writer.writeLong(PerformanceField.start_data, startData);
        writer.writeLong(PerformanceField.end_data, endData);
        writer.writeIntArray(PerformanceField.data_flow, dataFlow);
        writer.writeReference(PerformanceField.next_test, nextTest);
        writer.writeInt(PerformanceField.response_code, responseCode);
    }

}
