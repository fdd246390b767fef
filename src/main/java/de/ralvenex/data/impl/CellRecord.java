/*
 * Holds one cell's state as an immutable record and moves it between three forms: explicit
 * constructor values, a versioned stream read through CellFieldReader, and output to a DataWriter.
 * Reading picks one of two orders for the leading fields by the stream's data version. writeTo
 * always emits the order the version 20+ branch reads, so a record written here is read back
 * through that branch. CellField describes every stream field with its size and flags; OVER_TYPE
 * and BANDS appear there but writeTo emits neither. DEFAULT is read once from Common.defaultSink
 * when the class loads.
 */
package de.ralvenex.data.impl;

import de.telretra.CellFieldReader;
import de.telretra.Common;
import de.telretra.Common.Sized;
import de.telretra.DataSimType;
import de.telretra.ImmutableArray;
import de.telretra.CellType;
import de.telretra.RestrictionState;
import de.telretra.SignalType;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;
import de.telretra.ValueReader;
import de.telretra.DataWriter;
import de.telretra.Technology;
import de.telretra.TriState;
import de.garrotec.data.tool.model.NCmqAppToolCellData;
import de.garrotec.data.tool.model.NCmqAppToolData;

import java.util.Arrays;

/**
 * One cell's state as a list state record. It is built either from explicit values or from a
 * ValueReader, whose field layout depends on the data version.
 */
public final class CellRecord extends StateReport.ListStateRecord {
   /**
    * Record read from Common.defaultSink during class initialization; it is null only if that read
    * threw while assertions were disabled.
    */
   public static final CellRecord DEFAULT;
   public final byte slot;
   public final String mcc;
   public final String mnc;
   public final String carrier;
   public final Technology techn;
   public final CellType type;
   public final long cid;
   public final short level;
   public final short qual;
   public final int arfcn;
   public final int tac;
   public final short gsmBer;
   public final short gsmBsic;
   public final short wcdmaPsc;
   public final short ltePci;
   public final short lteRssnr;
   public final short lteCqi;
   public final short lteTa;
   public final int lteBw;
   public final short nrSinr;
   public final short nrSsRsrp;
   public final short nrSsRsrq;
   public final int nrBand;
   public final TriState endcAvail;
   public final TriState nrAvail;
   public final TriState dcnrRestr;
   public final RestrictionState nrStatus;
   public final TriState carrierAggr;
   public final Boolean nrNsa;
   public final long hlpCid;
   public final String[] addPlmns;
   public final int[] bandwidths;
   public final int cellAge;
   public final SignalType sampleType;
   public final DataSimType connStatus;

   public CellRecord(byte slot, Technology techn, CellType type, String carrier, String mcc, String mnc, short level, short qual, long cid, int arfcn, int tac, short gsmBer, short gsmBsic, short wcdmaPsc, short ltePci, short lteRssnr, short lteCqi, short lteTa, int lteBw, short nrSinr, short nrSsRsrp, short nrSsRsrq, int nrBand, TriState endcAvail, TriState nrAvail, TriState dcnrRestr, RestrictionState nrStatus, Boolean nrNsa, TriState carrierAggr, long hlpCid, String[] addPlmns, int[] bandwidths, int cellAge, SignalType sampleType, DataSimType connStatus) {
      // No stream is involved here; the null is cast so that the ValueReader overload of the
      // superclass constructor is chosen.
      super((ValueReader)null);
      this.slot = slot;
      this.mcc = mcc;
      this.mnc = mnc;
      this.carrier = carrier;
      this.techn = techn;
      this.type = type;
      this.cid = cid;
      this.level = level;
      this.qual = qual;
      this.arfcn = arfcn;
      this.tac = tac;
      this.gsmBer = gsmBer;
      this.gsmBsic = gsmBsic;
      this.wcdmaPsc = wcdmaPsc;
      this.ltePci = ltePci;
      this.lteRssnr = lteRssnr;
      this.lteCqi = lteCqi;
      this.lteTa = lteTa;
      this.lteBw = lteBw;
      this.nrSinr = nrSinr;
      this.nrSsRsrp = nrSsRsrp;
      this.nrSsRsrq = nrSsRsrq;
      this.nrBand = nrBand;
      this.endcAvail = endcAvail;
      this.nrAvail = nrAvail;
      this.dcnrRestr = dcnrRestr;
      this.nrStatus = nrStatus;
      this.carrierAggr = carrierAggr;
      this.nrNsa = nrNsa;
      this.hlpCid = hlpCid;
      // The given arrays are stored by reference, so later changes to them by the caller show in
      // this record and in what writeTo emits.
      this.addPlmns = addPlmns;
      this.bandwidths = bandwidths;
      this.cellAge = cellAge;
      this.sampleType = sampleType;
      this.connStatus = connStatus;
   }

