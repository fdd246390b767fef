/*
 * Reads a cell record's fields from a ValueReader. The format version, captured once, decides for
 * each getter whether to read, which encoding to use, or which default to return without reading.
 * Absent numbers come back as their type's MIN_VALUE, absent enums as UNKNOWN or NONE, and absent
 * arrays and objects as null. getType stores cellType, which getLevel, getLteRssnr and getNrSinr
 * consult. getLteRssnr stores lteRssnr, which getNrSinr reuses, so getType and getLteRssnr must
 * run before those.
 */
package de.telretra;

import de.ralvenex.data.impl.CellRecord.CellField;

public class CellFieldReader {
    public final ValueReader reader;
    public final int version;
    /**
     * Set only by getType and null until then. At version 20, getLteRssnr and getNrSinr call
     * equals on it, which throws NullPointerException while it is null.
     */
    public CellType cellType;
    /**
     * Keeps the last value read by getLteRssnr even when that getter returns Short.MIN_VALUE, so
     * getNrSinr can fall back on it.
     */
    public short lteRssnr;

    public CellFieldReader(ValueReader reader) {
        this.reader = reader;
        this.version = reader.getVersion();
    }

    public short getNrSsRsrp() throws DataStreamException.ItemReadException {
        return this.version >= 21 ? this.reader.readShort(CellField.NR_SS_RSRP) : Short.MIN_VALUE;
    }

    public short getNrSsRsrq() throws DataStreamException.ItemReadException {
        return this.version >= 21 ? this.reader.readShort(CellField.NR_SS_RSRQ) : Short.MIN_VALUE;
    }

    public OverrideNetworkType getOverType() throws DataStreamException.ItemReadException {
        // Read only for versions 45 through 50 inclusive; 44 and 51 both give UNKNOWN without
        // reading.
        return (this.version < 45 || this.version > 50)
                ? OverrideNetworkType.UNKNOWN : this.reader.readEnum(CellField.OVER_TYPE, OverrideNetworkType.class);
    }

    public SignalType getSampleType() throws DataStreamException.ItemReadException {
        return this.version >= 35 ? this.reader.readEnum(CellField.SAMPLE_TYPE, SignalType.class) : SignalType.UNKNOWN;
    }

    public short getLevel() throws DataStreamException.ItemReadException {
        // The short is read in every version, then replaced by Short.MIN_VALUE for NR cells at
        // version 30. A null cellType compares unequal here and keeps the value.
        short value = this.reader.readShort(CellField.LEVEL);
        return (this.version == 30 && this.cellType == CellType.NR) ? Short.MIN_VALUE : value;
    }

    public short getQual() throws DataStreamException.ItemReadException {
        return this.reader.readShort(CellField.QUAL);
    }

    public byte getSlot() throws DataStreamException.ItemReadException {
        // Versions before 15 give 0, and a stored Byte.MIN_VALUE also becomes 0, so callers never
        // receive Byte.MIN_VALUE.
        byte value = this.version >= 15 ? this.reader.readByte(CellField.SLOT) : 0;
        return value == Byte.MIN_VALUE ? 0 : value;
    }

    public int getTacLac() throws DataStreamException.ItemReadException {
        return this.version >= 20 ? this.reader.readInt(CellField.TAC_LAC) : Integer.MIN_VALUE;
    }

    public Technology getTechn() throws DataStreamException.ItemReadException {
        return this.reader.readEnum(CellField.TECHN, Technology.class);
    }

    public short getWcdmaPsc() throws DataStreamException.ItemReadException {
        return this.version >= 20 ? this.reader.readShort(CellField.WCDMA_PSC) : Short.MIN_VALUE;
    }

    public String[] getAddPlmns() throws DataStreamException.ItemReadException {
        return this.version >= 35 ? this.reader.readStringArray(CellField.ADD_PLMNS) : null;
    }

    public int getXarfcn() throws DataStreamException.ItemReadException {
        return this.version >= 20 ? this.reader.readInt(CellField.XARFCN) : Integer.MIN_VALUE;
    }

