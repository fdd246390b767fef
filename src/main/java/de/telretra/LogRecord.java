/*
 * Represents one log message with time, level, tag and text. It can be read from a ValueReader,
 * written to a DataWriter in the same field order, or built from a Logger record. DEFAULT is a
 * template instance whose readFrom creates new records from a reader; SettingRegistry registers
 * it.
 */
package de.telretra;

/**
 * A recording of one log message.
 */
public final class LogRecord extends AbstractNullListEntry {

    /**
     * All log levels.
     */
    public static enum LogLevel
    {
        NONE, DEBUG, FUNCTION, INFO, WARNING, ERROR;

        public static LogLevel[] allLevels() {
            return new LogLevel[] {
                NONE, DEBUG, FUNCTION, INFO, WARNING, ERROR
            };
        }
        
        

		/**
		 * CRITICAL merges into ERROR, and any other Logger level becomes INFO.
		 */
		public static LogLevel fromSeverity(Logger.LogLevel level) {
			switch (level) {
			case DEBUG:
				return DEBUG;
			case INFO:
				return INFO;
			case WARNING:
				return WARNING;
			case ERROR:
			case CRITICAL:
				return ERROR;
			default:
				return INFO;
			}
		}
        
    }
    
    /**
     * Identifications of log record fields.
     */
    public static enum LogField implements Sized
    {
        /**
         * TIME and TYPE use the constructor without a length, so their maxLength and size() are 0;
         * TAG is 50 and TEXT is 256.
         */
        TIME(false),
        TYPE(true), 
        TAG(50, true),
        TEXT(256, false);

        public final int maxLength;
        
        /**
         * Marks TYPE and TAG as indexed fields.
         */
        public final boolean indexed;

        LogField(boolean index) {
            this.maxLength = 0; this.indexed = index;
        }

        LogField(int maxLength, boolean index) {
            this.maxLength = maxLength; this.indexed = index;
        }

        public static LogField[] allFields() {
            return new LogField[] {
                TIME, TYPE, TAG, TEXT
            };
        }

        @Override
        public int size() {
            return this.maxLength;
        }
        
		public static final ImmutableArray BY_NAME = ImmutableArray.of(LogField.values());


    }

    public final long time;
    
    public final LogLevel level;
    
    public final String tag;
    
    public final String text;

	/**
	 * Read from the empty default sink. If that throws, the assertion fails when assertions are
	 * enabled; otherwise DEFAULT is null.
	 */
	public static final LogRecord DEFAULT;
    static {
    	LogRecord rslt;
    	try {
			rslt = new LogRecord(Common.defaultSink);
		} catch (DataStreamException e) {
			assert false;
			rslt = null;
		}
    	DEFAULT = rslt;
    }
    
    /**
     * Fields are read in the order TIME, TYPE, TAG, TEXT, which writeTo must match.
     */
    public LogRecord(ValueReader in) throws DataStreamException.ItemReadException {
        super(in);
        this.time = in.readLong(LogField.TIME);
        this.level = in.readEnum(LogField.TYPE, LogLevel.class);
        this.tag = in.readTitle(LogField.TAG);
        this.text = in.readTitle(LogField.TEXT);
    }   
    
    /**
     * Creates an entry from a logger record.
     */
    public LogRecord(Logger.LogRecord in) {
        // No reader exists here, so the base gets null.
        super(null); 
        this.time = in.timestamp;
        this.level = LogLevel.fromSeverity(in.level);
        this.tag = in.tag;
        this.text = in.formatMessage();
    }   
    
	@Override
	public LogRecord readFrom(ValueReader in) throws DataStreamException.ItemReadException {
		return new LogRecord(in);
	}

	@Override
	public String getName() {
		return "log";
	}
	
	/**
	 * The write order mirrors the read order in the reader constructor; changing one without the
	 * other misaligns every field after the change.
	 */
	@Override
	public void writeTo(DataWriter out) throws DataStreamException.ItemWriteException {
		out.writeReference(LogField.TIME, time);
        out.writeEnum(LogField.TYPE, level);
        out.writeTag(LogField.TAG, tag);
        out.writeTag(LogField.TEXT, text);
	}

}
