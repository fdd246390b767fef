package de.ralvenex.data.impl;

import java.util.List;

import de.garrotec.data.tool.model.NCmqAppToolData;
import de.garrotec.data.tool.model.NCmqAppToolTrafficData;
import de.telretra.AbstractNode;
import de.telretra.Common;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataWriter;
import de.telretra.ValueReader;

/**
 * Traffic of one sample interval in KB: all and mobile, as deltas and as totals, with one
 * TrafficEntry per app whose traffic changed.
 */
public final class TrafficData extends StateReport.ListStateRecord {

    public enum TrafficField implements Common.Sized {
        DURATION, ALL_RX, ALL_TX, MOBILE_RX, MOBILE_TX, TOTAL_RX, TOTAL_TX, TOTAL_MOBILE_RX, TOTAL_MOBILE_TX;

        @Override
        public int size() { return 0; }
    }

    public static final TrafficData DEFAULT;

    static {
        TrafficData dft = null;
        try {
            dft = new TrafficData(Common.defaultSink);
        } catch (DataStreamException ex) {
            assert false;
        }
        DEFAULT = dft;
    }

    public final int duration;
    public final float allRx, allTx, mobileRx, mobileTx;
    public final long totalRx, totalTx, totalMobileRx, totalMobileTx;

    public TrafficData(int duration, float allRx, float allTx, float mobileRx, float mobileTx,
                       long totalRx, long totalTx, long totalMobileRx, long totalMobileTx) {
        super(null);
        this.duration = duration;
        this.allRx = allRx;
        this.allTx = allTx;
        this.mobileRx = mobileRx;
        this.mobileTx = mobileTx;
        this.totalRx = totalRx;
        this.totalTx = totalTx;
        this.totalMobileRx = totalMobileRx;
        this.totalMobileTx = totalMobileTx;
    }

    public TrafficData(ValueReader reader) throws ItemReadException {
        super(reader);
        duration = reader.readInt(TrafficField.DURATION);
        allRx = reader.readFloat(TrafficField.ALL_RX);
        allTx = reader.readFloat(TrafficField.ALL_TX);
        mobileRx = reader.readFloat(TrafficField.MOBILE_RX);
        mobileTx = reader.readFloat(TrafficField.MOBILE_TX);
        totalRx = reader.readLong(TrafficField.TOTAL_RX);
        totalTx = reader.readLong(TrafficField.TOTAL_TX);
        totalMobileRx = reader.readLong(TrafficField.TOTAL_MOBILE_RX);
        totalMobileTx = reader.readLong(TrafficField.TOTAL_MOBILE_TX);
    }

    public List<AbstractNode> getEntries() { return entries; }

    public NCmqAppToolData toToolData() {
        final NCmqAppToolTrafficData data = new NCmqAppToolTrafficData();
        data.setRx(allRx);
        data.setTx(allTx);
        data.setMobileRx(mobileRx);
        data.setMobileTx(mobileTx);
        return data;
    }

    @Override
    public String getName() { return "traffic"; }

    @Override
    public String getDescription() { return "trfc"; }

    @Override
    public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException {
        writer.writeInt(TrafficField.DURATION, duration);
        writer.writeFloat(TrafficField.ALL_RX, allRx);
        writer.writeFloat(TrafficField.ALL_TX, allTx);
        writer.writeFloat(TrafficField.MOBILE_RX, mobileRx);
        writer.writeFloat(TrafficField.MOBILE_TX, mobileTx);
        writer.writeLong(TrafficField.TOTAL_RX, totalRx);
        writer.writeLong(TrafficField.TOTAL_TX, totalTx);
        writer.writeLong(TrafficField.TOTAL_MOBILE_RX, totalMobileRx);
        writer.writeLong(TrafficField.TOTAL_MOBILE_TX, totalMobileTx);
    }

    @Override
    public TrafficData readFrom(ValueReader reader) throws ItemReadException {
        return new TrafficData(reader);
    }
}
