/*
 * Records the state of one SIM slot: its index, service, call, data-activity and data-connection
 * states, and a roaming flag. The reading constructor takes each value by its SimStateField key
 * without any version checks. writeTo sends the same six fields back in the same order, so the
 * read and write steps line up field by field. readFrom and DEFAULT let a prototype build
 * instances from a reader.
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

public final class SimStateData extends StateReport.AbstractStateRecord implements DeviceConstants {

    /**
     * Six keys. The four state fields are marked optional, while slot index and roaming are not.
     */
    public enum SimStateField implements Common.Sized {

        SLOT_IDX(false),
        SERVICE_STATE(true),
        CALL_STATE(true),
        DATA_ACTIVITY(true),
        DATA_CONNECTION(true),
        ROAMING(false),;

        public static final ImmutableArray lookup = ImmutableArray.of(values());

        public final boolean optional;

        /**
         * This is the only constructor, so every constant has to state its optional flag
         * explicitly.
         */
        SimStateField(boolean optional) {
            this.optional = optional;
        }

        /**
         * Builds a fresh array on each call, in declaration order.
         */
        public static SimStateField[] allValues() {
            return new SimStateField[]{SLOT_IDX, SERVICE_STATE, CALL_STATE, DATA_ACTIVITY, DATA_CONNECTION, ROAMING};
        }

        @Override
        public int size() {
            return 0;
        }

    }

    /**
     * Built once from Common.defaultSink. If that read throws, the assert fails when assertions
     * are enabled; otherwise DEFAULT stays null.
     */
    public static final SimStateData DEFAULT;

    static {
        SimStateData dft = null;
        try {
            dft = new SimStateData(Common.defaultSink);
        } catch (DataStreamException ex) {
            assert false;
        }
        DEFAULT = dft;
    }

    /**
     * Stored as a signed byte, so it can hold values from -128 to 127.
     */
    public final byte slotIdx;

    public final ServiceState2 serviceState;
    public final PhoneCallState callState;
    public final DataDirection dataActivity;
    public final ConnectionState dataConnection;
    public final boolean roaming;

    public SimStateData(ValueReader reader) throws ItemReadException {
        super(reader, false, false);
        this.slotIdx = reader.readByte(SimStateField.SLOT_IDX);
        this.serviceState = reader.readEnum(SimStateField.SERVICE_STATE, ServiceState2.class);
        this.callState = reader.readEnum(SimStateField.CALL_STATE, PhoneCallState.class);
        this.dataActivity = reader.readEnum(SimStateField.DATA_ACTIVITY, DataDirection.class);
        this.dataConnection = reader.readEnum(SimStateField.DATA_CONNECTION, ConnectionState.class);
        this.roaming = reader.readBoolean(SimStateField.ROAMING);
    }

    @Override
    public String getName() {
        return "sim2";
    }

    /**
     * Stores each argument as given, including null enum states.
     */
    public SimStateData(byte slotIdx, ServiceState2 serviceState, PhoneCallState callState, DataDirection dataActivity, ConnectionState dataConnection, boolean roaming) {
        super(null, false, false);
        this.slotIdx = slotIdx;
        this.serviceState = serviceState;
        this.callState = callState;
        this.dataActivity = dataActivity;
        this.dataConnection = dataConnection;
        this.roaming = roaming;
    }

    @Override
    public void writeTo(DataWriter writer) throws ItemWriteException {
        writer.writeByte(SimStateField.SLOT_IDX, this.slotIdx);
        writer.writeEnum(SimStateField.SERVICE_STATE, this.serviceState);
        writer.writeEnum(SimStateField.CALL_STATE, this.callState);
        writer.writeEnum(SimStateField.DATA_ACTIVITY, this.dataActivity);
        writer.writeEnum(SimStateField.DATA_CONNECTION, this.dataConnection);
        writer.writeBoolean(SimStateField.ROAMING, this.roaming);
    }

    @Override
    public SimStateData readFrom(ValueReader reader) throws ItemReadException {
        return new SimStateData(reader);
    }

}
