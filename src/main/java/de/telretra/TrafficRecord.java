/*
 * Immutable record of one package's Wi-Fi and mobile traffic over a time span, written and read as
 * columns in Column order. btimeSec is derived from the span when the record is built from values,
 * but when it is read it comes from its own column. DEFAULT is read once from Common.defaultSink
 * when the class loads.
 */
package de.telretra;

public final class TrafficRecord extends AbstractNullListRecord
{
    public static enum Column implements Common.Sized
    {
        /**
         * Only PACKAGE carries a size, 50; the other columns get size 0, and every column is
         * declared with optional false.
         */
        PACKAGE( 50 ),
        BTIME_START( false ),
        BTIME_END( false ),
        BDTIME_SEC( false ),
        WIFI_RX_KB( false ),
        WIFI_TX_KB( false ),
        MOBILE_RX_KB( false ),
        MOBILE_TX_KB( false );

        /**
         * INDEX holds the columns in declaration order, matching the write and read order below.
         */
        public static final ImmutableArray<Column> INDEX = ImmutableArray.of( values() );
        public final int size;
        public final boolean optional;

        Column( boolean optional )
        {
            size          = 0;
            this.optional = optional;
        }

        Column( int size )
        {
            this.size     = size;
            this.optional = false;
        }

        @Override
        public int size()
        {
            return size;
        }

        public static Column[] all()
        {
            return new Column[]{ PACKAGE, BTIME_START, BTIME_END, BDTIME_SEC, WIFI_RX_KB, WIFI_TX_KB, MOBILE_RX_KB,
                                 MOBILE_TX_KB };
        }
    }

    public static final TrafficRecord DEFAULT;

    public final String packageName;
    public final long   btimeStart;
    public final long   btimeEnd;
    public final int    btimeSec;
    public final float  wifiRxKb;
    public final float  wifiTxKb;
    public final float  mobileRxKb;
    public final float  mobileTxKb;

    public TrafficRecord( String packageName, long btimeStart, long btimeEnd, float wifiRxKb, float wifiTxKb,
                          float mobileRxKb, float mobileTxKb )
    {
        super( null );
        this.packageName = packageName;
        this.btimeStart  = btimeStart;
        this.btimeEnd    = btimeEnd;
        // Integer division truncates: start 1000 and end 62500 give 61 seconds; an end before the
        // start gives a negative count.
        this.btimeSec    = (int)( ( btimeEnd - btimeStart ) / 1000L );
        this.wifiRxKb    = wifiRxKb;
        this.wifiTxKb    = wifiTxKb;
        this.mobileRxKb  = mobileRxKb;
        this.mobileTxKb  = mobileTxKb;
    }

    @Override
    public TrafficRecord readFrom( ValueReader sr ) throws DataStreamException.ItemReadException
    {
        // Builds a new record from the reader; the fields of this instance are not used.
        return new TrafficRecord( sr );
    }

    @Override
    public String getName()
    {
        return "traffic";
    }

    @Override
    public String getDescription()
    {
        return "tbx";
    }

    @Override
    public void writeTo( DataWriter sw ) throws DataStreamException.ItemWriteException
    {
        // This order must match the reading constructor, which reads the same columns in the same
        // sequence.
        sw.writeTag( Column.PACKAGE, packageName );
        sw.writeReference( Column.BTIME_START, btimeStart );
        sw.writeReference( Column.BTIME_END, btimeEnd );
        sw.writeInt( Column.BDTIME_SEC, btimeSec );
        sw.writeFloat( Column.WIFI_RX_KB, wifiRxKb );
        sw.writeFloat( Column.WIFI_TX_KB, wifiTxKb );
        sw.writeFloat( Column.MOBILE_RX_KB, mobileRxKb );
        sw.writeFloat( Column.MOBILE_TX_KB, mobileTxKb );
    }

    public TrafficRecord( ValueReader sr ) throws DataStreamException.ItemReadException
    {
        super( sr );
        // Each read mirrors a write in writeTo; the times written with writeReference are read
        // back with readLong.
        this.packageName = sr.readTitle( Column.PACKAGE );
        this.btimeStart  = sr.readLong( Column.BTIME_START );
        this.btimeEnd    = sr.readLong( Column.BTIME_END );
        this.btimeSec    = sr.readInt( Column.BDTIME_SEC );
        this.wifiRxKb    = sr.readFloatValue( Column.WIFI_RX_KB );
        this.wifiTxKb    = sr.readFloatValue( Column.WIFI_TX_KB );
        this.mobileRxKb  = sr.readFloatValue( Column.MOBILE_RX_KB );
        this.mobileTxKb  = sr.readFloatValue( Column.MOBILE_TX_KB );
    }

    static
    {
        TrafficRecord dflt = null;
        try
        {
            // If reading the default fails, the assertion fires when assertions are enabled;
            // otherwise DEFAULT stays null.
            dflt = new TrafficRecord( Common.defaultSink );
        }
        catch( DataStreamException se )
        {
            assert false : se;
        }
        DEFAULT = dflt;
    }
}
