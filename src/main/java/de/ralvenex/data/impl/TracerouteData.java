/*
 * Holds the outcome of one traceroute: start and end times, a result, the connection used, the
 * server address, hop names and round-trip times as two separate arrays, and an error message. The
 * reading constructor takes the eight values by TracerouteField key with no version checks.
 * writeTo writes them back in the same order, using writeTag and writeKeys for the strings where
 * the reader uses readTitle and readStringArray. readFrom and DEFAULT let a prototype create
 * instances from a reader.
 */
package de.ralvenex.data.impl;

import de.telretra.AbstractNode;
import de.telretra.Connection;
import de.telretra.ImmutableArray;
import de.telretra.NetResult;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;
import de.telretra.ValueReader;
import de.telretra.Common;
import de.telretra.Common.Sized;
import de.telretra.DataWriter;

public class TracerouteData extends StateReport.AbstractStateRecord {

    /**
     * Eight keys. hop, rtt and error_message are marked optional, and every constant reports size
     * 30.
     */
    public enum TracerouteField implements Common.Sized {
        start_time(false),
        end_time(false),
        result(false),
        network(false),
        server_adr(false),
        hop(true),
        rtt(true),
        error_message(true),;

        public static final ImmutableArray lookup = ImmutableArray.of(values());

        public final boolean optional;

        TracerouteField() {
            this.optional = false;
        }

        TracerouteField(boolean optional) {
            this.optional = optional;
        }

        public static TracerouteField[] allValues() {
            return new TracerouteField[]{start_time, end_time, result, network, server_adr, hop, rtt, error_message};
        }

        @Override
        public int size() {
            return 30;
        }

    }

    /**
     * Built once from Common.defaultSink. If that read throws, the assert fails when assertions
     * are enabled; otherwise DEFAULT stays null.
     */
    public static final TracerouteData DEFAULT;

    static {
        TracerouteData dft = null;
        try {
            dft = new TracerouteData(Common.defaultSink);
        } catch (DataStreamException ex) {
            assert false;
        }
        DEFAULT = dft;
    }

    public final long startTime;
    public final long endTime;
    public final NetResult result;
    public final Connection network;
    public final String serverAddress;
    /**
     * hops and rtts are kept as two independent arrays, and nothing in this class checks that
     * their lengths agree.
     */
    public final String[] hops;
    public final float[] rtts;
    public final String errorMessage;

    /**
     * Reads all eight fields without checking the stream version, so every stream is read in the
     * same way.
     */
    public TracerouteData(ValueReader reader) throws ItemReadException {
        super(reader, false, false);
        this.startTime = reader.readLong(TracerouteField.start_time);
        this.endTime = reader.readLong(TracerouteField.end_time);
        this.result = reader.readEnum(TracerouteField.result, NetResult.class);
        this.network = reader.readEnum(TracerouteField.network, Connection.class);
        this.serverAddress = reader.readTitle(TracerouteField.server_adr);
        this.hops = reader.readStringArray(TracerouteField.hop);
        this.rtts = reader.readFloatArray(TracerouteField.rtt);
        this.errorMessage = reader.readTitle(TracerouteField.error_message);
    }

    @Override
    public AbstractNode readFrom(ValueReader reader) throws ItemReadException {
        return new TracerouteData(reader);
    }

    @Override
    public String getName() {
        return "traceroute";
    }

    @Override
    public void writeTo(DataWriter writer) throws ItemWriteException {
        writer.writeReference(TracerouteField.start_time, startTime);
        writer.writeReference(TracerouteField.end_time, endTime);
        writer.writeEnum(TracerouteField.result, result);
        writer.writeEnum(TracerouteField.network, network);
        writer.writeTag(TracerouteField.server_adr, serverAddress);
        writer.writeKeys(TracerouteField.hop, hops);
        writer.writeFloatArray(TracerouteField.rtt, rtts);
        writer.writeTag(TracerouteField.error_message, errorMessage);
    }

    /**
     * Arrays are stored by reference, so later changes to the caller's hops or rtts arrays show
     * through this record.
     */
    public TracerouteData(long startTime, long endTime, NetResult result, Connection network, String serverAddress, String[] hops, float[] rtts, String errorMessage) {
        super(null, false, false);
        this.startTime = startTime;
        this.endTime = endTime;
        this.result = result;
        this.network = network;
        this.serverAddress = serverAddress;
        this.hops = hops;
        this.rtts = rtts;
        this.errorMessage = errorMessage;
    }

}
