package de.ralvenex.data.impl;

import de.telretra.Common;
import de.telretra.DataSimType;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.ImmutableArray;
import de.telretra.CellType;
import de.telretra.ValueReader;

/**
 * Information about attached and nearby cellular towers as well as cellular signal levels and quality reported by radio modules.
 */
public final class CellNbData extends StateReport.AbstractStateRecord {

  
  /**
   * The arrays are stored as given, without copying, so later changes by the caller show up in
   * this record.
   */
  public CellNbData(CellType[] types, byte slot, String[] mcc, String[] mnc, short[] level, short[] qual, long[] cid, int[] xarfcn, int[] tacLac, short[] gsmBer, short[] gsmBsic, short[] psc, short[] ltePci, short[] lteRssnr, short[] lteCqi, short[] lteTa, short[] lteBwidth, short[] nrSinr, short[] nrSsRsrp, short[] nrSsRsrq, DataSimType[] connStatus) {
    super(null, Common.IdUsage.NONE, false);
    this.slot = slot;
    this.types = types;
    this.mcc = mcc;
    this.mnc = mnc;
    this.level = level;
    this.qual = qual;
    this.cid = cid;
    this.xarfcn = xarfcn;
    this.tacLac = tacLac;
    this.gsmBer = gsmBer;
    this.gsmBsic = gsmBsic;
    this.wcdmaPsc = psc;
    this.ltePci = ltePci;
    this.lteRssnr = lteRssnr;
    this.lteCqi = lteCqi;
    this.lteTa = lteTa;
    this.lteBwidth = lteBwidth;
    this.nrSinr = nrSinr;
    this.nrSsRsrp = nrSsRsrp;
    this.nrSsRsrq = nrSsRsrq;
    this.connStatus = connStatus;
  }

  /**
   * Index of SIM slot.
   */
  public final byte slot;
  /**
   * Cell network types, e.g. 'LTE', 'GSM'.
   */
  public final CellType[] types;
  /**
   * Array of mobile country codes (MCC) of the cells.
   */
  public final String[] mcc;
  /**
   * Array of mobile network codes (MNC) of the cells.
   */
  public final String[] mnc;
  /**
   * Cellular signal levels.
   */
  public final short[] level;
  /**
   * Cellular signal quality.
   */
  public final short[] qual;
  /**
   * Cell IDs.
   */
  public final long[] cid;
  /**
   * Array of absolute radio-frequency channel numbers (ARFCN), UMTS absolute RF channel numbers (UARFCN), absolute RF channel numbers (EARFCN) or NR absolute RF channel numbers (NRARFCN).
   */
  public final int[] xarfcn;
  /**
   * Tracking area codes (TAC) or location area codes (LAC).
   */
  public final int[] tacLac;
/* 2G (GSM) cell attributes */
  /**
   * Bit error rates.
   */
  public final short[] gsmBer;
  /**
   * Base station identity codes.
   */
  public final short[] gsmBsic;
/* 3G attributes */
  /**
   * Primary scrambling codes.
   */
  public final short[] wcdmaPsc;
/* 4G (LTE) cell attributes */
  /**
   * Physical cell identifiers.
   */
  public final short[] ltePci;
  /**
   * LTE RSSNR.
   */
  public final short[] lteRssnr;
  /**
   * LTE channel quality indicators.
   */
  public final short[] lteCqi;
  /**
   * LTE timing advance.
   */
  public final short[] lteTa;
  /**
   * LTE bandwidth.
   */
  public final short[] lteBwidth;
/* 5G (NR) cell attributes */
  /**
    * 5G signal to interference + noise ratio (SINR).
   */
  public final short[] nrSinr;
  /**
   * 5G SS reference signal received power.
   */
  public final short[] nrSsRsrp;
  /**
   * 5G SS reference signal received quality.
   */
  public final short[] nrSsRsrq;
/* Mobile network status */
  /**
   * Status of the modem's internet connectivity (written with UNKNOWN as default).
   */
  public final DataSimType[] connStatus;

  @Override
  public String getName() {
    return "cell_nb";
  }

  /**
   * Fields of cell data records; their order must not be changed.
   */
  public enum CellNbField implements Common.Sized {
/* Basic cell attributes */
    SLOT(false),
    /**
     * SLOT and TYPE pass false to the boolean constructor, which makes them the only required
     * fields; their maxLength stays 0.
     */
    TYPE(false),
    /**
     * MCC and MNC are optional and capped at three characters, as reported by size().
     */
    MCC(3),
    MNC(3),
    LEVEL,
    QUAL,
    CID,
    XARFCN,
    TAC_LAC,
/* 2G (GSM) */
    GSM_BER,
    GSM_BSIC,
/* 3G */
    WCDMA_PSC,
/* 4G (LTE) */
    LTE_PCI,
    LTE_RSSNR,
    LTE_CQI,
    LTE_TA,
    LTE_BWIDTH,
/* 5G (NR) */
    NR_SINR,
    NR_SS_RSRP,
    NR_SS_RSRQ,
/* Common values */
    CONN_STATUS;

    /**
     * FIELDS lists the constants in declaration order, which is the order writeTo emits them and
     * the reading constructor consumes them.
     */
    public static final ImmutableArray FIELDS = ImmutableArray.of(values());
    public final int maxLength;
    public final boolean optional;

