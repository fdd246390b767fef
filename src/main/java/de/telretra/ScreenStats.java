/*
 * Holds six screen counters, the on, off and present event counts with their durations, and moves
 * them through the data stream keyed by the ScreenStat enum. One constructor takes durations in
 * milliseconds and stores whole seconds. The reading constructor stores the read values unchanged.
 * writeTo and the reading constructor visit the fields in the same order.
 */
package de.telretra;

public class ScreenStats extends AbstractNullListEntry {

    /**
     * True when assertions are off; the static block then tolerates a failed read.
     */
    private static final boolean assertionsDisabled = !ScreenStats.class.desiredAssertionStatus();
    public final static ScreenStats DEFAULT;

    public final short screenOnCount;
    public final int screenOnTime;
    public final short screenOffCount;
    public final int screenOffTime;
    public final short screenPresentCount;
    public final int screenPresentTime;

    static {
        // DEFAULT is read from Common.defaultSink; if that read fails, class loading ends with
        // AssertionError when assertions are on, and DEFAULT stays null when they are off.
        ScreenStats defaultInstance = null;
        try {
            defaultInstance = new ScreenStats(Common.defaultSink);
        } catch (DataStreamException invalidArgument) {
            if (!assertionsDisabled) {
                throw new AssertionError();
            }
        }
        DEFAULT = defaultInstance;
    }

    public ScreenStats(short screenOnCount, long screenOnTimeMillis, short screenOffCount, long screenOffTimeMillis, short screenPresentCount, long screenPresentTimeMillis) {
        // Values built in memory pass no reader up; the reading constructor hands its reader to
        // the superclass.
        super(null);
        this.screenOnCount = screenOnCount;
        // Each duration goes through toSeconds, so 90500 ms is stored as 90.
        this.screenOnTime = this.toSeconds(screenOnTimeMillis);
        this.screenOffCount = screenOffCount;
        this.screenOffTime = this.toSeconds(screenOffTimeMillis);
        this.screenPresentCount = screenPresentCount;
        this.screenPresentTime = this.toSeconds(screenPresentTimeMillis);
    }

    @Override
    public ScreenStats readFrom(ValueReader reader) throws DataStreamException.ItemReadException {
        return new ScreenStats(reader);
    }

    @Override
    public String getName() {
        return "screen";
    }

    @Override
    public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException {
        // Counts are written as shorts and durations as ints, each keyed by its ScreenStat
        // constant.
        writer.writeShort(ScreenStat.SCREEN_ON_COUNT, this.screenOnCount);
        writer.writeInt(ScreenStat.SCREEN_ON_TIME, this.screenOnTime);
        writer.writeShort(ScreenStat.SCREEN_OFF_COUNT, this.screenOffCount);
        writer.writeInt(ScreenStat.SCREEN_OFF_TIME, this.screenOffTime);
        writer.writeShort(ScreenStat.SCREEN_PRESENT_COUNT, this.screenPresentCount);
        writer.writeInt(ScreenStat.SCREEN_PRESENT_TIME, this.screenPresentTime);
    }

    public ScreenStats(ValueReader reader) throws DataStreamException.ItemReadException{
        super(reader);
        this.screenOnCount = reader.readShort(ScreenStat.SCREEN_ON_COUNT);
        this.screenOnTime = reader.readInt(ScreenStat.SCREEN_ON_TIME);
        this.screenOffCount = reader.readShort(ScreenStat.SCREEN_OFF_COUNT);
        this.screenOffTime = reader.readInt(ScreenStat.SCREEN_OFF_TIME);
        this.screenPresentCount = reader.readShort(ScreenStat.SCREEN_PRESENT_COUNT);
        this.screenPresentTime = reader.readInt(ScreenStat.SCREEN_PRESENT_TIME);
    }

    public final int toSeconds(long millis) {
        // millis / 1000 is already integer division truncating toward zero, so floor changes
        // nothing: 61999 gives 61 and −1500 gives −1; quotients beyond the int range are clamped
        // by the double-to-int conversion.
        return (new Double(Math.floor(millis / 1000))).intValue();
    }

    public static enum ScreenStat implements Common.Sized {

        SCREEN_ON_COUNT,
        SCREEN_ON_TIME,

        SCREEN_OFF_COUNT,
        SCREEN_OFF_TIME,

        SCREEN_PRESENT_COUNT,
        SCREEN_PRESENT_TIME,
        ;

        public static final ImmutableArray<ScreenStat> VALUES;
        public final boolean defaultFlag;

        static {
            // Built once from values(), in declaration order.
            VALUES = ImmutableArray.of(ScreenStat.values());
        }

        private ScreenStat() {
            // Every constant has defaultFlag false.
            defaultFlag = false;
        }

        public static ScreenStat[] valuesCopy() {
            // A new array on each call, in the same order as values().
            return new ScreenStat[]{SCREEN_ON_COUNT, SCREEN_ON_TIME, SCREEN_OFF_COUNT, SCREEN_OFF_TIME, SCREEN_PRESENT_COUNT, SCREEN_PRESENT_TIME};
        }

        @Override
        public int size() {
            // Every constant reports the same size.
            return 30;
        }
    }
}
