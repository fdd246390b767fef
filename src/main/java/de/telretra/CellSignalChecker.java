package de.telretra;

import android.telephony.CellSignalStrength;

import de.ralvenex.data.impl.CellRecord;

/**
 * Checks if a certain {@link CellSignalStrength} value is below the configured limits.
 */
public abstract class CellSignalChecker implements AppState
{
    public final Class cellInfoClass;
    public final Class signalClass;
    public final SerialStore store;

    /** Time up to which checks are due; persisted in the store. */
    public long nextResetTime;
    public int  failureCount;
    public boolean triggered;
    /** Number of samples counted once the due time has passed. */
    public int sampleCount;

    public CellSignalChecker( String storePrefix, Class cellInfoClass, Class signalClass)
    {
        this.cellInfoClass = cellInfoClass;
        this.signalClass = signalClass;
        this.store = new SerialStore( storePrefix );
        // With no stored time, nextResetTime stays 0, so the first check waits for 100 samples.
        final Long readTime = store.readAs( Long.class );
        if( readTime != null ) nextResetTime = readTime.longValue();
    }

    /**
     * Has no store or classes, so checkSignal and isDue must not be called on it.
     */
    public CellSignalChecker() { this.cellInfoClass = null; this.signalClass = null; this.store = null; }

    /**
     * Compares the values from a {@link CoverageBoostMonitor.BoostConfig} with the
     * values from the given {@link CellSignalStrength}, if the signal is of the handled type and a check is due.
     * @param cfg           The config section with limit values.
     * @param css           The signal values.
     * @param sampleTime    When the sample was taken.
     * @return If the signal strengths are below the configured limits; false if the signal is of another type
     * or no check is due.
     */
    public final boolean checkSignal( CoverageBoostMonitor.BoostConfig cfg, CellSignalStrength css, long sampleTime )
    {
        assert signalClass != null;

        // A signal of another type clears the trigger state and never counts as under the limit.
        if( !signalClass.isInstance( css ) ) return reset();

        // A check that is not due returns false and leaves failureCount and triggered unchanged.
        if( !isDue( sampleTime ) ) return false;

        final Object target = signalClass.cast( css );

        // The cast cannot fail because isInstance was checked above.
        return checkStrength( cfg, (CellSignalStrength)target );
    }

    public abstract boolean checkStrength( CoverageBoostMonitor.BoostConfig cfg, CellSignalStrength css );

    public abstract boolean checkCell( CoverageBoostMonitor.BoostConfig cfg, CellRecord  cell );

    /** Resets the trigger state and the failure count. */
    public final boolean reset()
    {
        triggered    = false;
        failureCount = 0;
        return false;
    }

    public final boolean isDue( long sampleTime )
    {
        assert store != null;

        // Every sample before nextResetTime is due.
        if( sampleTime < nextResetTime ) return true;

        // due again only after 100 further samples, then up to the start of the next day
        if( sampleCount++ < 100 ) return false;

        // Start of the next UTC day in epoch milliseconds, for example 90,000,000 becomes
        // 172,800,000. sampleCount is not reset, so once 100 samples are counted, each later
        // expiry re-arms at once.
        nextResetTime = (sampleTime/86400000L+1L)*86400000L;
        store.write( nextResetTime );
        return true;
    }
}
