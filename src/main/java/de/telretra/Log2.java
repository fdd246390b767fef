/*
 * Static logging front end: each call wraps its arguments in a LogRecord and hands it to every
 * sink registered in LOG. Debug calls create no record unless the build is a debug build.
 */
package de.telretra;

/**
 * Utility class for logging that dispatches logging calls to the registered {@link LogSink}s, if present.
 */
public abstract class Log2 implements Logger
{
    public static final ObservableSnapshotList<LogSink> LOG = ObservableSnapshotList.create( LogSink.class );

    public static void logInfo( String tag, Object msg ) { dispatch( new LogRecord( tag, LogLevel.INFO, msg ) ); }
    public static void logWarning( String tag, Object msg ) { dispatch( new LogRecord( tag, LogLevel.WARNING, msg ) ); }
    public static void logError( String tag, Object msg ) { dispatch( new LogRecord( tag, LogLevel.ERROR, msg ) ); }
    public static void logDebug( String tag, Object msg ) { if(FxaApplication.isDebugBuild()) dispatch( new LogRecord( tag, LogLevel.DEBUG, msg ) ); }
    public static void logInfo( String tag, String fmt, Object... args ) { dispatch( new LogRecord( tag, LogLevel.INFO, fmt, args ) ); }
    public static void logWarning( String tag, String fmt, Object... args ) { dispatch( new LogRecord( tag, LogLevel.WARNING, fmt, args ) ); }
    public static void logError( String tag, String fmt, Object... args ) { dispatch( new LogRecord( tag, LogLevel.ERROR, fmt, args ) ); }
    public static void logDebug( String tag, String fmt, Object... args ) { if(FxaApplication.isDebugBuild()) dispatch( new LogRecord( tag, LogLevel.DEBUG, fmt, args ) ); }

    /**
     * The stack trace is passed as a plain message without format arguments.
     */
    public static void logError( String tag, Throwable error ) { logError( tag, FxTools.stackTraceToString( error ) ); }
    public static void logWarning( String tag, Throwable error ) { logWarning( tag, FxTools.stackTraceToString( error ) ); }

    public static void removeSink( LogSink sink )
    {
        assert sink != null;

        LOG.discard( sink );
    }


    public static void addSink( LogSink s )
    {
        // Adding the same sink twice is caught only when assertions are enabled.
        assert s != null && !LOG.contains( s );

        LOG.add( s );
    }

    public static void dispatch( final LogRecord r ) {
        // Callers other than the log methods must apply the debug-build check themselves.
        assert r.level != LogLevel.DEBUG || FxaApplication.isDebugBuild();

        // Iterating a snapshot keeps this loop unaffected if sinks are added or removed meanwhile;
        // sinks run from the highest index down to 0.
        final ImmutableArray<LogSink> list = LOG.snapshot();
        for(int i = list.size()-1; i >= 0; --i) {
            list.get( i ).handle( r );
        }
    }
}