    /**
     * Fields declared without arguments are optional and have no length cap (maxLength 0).
     */
    CellNbField() {
      this(true);
    }

    CellNbField(boolean optional) {
      maxLength = 0;
      this.optional = optional;
    }

    CellNbField(int maxLength) {
      this.maxLength = maxLength;
      optional = true;
    }

    @Override
    public int size() {
      return maxLength;
    }
  }

  @Override
  public void writeTo (DataWriter writer) throws DataStreamException.ItemWriteException {
    // Reading is positional, so the reading constructor must consume the fields in exactly this
    // sequence.
    writer.writeByte(CellNbField.SLOT, slot);
    writer.writeEnumArray(CellNbField.TYPE, types, CellType.UNKNOWN);
    writer.writeKeys(CellNbField.MCC, mcc);
    writer.writeKeys(CellNbField.MNC, mnc);
    writer.writeShortArray(CellNbField.LEVEL, level);
    writer.writeShortArray(CellNbField.QUAL, qual);
    writer.writeLongArray(CellNbField.CID, cid);
    writer.writeIntArray(CellNbField.XARFCN, xarfcn);
    writer.writeIntArray(CellNbField.TAC_LAC, tacLac);
    writer.writeShortArray(CellNbField.GSM_BER, gsmBer);
    writer.writeShortArray(CellNbField.GSM_BSIC, gsmBsic);
    writer.writeShortArray(CellNbField.WCDMA_PSC, wcdmaPsc);
    writer.writeShortArray(CellNbField.LTE_PCI, ltePci);
    writer.writeShortArray(CellNbField.LTE_RSSNR, lteRssnr);
    writer.writeShortArray(CellNbField.LTE_CQI, lteCqi);
    writer.writeShortArray(CellNbField.LTE_TA, lteTa);
    writer.writeShortArray(CellNbField.LTE_BWIDTH, lteBwidth);
    writer.writeShortArray(CellNbField.NR_SINR, nrSinr);
    writer.writeShortArray(CellNbField.NR_SS_RSRP, nrSsRsrp);
    writer.writeShortArray(CellNbField.NR_SS_RSRQ, nrSsRsrq);
    // CONN_STATUS is always written, but streams up to version 60 do not contain it.
    writer.writeEnumArray(CellNbField.CONN_STATUS, connStatus, DataSimType.UNKNOWN);
  }

  @Override
  public CellNbData readFrom(ValueReader reader) throws DataStreamException.ItemReadException {
    // No state of this instance is used, so DEFAULT can act as the factory for new records.
    return new CellNbData(reader);
  }

  public CellNbData(ValueReader reader) throws DataStreamException.ItemReadException {
    super(reader, Common.IdUsage.NONE, false);
    final int version = reader.getVersion();
    // Only streams newer than version 38 are supported, and this is checked only when assertions
    // are enabled.
    assert version > 38;
    this.slot = reader.readByte(CellNbField.SLOT);
    this.types = (CellType[]) reader.readEnumArray(CellNbField.TYPE, CellType.class);
    this.mcc = reader.readStringArray(CellNbField.MCC);
    this.mnc = reader.readStringArray(CellNbField.MNC);
    this.level = reader.readShortArray(CellNbField.LEVEL);
    this.qual = reader.readShortArray(CellNbField.QUAL);
    this.cid = reader.readLongArray(CellNbField.CID);
    this.xarfcn = reader.readIntArray(CellNbField.XARFCN);
    this.tacLac = reader.readIntArray(CellNbField.TAC_LAC);
    this.gsmBer = reader.readShortArray(CellNbField.GSM_BER);
    this.gsmBsic = reader.readShortArray(CellNbField.GSM_BSIC);
    this.wcdmaPsc = reader.readShortArray(CellNbField.WCDMA_PSC);
    this.ltePci = reader.readShortArray(CellNbField.LTE_PCI);
    this.lteRssnr = reader.readShortArray(CellNbField.LTE_RSSNR);
    this.lteCqi = reader.readShortArray(CellNbField.LTE_CQI);
    this.lteTa = reader.readShortArray(CellNbField.LTE_TA);
    this.lteBwidth = reader.readShortArray(CellNbField.LTE_BWIDTH);
    this.nrSinr = reader.readShortArray(CellNbField.NR_SINR);
    this.nrSsRsrp = reader.readShortArray(CellNbField.NR_SS_RSRP);
    this.nrSsRsrq = reader.readShortArray(CellNbField.NR_SS_RSRQ);
    // Connection status exists only after version 60. Older records leave connStatus null, so code
    // using it must handle null.
    if (version > 60)
      connStatus = (DataSimType[]) reader.readEnumArray(CellNbField.CONN_STATUS, DataSimType.class);
    else
      connStatus = null;
  }

  /** Default object */
  public final static CellNbData DEFAULT;

  static {
    // DEFAULT is read from Common.defaultSink. If that read throws, the assertion fails when
    // assertions are enabled; otherwise DEFAULT is null.
    CellNbData defaultValue;
    try {
      defaultValue = new CellNbData(Common.defaultSink);
    } catch (DataStreamException ex) {
      assert false;
      defaultValue = null;
    }
    DEFAULT = defaultValue;
  }

}
