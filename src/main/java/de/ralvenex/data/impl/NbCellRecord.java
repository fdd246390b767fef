/*
 * Reads one flat cell record whose stream layout depends on the data version and maps every
 * version onto the same field set, then writes it back in a single layout. Versions 15 to 19 store
 * MCC and MNC as numbers, version 20 lacks several GSM, LTE and NR fields, and from 21 on every
 * field is read, though up to 35 the MNC of an NR cell is dropped. Fields a version does not carry
 * are set to Short.MIN_VALUE, Integer.MIN_VALUE or null. DEFAULT is read from Common.defaultSink
 * when the class loads.
 */
package de.ralvenex.data.impl;

import de.telretra.Common;
import de.telretra.Common.Sized;
import de.telretra.ImmutableArray;
import de.telretra.CellType;
import de.telretra.PlmnUtils;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;
import de.telretra.ValueReader;
import de.telretra.DataWriter;

public final class NbCellRecord extends StateReport.AbstractStateRecord {
   public static final NbCellRecord DEFAULT;
   public final byte slot;
   public final CellType type;
   public final byte tidx;
   public final String mcc;
   public final String mnc;
   public final short level;
   public final short qual;
   public final long cid;
   public final int arfcn;
   public final int tacLac;
   public final short gsmBer;
   public final short gsmBsic;
   public final short wcdmaPsc;
   public final short ltePci;
   public final short lteRssnr;
   public final short lteCqi;
   public final short lteTa;
   public final short lteBw;
   public final short nrSinr;
   public final short nrSsRsrp;
   public final short nrSsRsrq;

   @Override
   public String getName() {
      return "nb";
   }

   /**
    * Ignores this instance's values and returns a new record read from source.
    */
   @Override
   public NbCellRecord readFrom(ValueReader source) throws ItemReadException {
      return new NbCellRecord(source);
   }

   public short getLevel() {
      return this.level;
   }

   @Override
   public void writeTo(DataWriter out) throws ItemWriteException {
      out.writeByte(NbCellRecord.NbField.SLOT, this.slot);
      out.writeEnum(NbCellRecord.NbField.TYPE, this.type);
      out.writeByte(NbCellRecord.NbField.TIDX, this.tidx);
      out.writeTag(NbCellRecord.NbField.MCC, this.mcc);
      out.writeTag(NbCellRecord.NbField.MNC, this.mnc);
      out.writeShort(NbCellRecord.NbField.LEVEL, this.level);
      out.writeShort(NbCellRecord.NbField.QUAL, this.qual);
      out.writeLong(NbCellRecord.NbField.CID, this.cid);
      out.writeInt(NbCellRecord.NbField.XARFCN, this.arfcn);
      out.writeInt(NbCellRecord.NbField.TAC_LAC, this.tacLac);
      out.writeShort(NbCellRecord.NbField.GSM_BER, this.gsmBer);
      out.writeShort(NbCellRecord.NbField.GSM_BSIC, this.gsmBsic);
      out.writeShort(NbCellRecord.NbField.WCDMA_PSC, this.wcdmaPsc);
      out.writeShort(NbCellRecord.NbField.LTE_PCI, this.ltePci);
      out.writeShort(NbCellRecord.NbField.LTE_RSSNR, this.lteRssnr);
      out.writeShort(NbCellRecord.NbField.LTE_CQI, this.lteCqi);
      out.writeShort(NbCellRecord.NbField.LTE_TA, this.lteTa);
      out.writeShort(NbCellRecord.NbField.LTE_BWIDTH, this.lteBw);
      out.writeShort(NbCellRecord.NbField.NR_SINR, this.nrSinr);
      out.writeShort(NbCellRecord.NbField.NR_SS_RSRP, this.nrSsRsrp);
      out.writeShort(NbCellRecord.NbField.NR_SS_RSRQ, this.nrSsRsrq);
   }

