package de.ralvenex.data.impl;

import de.telretra.AbstractNullListRecord;
import de.telretra.Common;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataWriter;
import de.telretra.ValueReader;

/**
 * Traffic of one app within a TrafficData interval, in KB.
 */
public final class TrafficEntry extends AbstractNullListRecord {

    public enum EntryField implements Common.Sized {
        PACKAGE(100), WIFI_RX, WIFI_TX, MOBILE_RX, MOBILE_TX;

        public final int size;

        EntryField() { size = 0; }

        EntryField(int size) { this.size = size; }

        @Override
        public int size() { return size; }
    }

    public static final TrafficEntry DEFAULT;

    static {
        TrafficEntry dft = null;
        try {
            dft = new TrafficEntry(Common.defaultSink);
        } catch (DataStreamException ex) {
            assert false;
        }
        DEFAULT = dft;
    }

    public final String packageName;
    public final float wifiRx, wifiTx, mobileRx, mobileTx;

    public TrafficEntry(String packageName, float wifiRx, float wifiTx, float mobileRx, float mobileTx) {
        super(null);
        this.packageName = packageName;
        this.wifiRx = wifiRx;
        this.wifiTx = wifiTx;
        this.mobileRx = mobileRx;
        this.mobileTx = mobileTx;
    }

    public TrafficEntry(ValueReader reader) throws ItemReadException {
        super(reader);
        packageName = reader.readTitle(EntryField.PACKAGE);
        wifiRx = reader.readFloat(EntryField.WIFI_RX);
        wifiTx = reader.readFloat(EntryField.WIFI_TX);
        mobileRx = reader.readFloat(EntryField.MOBILE_RX);
        mobileTx = reader.readFloat(EntryField.MOBILE_TX);
    }

    @Override
    public String getName() { return "traffic_app"; }

    @Override
    public String getDescription() { return "trfa"; }

    @Override
    public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException {
        writer.writeTag(EntryField.PACKAGE, packageName);
        writer.writeFloat(EntryField.WIFI_RX, wifiRx);
        writer.writeFloat(EntryField.WIFI_TX, wifiTx);
        writer.writeFloat(EntryField.MOBILE_RX, mobileRx);
        writer.writeFloat(EntryField.MOBILE_TX, mobileTx);
    }

    @Override
    public TrafficEntry readFrom(ValueReader reader) throws ItemReadException {
        return new TrafficEntry(reader);
    }
}