    public int[] getBandwidths() throws DataStreamException.ItemReadException {
        if (this.version >= 40) {
            return this.reader.readIntArray(CellField.BANDWIDTHS);
        }
        return this.version >= 35 ? this.reader.readIntArray(CellField.BANDS) : null;
    }

    public String getCarrier() throws DataStreamException.ItemReadException {
        return this.reader.readTitle(CellField.CARRIER);
    }

    public TriState getCarrierAggr() throws DataStreamException.ItemReadException {
        // Three encodings: above 29 an enum, 28 and 29 a boolean mapped to TRUE or FALSE, and
        // below 28 UNKNOWN with no read. getDcnrRestr, getEndcAvail and getNrAvail use the same
        // scheme but read the boolean from version 25.
        return this.version > 29 ? this.reader.readEnum(CellField.CARRIER_AGGR, TriState.class)
                : this.version >= 28 ? this.reader.readBoolean(CellField.CARRIER_AGGR) ? TriState.TRUE : TriState.FALSE : TriState.UNKNOWN;
    }

    public int getCellAge() throws DataStreamException.ItemReadException {
        // Version 37 and later store an int. Versions 35 and 36 store a long, which the cast
        // narrows to its low 32 bits, and older versions give Integer.MIN_VALUE.
        return this.version > 36 ? this.reader.readInt(CellField.CELL_AGE)
                : this.version >= 35 ? (int) this.reader.readLongValue(CellField.CELL_AGE) : Integer.MIN_VALUE;
    }

    public CellType getType() throws DataStreamException.ItemReadException {
        CellType type =
                (CellType) this.reader.readEnum(CellField.TYPE, CellType.class);
        this.cellType = type;
        return type;
    }

    public long getCid() throws DataStreamException.ItemReadException {
        // Before version 20 the id is an int. Its Integer.MIN_VALUE is turned into Long.MIN_VALUE
        // so the absent marker matches the long result, and other values widen unchanged.
        if (this.version < 20) {
            int old = this.reader.readInt(CellField.CID);
            return old == Integer.MIN_VALUE ? Long.MIN_VALUE : old;
        }
        return this.reader.readLongValue(CellField.CID);
    }

    public DataSimType getConnStatus() throws DataStreamException.ItemReadException {
        return this.version >= 61 ? this.reader.readEnum(CellField.CONN_STATUS, DataSimType.class) : DataSimType.UNKNOWN;
    }

    public TriState getDcnrRestr() throws DataStreamException.ItemReadException {
        return this.version > 29 ? this.reader.readEnum(CellField.DCNR_RESTR, TriState.class)
                : this.version >= 25 ? this.reader.readBoolean(CellField.DCNR_RESTR) ? TriState.TRUE : TriState.FALSE : TriState.UNKNOWN;
    }

    public TriState getEndcAvail() throws DataStreamException.ItemReadException {
        return this.version > 29 ? this.reader.readEnum(CellField.ENDC_AVAIL, TriState.class)
                : this.version >= 25 ? this.reader.readBoolean(CellField.ENDC_AVAIL) ? TriState.TRUE : TriState.FALSE : TriState.UNKNOWN;
    }

    public short getGsmBer() throws DataStreamException.ItemReadException {
        return this.version >= 20 ? this.reader.readShort(CellField.GSM_BER) : Short.MIN_VALUE;
    }

    public short getGsmBsic() throws DataStreamException.ItemReadException {
        return this.version >= 20 ? this.reader.readShort(CellField.GSM_BSIC) : Short.MIN_VALUE;
    }

    public long getHlpCid() throws DataStreamException.ItemReadException {
        return this.version > 38 ? this.reader.readLongValue(CellField.HLP_CID) : Long.MIN_VALUE;
    }

    public int getLteBwidth() throws DataStreamException.ItemReadException {
        // Below version 20 this returns Short.MIN_VALUE widened to int, -32768, not
        // Integer.MIN_VALUE. Versions 20 to 56 read a short and 57 onward an int.
        if (this.version < 20) {
            return Short.MIN_VALUE;
        }
        return this.version < 57
                ? this.reader.readShort(CellField.LTE_BWIDTH)
                : this.reader.readInt(CellField.LTE_BWIDTH);
    }

