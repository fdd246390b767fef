/*
 * Defines the logging vocabulary: ordered levels, the sink callback and the record a sink
 * receives. A LogRecord builds its formatted message and its display line lazily and caches each,
 * holding the shared LOCK while it uses the shared builder and date format.
 */
package de.telretra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Logging types: log levels, log records and log sinks.
 */
public interface Logger
{
    enum LogLevel implements SelectableEnum.Option {
        DEBUG,
        INFO,
        WARNING,
        ERROR,
        CRITICAL,
        NONE;

        public static final ImmutableArray<LogLevel> VALUES = ImmutableArray.of( values() );

        private LogLevel() {}

        public static LogLevel[] all()
        {
            return new LogLevel[]{ DEBUG, INFO, WARNING, ERROR, CRITICAL, NONE };
        }

        public static ImmutableArray<LogLevel> allLevels()
        {
            return VALUES;
        }

        @Override
        public String getName()
        {
            return this.name();
        }

        @Override
        public String getLabel()
        {
            return this.name();
        }

        /**
         * ERROR and CRITICAL both count as errors; lower levels and NONE do not.
         */
        public boolean isError()
        {
            return this == ERROR || this == CRITICAL;
        }

        public boolean isNone()
        {
            return this == NONE;
        }
    }

    abstract class LogSink {
        public abstract void handle(final LogRecord r);
    }

    final class LogRecord {
        /**
         * LOCK serializes use of BUILDER and TIME_FORMAT, because StringBuilder and
         * SimpleDateFormat are not thread-safe.
         */
        public static final Object LOCK = new Object();
        public static final StringBuilder BUILDER = new StringBuilder( 1000 );
        public static final DateFormat TIME_FORMAT = new SimpleDateFormat( "HH:mm:ss.SSS", Locale.ROOT );

        /**
         * Set when the record is created, not when a sink handles it.
         */
        public final long               timestamp = System.currentTimeMillis();
        public final String             tag;
        public final LogLevel           level;
        public final String             message;
        public final Object[]           args;
        public       String             cachedMessage;
        public       String             cachedString;

        public LogRecord( String tag, LogLevel level, String msg, Object... args )
        {
            assert !FxTools.isEmptyString( msg );

            this.tag = tag;
            this.level = level;
            // A null message becomes "null"; other messages are trimmed, so surrounding whitespace
            // does not reach the sinks.
            this.message = msg == null ? "null" : msg.trim();
            this.args = args;
        }

        public LogRecord( String tag, LogLevel level, Object msg )
        {
            this.tag = tag;
            this.level = level;
            this.message = msg == null ? "null" : msg.toString().trim();
            this.args = null;
        }

        public String formatMessage() {
            if(cachedMessage != null) return cachedMessage;
            // Without arguments the template is returned unformatted, so a literal percent sign
            // stays as it is.
            if( FxTools.isEmptyArray( args ) ) return cachedMessage = message;

            synchronized( LOCK ) {
                try {
                    // Locale.US keeps number formatting fixed; if the template and the arguments
                    // do not match, the raw template is kept instead of throwing.
                    cachedMessage = String.format( Locale.US, message, args );
                }catch( Throwable ignored ) {
                    cachedMessage = message;
                }
                return cachedMessage;
            }
        }

        @Override
        public String toString()
        {
            if(cachedString != null) return cachedString;

            assert TIME_FORMAT != null;

            synchronized( LOCK )
            {
                BUILDER.setLength( 0 );
                // Produces tag, time, level and message separated by " | ", for example "GPS |
                // 14:03:07.250 | INFO | fix ok", with the time in the default time zone; the
                // result is cached.
                return cachedString = BUILDER.append( tag ).append( " | " )
                                             .append( TIME_FORMAT.format( timestamp ) ).append( " | " )
                                             .append( level.name() ).append( " | " )
                                             .append( formatMessage()).toString();
            }
        }
    }
}
