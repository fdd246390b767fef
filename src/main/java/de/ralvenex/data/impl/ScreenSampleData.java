/*
 * Carries one screen sample: two flags, two durations kept in whole seconds, and a count. The
 * reading constructor takes each value by its ScreenSampleField key without any version checks,
 * and writeTo sends the same five fields back in the same order and widths. The value constructor
 * takes durations in milliseconds and converts them through toSeconds. readFrom and DEFAULT let a
 * prototype build instances from a reader.
 */
package de.ralvenex.data.impl;

import de.telretra.AbstractNode;
import de.telretra.ImmutableArray;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;
import de.telretra.ValueReader;
import de.telretra.Common;
import de.telretra.Common.Sized;
import de.telretra.DataWriter;

public class ScreenSampleData extends StateReport.AbstractStateRecord {

    /**
     * Five keys, none of them set as optional; each reports size 30.
     */
    public enum ScreenSampleField implements Common.Sized {
        IS_SCREEN_ON,
        IS_USER_PRESENT,
        SCREEN_ON_TIME,
        SCREEN_ON_TOTAL_TIME,
        SCREEN_ON_COUNT,;

        public static final ImmutableArray lookup = ImmutableArray.of(values());

        public final boolean optional;

        ScreenSampleField() {
            this.optional = false;
        }

        public static ScreenSampleField[] allValues() {
            return new ScreenSampleField[]{IS_SCREEN_ON, IS_USER_PRESENT, SCREEN_ON_TIME, SCREEN_ON_TOTAL_TIME, SCREEN_ON_COUNT};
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
    public static final ScreenSampleData DEFAULT;

    static {
        ScreenSampleData dft = null;
        try {
            dft = new ScreenSampleData(Common.defaultSink);
        } catch (DataStreamException ex) {
            assert false;
        }
        DEFAULT = dft;
    }

    public final boolean screenOn;
    public final boolean userPresent;
    /**
     * Held in whole seconds when the value constructor built the record; the reading constructor
     * stores whatever int the stream holds.
     */
    public final int screenOnTime;
    public final int screenOnTotalTime;
    public final short screenOnCount;

    /**
     * Uses the boolean form of the superclass constructor, not the IdUsage form used by
     * PerformanceData.
     */
    public ScreenSampleData(ValueReader reader) throws ItemReadException {
        super(reader, false, false);
        this.screenOn = reader.readBoolean(ScreenSampleField.IS_SCREEN_ON);
        this.userPresent = reader.readBoolean(ScreenSampleField.IS_USER_PRESENT);
        this.screenOnTime = reader.readInt(ScreenSampleField.SCREEN_ON_TIME);
        this.screenOnTotalTime = reader.readInt(ScreenSampleField.SCREEN_ON_TOTAL_TIME);
        this.screenOnCount = reader.readShort(ScreenSampleField.SCREEN_ON_COUNT);
    }

    @Override
    public AbstractNode readFrom(ValueReader reader) throws ItemReadException {
        return new ScreenSampleData(reader);
    }

    @Override
    public String getName() {
        return "screen_sample";
    }

    /**
     * Durations come in as milliseconds and are cut to whole seconds. The count is stored as
     * given.
     */
    public ScreenSampleData(boolean cScreenOn, boolean cUserPresent, long cScreenOnTime, long cScreenOnTotalTime, short cScreenOnCount) {
        super(null, false, false);
        this.screenOn = cScreenOn;
        this.userPresent = cUserPresent;
        this.screenOnTime = toSeconds(cScreenOnTime);
        this.screenOnTotalTime = toSeconds(cScreenOnTotalTime);
        this.screenOnCount = cScreenOnCount;
    }

    /**
     * The long division already drops the remainder before Math.floor runs, so 2999 gives 2 and
     * -1500 gives -1. intValue then caps results outside the int range at Integer.MAX_VALUE or
     * Integer.MIN_VALUE.
     */
    private int toSeconds(long time_ms) {
        return new Double(Math.floor(time_ms / 1000)).intValue();
    }

    @Override
    public void writeTo(DataWriter writer) throws ItemWriteException {
        writer.writeBoolean(ScreenSampleField.IS_SCREEN_ON, screenOn);
        writer.writeBoolean(ScreenSampleField.IS_USER_PRESENT, userPresent);
        writer.writeInt(ScreenSampleField.SCREEN_ON_TIME, screenOnTime);
        writer.writeInt(ScreenSampleField.SCREEN_ON_TOTAL_TIME, screenOnTotalTime);
        writer.writeShort(ScreenSampleField.SCREEN_ON_COUNT, screenOnCount);
    }

}