   public CellType getType() {
      return this.type;
   }

   @Override
   public String getName() {
      return "cell";
   }

   @Override
   public CellRecord readFrom(ValueReader source) throws ItemReadException {
      return new CellRecord(source);
   }

   public short getLevel() {
      return this.level;
   }

   @Override
   public void writeTo(DataWriter out) throws ItemWriteException {
      out.writeByte(CellRecord.CellField.SLOT, this.slot);
      out.writeEnum(CellRecord.CellField.TECHN, this.techn);
      out.writeEnum(CellRecord.CellField.TYPE, this.type);
      out.writeTag(CellRecord.CellField.CARRIER, this.carrier);
      out.writeTag(CellRecord.CellField.MCC, this.mcc);
      out.writeTag(CellRecord.CellField.MNC, this.mnc);
      out.writeShort(CellRecord.CellField.LEVEL, this.level);
      out.writeShort(CellRecord.CellField.QUAL, this.qual);
      out.writeLong(CellRecord.CellField.CID, this.cid);
      out.writeInt(CellRecord.CellField.XARFCN, this.arfcn);
      out.writeInt(CellRecord.CellField.TAC_LAC, this.tac);
      out.writeShort(CellRecord.CellField.GSM_BER, this.gsmBer);
      out.writeShort(CellRecord.CellField.GSM_BSIC, this.gsmBsic);
      out.writeShort(CellRecord.CellField.WCDMA_PSC, this.wcdmaPsc);
      out.writeShort(CellRecord.CellField.LTE_PCI, this.ltePci);
      out.writeShort(CellRecord.CellField.LTE_RSSNR, this.lteRssnr);
      out.writeShort(CellRecord.CellField.LTE_CQI, this.lteCqi);
      out.writeShort(CellRecord.CellField.LTE_TA, this.lteTa);
      out.writeInt(CellRecord.CellField.LTE_BWIDTH, this.lteBw);
      out.writeShort(CellRecord.CellField.NR_SINR, this.nrSinr);
      out.writeShort(CellRecord.CellField.NR_SS_RSRP, this.nrSsRsrp);
      out.writeShort(CellRecord.CellField.NR_SS_RSRQ, this.nrSsRsrq);
      out.writeInt(CellRecord.CellField.NR_BAND, this.nrBand);
      out.writeEnum(CellRecord.CellField.ENDC_AVAIL, this.endcAvail);
      out.writeEnum(CellRecord.CellField.NR_AVAIL, this.nrAvail);
      out.writeEnum(CellRecord.CellField.DCNR_RESTR, this.dcnrRestr);
      out.writeEnum(CellRecord.CellField.NR_STATUS, this.nrStatus);
      // nrNsa is the only Boolean object field and may hold null, so it uses writeBoxedBoolean
      // rather than a primitive writer.
      out.writeBoxedBoolean(CellRecord.CellField.NR_NSA, this.nrNsa);
      out.writeEnum(CellRecord.CellField.CARRIER_AGGR, this.carrierAggr);
      out.writeLong(CellRecord.CellField.HLP_CID, this.hlpCid);
      out.writeKeys(CellRecord.CellField.ADD_PLMNS, this.addPlmns);
      out.writeIntArray(CellRecord.CellField.BANDWIDTHS, this.bandwidths);
      out.writeInt(CellRecord.CellField.CELL_AGE, this.cellAge);
      out.writeEnum(CellRecord.CellField.SAMPLE_TYPE, this.sampleType);
      out.writeEnum(CellRecord.CellField.CONN_STATUS, this.connStatus);
   }

