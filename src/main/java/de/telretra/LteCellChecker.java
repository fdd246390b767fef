/*
 * LTE variant of CellSignalChecker whose store prefix carries an index; both the CellRecord check
 * and the signal check report true when the value lies below cfg.limitLteRssi.
 */
package de.telretra;

import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;

import de.ralvenex.data.impl.CellRecord;

public final class LteCellChecker extends CellSignalChecker
{
    /**
     * Leaves the classes and store null, which checkSignal and isDue assert against.
     */
    public LteCellChecker()
    {
    }

    public LteCellChecker( int idx )
    {
        super( "MCmonTechLTE-"+idx, CellInfoLte.class, CellSignalStrengthLte.class );
    }

    @Override
    public boolean checkCell( CoverageBoostMonitor.BoostConfig cfg, CellRecord cell )
    {
        // Cells of other types are not reported as under the limit.
        if( cell.getType() != CellType.LTE ) return false;

        return cell.getLevel() < cfg.limitLteRssi.value;
    }

    @Override
    public boolean checkStrength( CoverageBoostMonitor.BoostConfig cfg, CellSignalStrength css )
    {
        return checkCoverage(cfg, (CellSignalStrengthLte)css );
    }

    /** Extract numeric CellInfo values and check coverage quality. */
    public boolean checkCoverage( CoverageBoostMonitor.BoostConfig cfg, CellSignalStrengthLte css )
    {
        final int     level;
        final short   rssi;
        final boolean under;

        Log2.logDebug( "MCmonTechLTE-", "CellSignalStrengthLte check coverage" );
        Log2.logDebug( "MCmonTechLTE-", "css: " + css );

        rssi = normalizeDbm( css.getDbm() );
        level = rssi;

        Log2.logDebug( "MCmonTechLTE-", "level = "+level );

        // An unavailable reading, Short.MIN_VALUE, lies below any limit above -32768 and so counts
        // as under.
        under = level < cfg.limitLteRssi.value;

        return under;
    }

    public static short normalizeDbm( int dbm )
    {
        // Short.MIN_VALUE marks an unavailable value; values below -140 are scaled down by 10
        dbm = dbm == Integer.MAX_VALUE ? Short.MIN_VALUE : (short)( dbm > 0 ? -dbm : dbm );
        // Examples: Integer.MAX_VALUE gives Short.MIN_VALUE, 85 gives -85, -1150 gives -115 after
        // division by 10, and -30 gives Short.MIN_VALUE because values above -40 are treated as
        // unavailable.
        dbm = (short)((dbm < -140 && dbm != Short.MIN_VALUE) ? dbm / 10 : dbm);
        dbm = dbm <= -40 ? (short) dbm : Short.MIN_VALUE;

        return (short)dbm;
    }
}
