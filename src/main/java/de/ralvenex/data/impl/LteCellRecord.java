/*
 * Reads eight LTE measurements from a ValueReader in the fixed order RSRP, RSRQ, RSSNR, CQI, TAC,
 * EARFCN, PCI, TIMING_ADV and writes them back in the same order, with no version-dependent
 * layout. It extends CellRecord.ExtendedCellRecord, reports itself as optional, and keeps a
 * DEFAULT instance read from Common.defaultSink when the class loads.
 */
package de.ralvenex.data.impl;

import de.telretra.Common;
import de.telretra.Common.Sized;
import de.telretra.ImmutableArray;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;
import de.telretra.ValueReader;
import de.telretra.DataWriter;

public final class LteCellRecord extends CellRecord.ExtendedCellRecord {
   public static final LteCellRecord DEFAULT;
   public final short rsrp;
   public final short rsrq;
   public final short rssnr;
   public final short cqi;
   public final int tac;
   public final int earfcn;
   public final short pci;
   public final short timingAdv;

   /**
    * Each read names its LteField constant; the eight reads must stay in the order writeTo uses.
    */
   public LteCellRecord(ValueReader source) throws ItemReadException {
      super(source);
      this.rsrp = source.readShort(LteCellRecord.LteField.RSRP);
      this.rsrq = source.readShort(LteCellRecord.LteField.RSRQ);
      this.rssnr = source.readShort(LteCellRecord.LteField.RSSNR);
      this.cqi = source.readShort(LteCellRecord.LteField.CQI);
      this.tac = source.readInt(LteCellRecord.LteField.TAC);
      this.earfcn = source.readInt(LteCellRecord.LteField.EARFCN);
      this.pci = source.readShort(LteCellRecord.LteField.PCI);
      this.timingAdv = source.readShort(LteCellRecord.LteField.TIMING_ADV);
   }

   /**
    * getName and getHint both return "cell_lte", while getDescription gives the shorter "lte".
    */
   @Override
   public String getName() {
      return "cell_lte";
   }

   @Override
   public String getDescription() {
      return "lte";
   }

   @Override
   public String getHint() {
      return "cell_lte";
   }

   /**
    * Ignores this instance's values and returns a new record read from source.
    */
   @Override
   public LteCellRecord readFrom(ValueReader source) throws ItemReadException {
      return new LteCellRecord(source);
   }

   @Override
   public void writeTo(DataWriter out) throws ItemWriteException {
      out.writeShort(LteCellRecord.LteField.RSRP, this.rsrp);
      out.writeShort(LteCellRecord.LteField.RSRQ, this.rsrq);
      out.writeShort(LteCellRecord.LteField.RSSNR, this.rssnr);
      out.writeShort(LteCellRecord.LteField.CQI, this.cqi);
      out.writeInt(LteCellRecord.LteField.TAC, this.tac);
      out.writeInt(LteCellRecord.LteField.EARFCN, this.earfcn);
      out.writeShort(LteCellRecord.LteField.PCI, this.pci);
      out.writeShort(LteCellRecord.LteField.TIMING_ADV, this.timingAdv);
   }

   @Override
   public boolean isOptional() {
      return true;
   }

   static {
      // If the default read throws, enabled assertions abort class loading; otherwise DEFAULT
      // becomes null.
      LteCellRecord l;
      try {
         l = new LteCellRecord(Common.defaultSink);
      } catch (DataStreamException ex) {
         assert false;

         l = null;
      }

      DEFAULT = l;
   }

   /**
    * Every constant uses the no-argument constructor, so each is optional, and size() is 0 for all
    * of them.
    */
   public static enum LteField implements Sized {
      RSRP,
      RSRQ,
      RSSNR,
      CQI,
      TAC,
      EARFCN,
      PCI,
      TIMING_ADV;

      public static final ImmutableArray index = ImmutableArray.of(values());
      public final boolean optional;

      private LteField() {
         this(true);
      }

      private LteField(boolean optional) {
         this.optional = optional;
      }

      /**
       * Fresh array of all eight constants in declaration order.
       */
      public static LteField[] all() {
         return new LteField[]{RSRP, RSRQ, RSSNR, CQI, TAC, EARFCN, PCI, TIMING_ADV};
      }

      @Override
      public int size() {
         return 0;
      }
   }
}