   public CellRecord(ValueReader source) throws ItemReadException {
      super(source);
      // The version decides only the order of the first fields; everything from XARFCN on is read
      // the same way for all versions.
      int dver = source.getVersion();
      // The getters are called in the stored field order, so each branch below lists them exactly
      // as that version lays them out.
      CellFieldReader cr = new CellFieldReader(source);
      this.slot = cr.getSlot();
      // The field order of the leading values changed with data version 20
      if (dver >= 20) {
         this.techn = cr.getTechn();
         this.type = cr.getType();
         // read and discarded
         cr.getOverType();
         this.carrier = cr.getCarrier();
         this.mcc = cr.getMcc();
         this.mnc = cr.getMnc();
         this.level = cr.getLevel();
         this.qual = cr.getQual();
         this.cid = cr.getCid();
      } else {
         // Before version 20 the stream starts with MCC, MNC and carrier, has no OVER_TYPE, and
         // puts CID ahead of level and quality; a version 19 stream therefore yields mcc from its
         // first field after the slot.
         this.mcc = cr.getMcc();
         this.mnc = cr.getMnc();
         this.carrier = cr.getCarrier();
         this.techn = cr.getTechn();
         this.type = cr.getType();
         this.cid = cr.getCid();
         this.level = cr.getLevel();
         this.qual = cr.getQual();
      }

      // From here both versions share one order, the same as the tail of writeTo.
      this.arfcn = cr.getXarfcn();
      this.tac = cr.getTacLac();
      this.gsmBer = cr.getGsmBer();
      this.gsmBsic = cr.getGsmBsic();
      this.wcdmaPsc = cr.getWcdmaPsc();
      this.ltePci = cr.getLtePci();
      this.lteRssnr = cr.getLteRssnr();
      this.lteCqi = cr.getLteCqi();
      this.lteTa = cr.getLteTa();
      this.lteBw = cr.getLteBwidth();
      this.nrSinr = cr.getNrSinr();
      this.nrSsRsrp = cr.getNrSsRsrp();
      this.nrSsRsrq = cr.getNrSsRsrq();
      this.nrBand = cr.getNrBand();
      this.endcAvail = cr.getEndcAvail();
      this.nrAvail = cr.getNrAvail();
      this.dcnrRestr = cr.getDcnrRestr();
      this.nrStatus = cr.getNrStatus();
      this.nrNsa = cr.getNrNsa();
      this.carrierAggr = cr.getCarrierAggr();
      this.hlpCid = cr.getHlpCid();
      this.addPlmns = cr.getAddPlmns();
      this.bandwidths = cr.getBandwidths();
      this.cellAge = cr.getCellAge();
      this.sampleType = cr.getSampleType();
      this.connStatus = cr.getConnStatus();
   }

   /**
    * Copies a subset of the fields into the app-tool model; the argument is compared with this
    * record's slot after byte-to-int widening, so record slot 1 with argument 1 sets defaultSlot
    * true and argument 0 sets it false.
    */
   public NCmqAppToolData toAppToolData(int slot) {
      NCmqAppToolCellData data = new NCmqAppToolCellData();
      data.setSlot((short)this.slot);
      data.setDefaultSlot(this.slot == slot);
      // techn and type must be non-null here because toString is called on them; the model
      // receives their text.
      data.setTechn(this.techn.toString());
      data.setType(this.type.toString());
      data.setCarrier(this.carrier);
      data.setMcc(this.mcc);
      data.setMnc(this.mnc);
      data.setLvl(this.level);
      data.setQual(this.qual);
      data.setCid(this.cid);
      data.setArfcn(this.arfcn);
      data.setTac(this.tac);
      // gsmBsic, nrBand, the tri-state and restriction fields, nrNsa, hlpCid, addPlmns, cellAge,
      // sampleType and connStatus are not passed to the model.
      data.setGsmBer(this.gsmBer);
      data.setWcdmaPsc(this.wcdmaPsc);
      data.setLtePci(this.ltePci);
      data.setRssnr(this.lteRssnr);
      data.setCqi(this.lteCqi);
      data.setLteTa(this.lteTa);
      data.setLteBw(this.lteBw);
      data.setNrSinr(this.nrSinr);
      data.setNrSSrsrp(this.nrSsRsrp);
      data.setNrSSrsrq(this.nrSsRsrq);
      // The array becomes its Arrays.toString text, e.g. {5000, 10000} gives "[5000, 10000]" and a
      // null array gives "null".
      data.setBandwidths(Arrays.toString(this.bandwidths));
      return data;
   }

