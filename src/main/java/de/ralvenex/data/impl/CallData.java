/*
 * Holds one call record: four flags about the call, three timestamps for ringing, off-hook and
 * finish, a duration in seconds and a debug number. writeTo emits the nine values in CallField
 * order, and the reading constructor reads them back in the same order. For streams below version
 * 18 the reading constructor fills in false for the multi-call flag and Short.MIN_VALUE for the
 * debug number, because those streams lack both values. readFrom delegates to the reading
 * constructor, and DEFAULT is produced by running it once over the shared default source.
 */
package de.ralvenex.data.impl;

import de.telretra.Common;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.ImmutableArray;
import de.telretra.ValueReader;

public final class CallData extends StateReport.AbstractStateRecord
{
   /**
    * The four flag keys use the no-arg constructor and are fixed, while the timestamp, duration
    * and debug keys are marked variable. Every key has a size limit of zero, so size() returns
    * zero for all of them.
    */
   public static enum CallField implements Common.Sized
   {
      IS_MULTI,
      IS_SAME_NUMBER,
      IS_MTC,
      IS_MTC_BLOCKED,
      STIME_RINGING   (true),
      STIME_OFFHOOK   (true),
      STIME_FINISH    (true),
      DTIME_DUR_SEC   (true),
      DBG_NUM   (true),

      ;

      private CallField()
      {
         this.sizeLimit = 0;
         this.variable = false;
      }

      private CallField(boolean variable)
      {
         this.sizeLimit = 0;
         this.variable = variable;
      }

      public final boolean variable;

      public final int sizeLimit;

      @Override
      public final int size()
      {
         return this.sizeLimit;
      }

      public final static ImmutableArray INDEX = ImmutableArray.of(values());

      /**
       * Returns a new array in writeTo order on each call.
       */
      public final static CallField[] getAll()
      {
         return new CallField[] { IS_MULTI, IS_SAME_NUMBER, IS_MTC, IS_MTC_BLOCKED, STIME_RINGING, STIME_OFFHOOK, STIME_FINISH, DTIME_DUR_SEC, DBG_NUM};
      }
   }

   public final boolean isMulti;

   public final boolean isSameNumber;

   public final boolean isMtc;

   public final boolean isMtcBlocked;

   public final long stimeRinging;

   public final long stimeOffhook;

   public final long stimeFinish;

   public final short dtimeDurSec;

   public final short dbgNum;

   private final static boolean assertionsOff = true;

   public final static CallData DEFAULT;

   // Default instance read from the shared default source; null if that fails
   static
   {
      CallData x;
      try
      {
         x = new CallData(Common.defaultSink);
      }
      catch (DataStreamException e)
      {
         if (assertionsOff)
            x = null;
         else
            throw new AssertionError();
      }
      DEFAULT = x;
   }

   /**
    * The last argument, callErrNum, is stored as dbgNum. No version rule applies here, so all nine
    * values are taken exactly as given.
    */
   public CallData(boolean isMulti, boolean isSameNumber, boolean isMtc, boolean isMtcBlocked, long stimeRinging, long stimeOffhook, long stimeFinish, short dtimeDurSec, short callErrNum)
   {
      super(null, false, false);
      this.isMulti = isMulti;
      this.isSameNumber = isSameNumber;
      this.isMtc = isMtc;
      this.isMtcBlocked = isMtcBlocked;
      this.stimeRinging = stimeRinging;
      this.stimeOffhook = stimeOffhook;
      this.stimeFinish = stimeFinish;
      this.dtimeDurSec = dtimeDurSec;
      this.dbgNum = callErrNum;
   }

   @Override
   public CallData readFrom(ValueReader reader) throws DataStreamException.ItemReadException
   {
      return new CallData(reader);
   }

   @Override
   public String getName()
   {
      return "call";
   }

   @Override
   public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException
   {
      // Keep this order in step with the reading constructor. Its version checks only skip
      // entries, so a reader at version 18 or later sees the same sequence this method writes.
      writer.writeBoolean(CallField.IS_MULTI, this.isMulti);
      writer.writeBoolean(CallField.IS_SAME_NUMBER, this.isSameNumber);
      writer.writeBoolean(CallField.IS_MTC, this.isMtc);
      writer.writeBoolean(CallField.IS_MTC_BLOCKED, this.isMtcBlocked);
      // The three timestamps are sent through writeReference, while the reading constructor reads
      // them back with readLong.
      writer.writeReference(CallField.STIME_RINGING, this.stimeRinging);
      writer.writeReference(CallField.STIME_OFFHOOK, this.stimeOffhook);
      writer.writeReference(CallField.STIME_FINISH, this.stimeFinish);
      writer.writeShort(CallField.DTIME_DUR_SEC, this.dtimeDurSec);
      writer.writeShort(CallField.DBG_NUM, this.dbgNum);
   }

   public CallData(ValueReader reader) throws DataStreamException.ItemReadException
   {
      super(reader, false, false);
      // Stream versions below 18 carry neither the multi-call flag nor the debug number
      this.isMulti = reader.getVersion() >= 18 ? reader.readBoolean(CallField.IS_MULTI) : false;
      this.isSameNumber = reader.readBoolean(CallField.IS_SAME_NUMBER);
      this.isMtc = reader.readBoolean(CallField.IS_MTC);
      this.isMtcBlocked = reader.readBoolean(CallField.IS_MTC_BLOCKED);
      this.stimeRinging = reader.readLong(CallField.STIME_RINGING);
      this.stimeOffhook = reader.readLong(CallField.STIME_OFFHOOK);
      this.stimeFinish = reader.readLong(CallField.STIME_FINISH);
      this.dtimeDurSec = reader.readShort(CallField.DTIME_DUR_SEC);
      // Example: a version-17 stream yields isMulti false and dbgNum -32768 without reading either
      // entry; a version-18 stream reads both.
      this.dbgNum = reader.getVersion() >= 18 ? reader.readShort(CallField.DBG_NUM) : Short.MIN_VALUE;
   }
}