    public short getLteCqi() throws DataStreamException.ItemReadException {
        return this.version >= 20 ? this.reader.readShort(CellField.LTE_CQI) : Short.MIN_VALUE;
    }

    public short getLtePci() throws DataStreamException.ItemReadException {
        return this.version >= 20 ? this.reader.readShort(CellField.LTE_PCI) : Short.MIN_VALUE;
    }

    public short getLteRssnr() throws DataStreamException.ItemReadException {
        short ret = Short.MIN_VALUE;
        if (this.version < 20) {
            return Short.MIN_VALUE;
        }
        // From version 20 the value is always read and stored. Only at exactly version 20 with an
        // NR cell is Short.MIN_VALUE returned in its place.
        this.lteRssnr = this.reader.readShort(CellField.LTE_RSSNR);
        if (this.version > 20) {
            ret = this.lteRssnr;
        } else if (!this.cellType.equals(CellType.NR)) {
            ret = this.lteRssnr;
        }
        return ret;
    }

    public short getLteTa() throws DataStreamException.ItemReadException {
        return this.version >= 20 ? this.reader.readShort(CellField.LTE_TA) : Short.MIN_VALUE;
    }

    public String getMcc() throws DataStreamException.ItemReadException {
        String s = null;
        // Older streams store a short. Short.MIN_VALUE gives null, and toCodeString(int) maps 0 to
        // null and prints other values without leading zeros, so 7 gives "7".
        if (this.version < 20) {
            short old = this.reader.readShort(CellField.MCC);
            if (old != Short.MIN_VALUE) {
                s = PlmnUtils.toCodeString((int) old);
            }
            return s;
        }
        return this.reader.readTitle(CellField.MCC);
    }

    public String getMnc() throws DataStreamException.ItemReadException {
        String s = null;
        if (this.version < 20) {
            short old = this.reader.readShort(CellField.MNC);
            if (old != Short.MIN_VALUE) {
                s = PlmnUtils.toCodeString((int) old);
            }
            return s;
        }
        return this.reader.readTitle(CellField.MNC);
    }

    public RestrictionState getNrStatus() throws DataStreamException.ItemReadException {
        // Version 29 and later read an enum, and below 25 gives NONE. Versions 25 to 28 read an
        // enum first; at 27 and 28 a short is then read from the same field, decoded by
        // RestrictionState.fromCode and returned instead.
        if (this.version >= 29) {
            return this.reader.readEnum(CellField.NR_STATUS, RestrictionState.class);
        }
        if (this.version < 25) {
            return RestrictionState.NONE;
        }
        RestrictionState restrictionState = this.reader.readEnum(CellField.NR_STATUS, RestrictionState.class);
        return this.version >= 27 ? RestrictionState.fromCode(this.reader.readShort(CellField.NR_STATUS)) : restrictionState;
    }

    public TriState getNrAvail() throws DataStreamException.ItemReadException {
        return this.version > 29 ? this.reader.readEnum(CellField.NR_AVAIL, TriState.class)
                : this.version >= 25 ? this.reader.readBoolean(CellField.NR_AVAIL) ? TriState.TRUE : TriState.FALSE : TriState.UNKNOWN;
    }

    public int getNrBand() throws DataStreamException.ItemReadException {
        return this.version >= 61 ? this.reader.readInt(CellField.NR_BAND) : Integer.MIN_VALUE;
    }

    public Boolean getNrNsa() throws DataStreamException.ItemReadException {
        return this.version >= 53 ? this.reader.readBooleanObject(CellField.NR_NSA) : null;
    }

    public short getNrSinr() throws DataStreamException.ItemReadException {
        if (this.version < 20) {
            return Short.MIN_VALUE;
        }
        // At exactly version 20 with an NR cell, the SINR just read is dropped and the stored
        // lteRssnr is returned. If getLteRssnr read 12, this returns 12.
        short sinr = this.reader.readShort(CellField.NR_SINR);
        return (this.version > 20 || !this.cellType.equals(CellType.NR)) ? sinr : this.lteRssnr;
    }
}