   static {
      // Runs at class load; a DataStreamException fails the assertion when assertions are enabled,
      // which aborts class initialization, and otherwise leaves DEFAULT null.
      CellRecord c;
      try {
         c = new CellRecord(Common.defaultSink);
      } catch (DataStreamException ex) {
         assert false;

         c = null;
      }

      DEFAULT = c;
   }

   /**
    * Base for the per-technology cell records; it adds no fields and only forwards the reader to
    * AbstractStateRecord with the fixed flags false and true.
    */
   public abstract static class ExtendedCellRecord extends StateReport.AbstractStateRecord {
      public ExtendedCellRecord(ValueReader source) {
         super(source, false, true);
      }
   }

   /**
    * One constant per stored field in stream order; size is nonzero only for CARRIER (20), MCC and
    * MNC (3), and only SLOT, TECHN and TYPE are marked not nullable.
    */
   public static enum CellField implements Sized {
      SLOT(false),
      TECHN(false),
      TYPE(false),
      /**
       * OVER_TYPE and BANDS are the only constants that are not required; the reading constructor
       * drops OVER_TYPE.
       */
      OVER_TYPE(true, false),
      CARRIER(20),
      MCC(3),
      MNC(3),
      LEVEL,
      QUAL,
      CID,
      XARFCN,
      TAC_LAC,
      GSM_BER,
      GSM_BSIC,
      WCDMA_PSC,
      LTE_PCI,
      LTE_RSSNR,
      LTE_CQI,
      LTE_TA,
      LTE_BWIDTH,
      NR_SINR,
      NR_SS_RSRP,
      NR_SS_RSRQ,
      NR_BAND,
      ENDC_AVAIL,
      NR_AVAIL,
      DCNR_RESTR,
      NR_STATUS,
      NR_NSA,
      CARRIER_AGGR,
      HLP_CID,
      ADD_PLMNS,
      BANDS(true, false),
      BANDWIDTHS,
      CELL_AGE,
      SAMPLE_TYPE,
      CONN_STATUS;

      /**
       * Built once from values(), so its order is the declaration order.
       */
      public static final ImmutableArray index = ImmutableArray.of(values());
      public final int size;
      public final boolean nullable;
      public final boolean required;

      /**
       * Used by most constants: size 0, nullable and required.
       */
      private CellField() {
         this.size = 0;
         this.nullable = true;
         this.required = true;
      }

      private CellField(int size) {
         this.size = size;
         this.nullable = true;
         this.required = true;
      }

      private CellField(boolean nullable) {
         this.size = 0;
         this.nullable = nullable;
         this.required = true;
      }

      private CellField(boolean nullable, boolean required) {
         this.size = 0;
         this.nullable = nullable;
         this.required = required;
      }

      /**
       * Returns a fresh array of every constant in declaration order, so a caller may change it
       * without affecting index or values().
       */
      public static CellField[] all() {
         return new CellField[]{SLOT, TECHN, TYPE, OVER_TYPE, CARRIER, MCC, MNC, LEVEL, QUAL, CID, XARFCN, TAC_LAC, GSM_BER, GSM_BSIC, WCDMA_PSC, LTE_PCI, LTE_RSSNR, LTE_CQI, LTE_TA, LTE_BWIDTH, NR_SINR, NR_SS_RSRP, NR_SS_RSRQ, NR_BAND, ENDC_AVAIL, NR_AVAIL, DCNR_RESTR, NR_STATUS, NR_NSA, CARRIER_AGGR, HLP_CID, ADD_PLMNS, BANDS, BANDWIDTHS, CELL_AGE, SAMPLE_TYPE, CONN_STATUS};
      }

      @Override
      public int size() {
         return this.size;
      }
   }
}
