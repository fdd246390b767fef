/*
 * Holds one sensor snapshot: light, three magnetic-field axes, proximity, pressure and humidity,
 * each in a narrow primitive type. The reading constructor takes values by SensorField key and
 * reads pressure and humidity only from streams of version 20 or later, filling in MIN_VALUE
 * sentinels for older ones. writeTo always writes all seven values. toToolData copies the same
 * values into an NCmqAppToolSensorsData, and readFrom with DEFAULT lets a prototype build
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
import de.garrotec.data.tool.model.NCmqAppToolData;
import de.garrotec.data.tool.model.NCmqAppToolSensorsData;

public final class SensorData extends StateReport.AbstractStateRecord implements DeviceConstants {

    /**
     * Seven keys, each reporting size 0. Unlike the optional-flagged enums beside it, these carry
     * no per-field flag.
     */
    public enum SensorField implements Common.Sized {

        LIGHT, MAGNET_X, MAGNET_Y, MAGNET_Z, PROXIMITY, PRESSURE, HUMIDITY;

        public static final ImmutableArray lookup = ImmutableArray.of(values());

        public static SensorField[] allValues() {
            return new SensorField[]{LIGHT, MAGNET_X, MAGNET_Y, MAGNET_Z, PROXIMITY, PRESSURE, HUMIDITY};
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
    public static final SensorData DEFAULT;

    static {
        SensorData dft = null;
        try {
            dft = new SensorData(Common.defaultSink);
        } catch (DataStreamException ex) {
            assert false;
        }
        DEFAULT = dft;
    }

    public final short light;

    public final float magnetX;
    public final float magnetY;
    public final float magnetZ;

    public final byte proximity;

    /**
     * Short.MIN_VALUE for pressure and Byte.MIN_VALUE for humidity are what a stream below version
     * 20 produces.
     */
    public final short pressure;
    public final byte humidity;

    public SensorData(ValueReader reader) throws ItemReadException {
        super(reader, false, false);
        this.light = reader.readShort(SensorField.LIGHT);
        this.magnetX = reader.readFloat(SensorField.MAGNET_X);
        this.magnetY = reader.readFloat(SensorField.MAGNET_Y);
        this.magnetZ = reader.readFloat(SensorField.MAGNET_Z);
        this.proximity = reader.readByte(SensorField.PROXIMITY);
        // Version 19 skips both reads and stores the sentinels; version 20 reads both values from
        // the stream.
        if (reader.getVersion() >= 20) {
            this.pressure = reader.readShort(SensorField.PRESSURE);
            this.humidity = reader.readByte(SensorField.HUMIDITY);
        } else {
            this.pressure = Short.MIN_VALUE;
            this.humidity = Byte.MIN_VALUE;
        }
    }

    @Override
    public String getName() {
        return "sens";
    }

    /**
     * Stores every value as given, with no range checks and no sentinel handling.
     */
    public SensorData(short light, float magnetX, float magnetY, float magnetZ, byte proximity, short pressure, byte humidity) {
        super(null, false, false);
        this.light = light;
        this.magnetX = magnetX;
        this.magnetY = magnetY;
        this.magnetZ = magnetZ;
        this.proximity = proximity;
        this.pressure = pressure;
        this.humidity = humidity;
    }

    /**
     * Pressure and humidity are written even when they hold sentinels from an old stream, so the
     * output always has all seven fields.
     */
    @Override
    public void writeTo(DataWriter writer) throws ItemWriteException {
        writer.writeShort(SensorField.LIGHT, this.light);
        writer.writeFloat(SensorField.MAGNET_X, this.magnetX);
        writer.writeFloat(SensorField.MAGNET_Y, this.magnetY);
        writer.writeFloat(SensorField.MAGNET_Z, this.magnetZ);
        writer.writeByte(SensorField.PROXIMITY, this.proximity);
        writer.writeShort(SensorField.PRESSURE, this.pressure);
        writer.writeByte(SensorField.HUMIDITY, this.humidity);
    }

    /**
     * Creates a new tool-model object on each call and copies all seven values into it. It is
     * returned through the wider NCmqAppToolData type.
     */
    public NCmqAppToolData toToolData() {
        NCmqAppToolSensorsData toolSensData = new NCmqAppToolSensorsData();
        toolSensData.setLight(this.light);
        toolSensData.setMagnetX(this.magnetX);
        toolSensData.setMagnetY(this.magnetY);
        toolSensData.setMagnetZ(this.magnetZ);
        toolSensData.setProximity(this.proximity);
        toolSensData.setPressure(this.pressure);
        toolSensData.setHumidity(this.humidity);
        return toolSensData;
    }

    @Override
    public SensorData readFrom(ValueReader reader) throws ItemReadException {
        return new SensorData(reader);
    }

}