   public NbCellRecord(ValueReader source) throws ItemReadException {
      super(source, Common.IdUsage.NONE, false);
      int dver = source.getVersion();
      boolean _ldr;
      if (dver >= 20) {
         this.slot = source.readByte(NbCellRecord.NbField.SLOT);
         this.type = (CellType)source.readEnum(NbCellRecord.NbField.TYPE, CellType.class);
         this.tidx = source.readByte(NbCellRecord.NbField.TIDX);
         this.mcc = source.readTitle(NbCellRecord.NbField.MCC);
         String mnc = source.readTitle(NbCellRecord.NbField.MNC);
         // The MNC is read in every case but kept only when the version is above 35 or the cell is
         // not NR, e.g. a version 30 NR cell gets null and a version 36 NR cell keeps it.
         this.mnc = dver > 35 || this.type != CellType.NR ? mnc : null;
         this.level = source.readShort(NbCellRecord.NbField.LEVEL);
         this.qual = source.readShort(NbCellRecord.NbField.QUAL);
         this.cid = source.readLongValue(NbCellRecord.NbField.CID);
         this.arfcn = source.readInt(NbCellRecord.NbField.XARFCN);
         this.tacLac = source.readInt(NbCellRecord.NbField.TAC_LAC);
         // True only for version 20, which has no GSM_BER, GSM_BSIC, LTE_BWIDTH, NR_SS_RSRP or
         // NR_SS_RSRQ; those reads are skipped and Short.MIN_VALUE stored, and type must be
         // non-null because equals is called on it below.
         _ldr = dver == 20;
         this.gsmBer = _ldr ? Short.MIN_VALUE : source.readShort(NbCellRecord.NbField.GSM_BER);
         this.gsmBsic = _ldr ? Short.MIN_VALUE : source.readShort(NbCellRecord.NbField.GSM_BSIC);
         this.wcdmaPsc = source.readShort(NbCellRecord.NbField.WCDMA_PSC);
         this.ltePci = source.readShort(NbCellRecord.NbField.LTE_PCI);
         // In data version 20, NR cells carry their SINR in the LTE_RSSNR field
         short _rssnr = source.readShort(NbCellRecord.NbField.LTE_RSSNR);
         this.lteRssnr = _ldr && this.type.equals(CellType.NR) ? Short.MIN_VALUE : _rssnr;
         this.lteCqi = source.readShort(NbCellRecord.NbField.LTE_CQI);
         this.lteTa = source.readShort(NbCellRecord.NbField.LTE_TA);
         this.lteBw = _ldr ? Short.MIN_VALUE : source.readShort(NbCellRecord.NbField.LTE_BWIDTH);
         short _nsr = source.readShort(NbCellRecord.NbField.NR_SINR);
         // At version 20 for an NR cell the NR_SINR value is dropped and nrSinr takes the
         // LTE_RSSNR value, e.g. LTE_RSSNR 12 gives nrSinr 12 and lteRssnr Short.MIN_VALUE; other
         // cases keep both as read.
         this.nrSinr = !_ldr || !this.type.equals(CellType.NR) ? _nsr : _rssnr;
         this.nrSsRsrp = _ldr ? Short.MIN_VALUE : source.readShort(NbCellRecord.NbField.NR_SS_RSRP);
         this.nrSsRsrq = _ldr ? Short.MIN_VALUE : source.readShort(NbCellRecord.NbField.NR_SS_RSRQ);
      } else {
         // Before data version 15 slot, MCC/MNC, TAC/LAC and the LTE extras were not stored
         _ldr = dver >= 15;
         // _ldr here means version 15 or higher; older streams get slot 0.
         this.slot = _ldr ? source.readByte(NbCellRecord.NbField.SLOT) : 0;
         this.type = (CellType)source.readEnum(NbCellRecord.NbField.TYPE, CellType.class);
         this.tidx = source.readByte(NbCellRecord.NbField.TIDX);
         short _mcc = _ldr ? source.readShort(NbCellRecord.NbField.MCC) : Short.MIN_VALUE;
         short _mnc = _ldr ? source.readShort(NbCellRecord.NbField.MNC) : Short.MIN_VALUE;
         // A numeric MCC becomes decimal text, e.g. 262 gives "262"; Short.MIN_VALUE, also set
         // when the field was not read, becomes null.
         this.mcc = _mcc == Short.MIN_VALUE ? null : Short.toString(_mcc);
         // Built from the already converted mcc, so mcc has to be assigned first.
         this.mnc = _mnc == Short.MIN_VALUE ? null : PlmnUtils.toCodeString(this.mcc, _mnc);
         this.level = source.readShort(NbCellRecord.NbField.LEVEL);
         this.qual = source.readShort(NbCellRecord.NbField.QUAL);
         int _cid = source.readInt(NbCellRecord.NbField.CID);
         // CID is an int in these versions; Integer.MIN_VALUE maps to Long.MIN_VALUE so the marker
         // survives widening, and other values widen unchanged, e.g. 12345 becomes 12345L.
         this.cid = _cid == Integer.MIN_VALUE ? Long.MIN_VALUE : (long)_cid;
         int _arfcn = source.readInt(NbCellRecord.NbField.XARFCN);
         // Any negative ARFCN collapses to Integer.MIN_VALUE, e.g. -1 becomes Integer.MIN_VALUE
         // while 0 stays 0.
         this.arfcn = _arfcn < 0 ? Integer.MIN_VALUE : _arfcn;
         this.tacLac = _ldr ? source.readInt(NbCellRecord.NbField.TAC_LAC) : Integer.MIN_VALUE;
         // Versions below 20 never carry GSM BER or BSIC, LTE bandwidth or any NR value, so these
         // fields are fixed at Short.MIN_VALUE.
         this.gsmBer = Short.MIN_VALUE;
         this.gsmBsic = Short.MIN_VALUE;
         this.wcdmaPsc = source.readShort(NbCellRecord.NbField.WCDMA_PSC);
         this.ltePci = source.readShort(NbCellRecord.NbField.LTE_PCI);
         this.lteRssnr = _ldr ? source.readShort(NbCellRecord.NbField.LTE_RSSNR) : Short.MIN_VALUE;
         this.lteCqi = _ldr ? source.readShort(NbCellRecord.NbField.LTE_CQI) : Short.MIN_VALUE;
         this.lteTa = _ldr ? source.readShort(NbCellRecord.NbField.LTE_TA) : Short.MIN_VALUE;
         this.lteBw = Short.MIN_VALUE;
         this.nrSinr = Short.MIN_VALUE;
         this.nrSsRsrp = Short.MIN_VALUE;
         this.nrSsRsrq = Short.MIN_VALUE;
      }

   }

