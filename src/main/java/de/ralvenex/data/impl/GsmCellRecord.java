/*
 * Reads five GSM measurements from a ValueReader in the fixed order RSSI, BER, LAC, ARFCN, BSIC
 * and writes them back in that same order, with no version-dependent layout. It extends
 * CellRecord.ExtendedCellRecord, reports itself as optional, and keeps a DEFAULT instance read
 * from Common.defaultSink when the class loads.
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

public final class GsmCellRecord extends CellRecord.ExtendedCellRecord {
   public static final GsmCellRecord DEFAULT;
   public final short rssi;
   public final short ber;
   public final int lac;
   public final int arfcn;
   public final short bsic;

   /**
    * Each read names its GsmField constant, and the five reads must stay in the same order as
    * writeTo.
    */
   public GsmCellRecord(ValueReader source) throws ItemReadException {
      super(source);
      this.rssi = source.readShort(GsmCellRecord.GsmField.RSSI);
      this.ber = source.readShort(GsmCellRecord.GsmField.BER);
      this.lac = source.readInt(GsmCellRecord.GsmField.LAC);
      this.arfcn = source.readInt(GsmCellRecord.GsmField.ARFCN);
      this.bsic = source.readShort(GsmCellRecord.GsmField.BSIC);
   }

   @Override
   public String getName() {
      return "cell_gsm";
   }

   @Override
   public String getDescription() {
      return "gsm";
   }

   @Override
   public String getHint() {
      return "cell_gsm";
   }

   /**
    * Ignores this instance's values and returns a new record read from source.
    */
   @Override
   public GsmCellRecord readFrom(ValueReader source) throws ItemReadException {
      return new GsmCellRecord(source);
   }

   @Override
   public void writeTo(DataWriter out) throws ItemWriteException {
      out.writeShort(GsmCellRecord.GsmField.RSSI, this.rssi);
      out.writeShort(GsmCellRecord.GsmField.BER, this.ber);
      out.writeInt(GsmCellRecord.GsmField.LAC, this.lac);
      out.writeInt(GsmCellRecord.GsmField.ARFCN, this.arfcn);
      out.writeShort(GsmCellRecord.GsmField.BSIC, this.bsic);
   }

   @Override
   public boolean isOptional() {
      return true;
   }

   static {
      // If the default read throws, enabled assertions abort class loading; otherwise DEFAULT
      // becomes null.
      GsmCellRecord g;
      try {
         g = new GsmCellRecord(Common.defaultSink);
      } catch (DataStreamException ex) {
         assert false;

         g = null;
      }

      DEFAULT = g;
   }

   /**
    * Every constant uses the no-argument constructor, so each is optional, and size() is 0 for all
    * of them.
    */
   public static enum GsmField implements Sized {
      RSSI,
      BER,
      LAC,
      ARFCN,
      BSIC;

      public static final ImmutableArray index = ImmutableArray.of(values());
      public final boolean optional;

      private GsmField() {
         this(true);
      }

      private GsmField(boolean optional) {
         this.optional = optional;
      }

      /**
       * Fresh array of all five constants in declaration order.
       */
      public static GsmField[] all() {
         return new GsmField[]{RSSI, BER, LAC, ARFCN, BSIC};
      }

      @Override
      public int size() {
         return 0;
      }
   }
}