   static {
      // If the default read throws, enabled assertions abort class loading; otherwise DEFAULT
      // becomes null.
      NbCellRecord n;
      try {
         n = new NbCellRecord(Common.defaultSink);
      } catch (DataStreamException ex) {
         assert false;

         n = null;
      }

      DEFAULT = n;
   }

   /**
    * SLOT, TYPE and TIDX are the only non-optional fields, MCC and MNC have size 3, and every
    * other constant has size 0 and is optional.
    */
   public static enum NbField implements Sized {
      SLOT(false),
      TYPE(false),
      TIDX(false),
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
      NR_SS_RSRQ;

      public static final ImmutableArray index = ImmutableArray.of(values());
      public final int size;
      public final boolean optional;

      private NbField(int size) {
         this.size = size;
         this.optional = true;
      }

      private NbField() {
         this.size = 0;
         this.optional = true;
      }

      private NbField(boolean optional) {
         this.size = 0;
         this.optional = optional;
      }

      /**
       * Fresh array of every constant in declaration order.
       */
      public static NbField[] all() {
         return new NbField[]{SLOT, TYPE, TIDX, MCC, MNC, LEVEL, QUAL, CID, XARFCN, TAC_LAC, GSM_BER, GSM_BSIC, WCDMA_PSC, LTE_PCI, LTE_RSSNR, LTE_CQI, LTE_TA, LTE_BWIDTH, NR_SINR, NR_SS_RSRP, NR_SS_RSRQ};
      }

      @Override
      public int size() {
         return this.size;
      }
   }
}
