/*
 * Holds the outcome of one upload test: result, network type, begin and finish times, target URL,
 * a byte count, and best and average upload values. writeTo emits the eight values in UploadField
 * order, and the reading constructor reads them back in the same order with no version checks. The
 * three counters are read with readLongValue but written with writeLong. The in-memory constructor
 * takes boxed numbers and maps each null to Long.MIN_VALUE. readFrom delegates to the reading
 * constructor, and DEFAULT comes from one run of it over the shared default source.
 */
package de.ralvenex.data.impl;

import de.telretra.AbstractNode;
import de.telretra.Common;
import de.telretra.Common;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.ImmutableArray;
import de.telretra.Connection;
import de.telretra.ValueReader;
import de.garrotec.data.tool.model.NCmqAppToolDefsI.enActiveTestResult;

public class UploadTestData extends StateReport.AbstractStateRecord implements DeviceConstants
{
   /**
    * Only URL has a non-zero size limit, 225. The four header keys are fixed, and the URL and
    * three counter keys are variable.
    */
   public static enum UploadField implements Common.Sized
   {
      RESULT        (false),
      NETWORK_TYPE  (false),
      TIME_BEGIN    (false),
      TIME_FINISH   (false),
      URL           (true, 225),
      BYTES         (true),
      UL_BEST       (true),
      UL_AVG        (true),
      ;

      public final boolean variable;

      public final int sizeLimit;

      private UploadField(boolean variable)
      {
         this.variable = variable;
         this.sizeLimit = 0;
      }

      private UploadField(boolean variable, int sizeLimit)
      {
         this.variable = variable;
         this.sizeLimit = sizeLimit;
      }

      @Override
      public final int size()
      {
         return this.sizeLimit;
      }

      public final static ImmutableArray INDEX = ImmutableArray.of(values());

      /**
       * Returns a new array in writeTo order on each call.
       */
      public final static UploadField[] getAll()
      {
         return new UploadField[] { RESULT, NETWORK_TYPE, TIME_BEGIN, TIME_FINISH, URL, BYTES, UL_BEST, UL_AVG };
      }
   }

   /**
    * The fields declare networkType before result, but both writeTo and the reading constructor
    * put the result first.
    */
   public final Connection networkType;

   public final enActiveTestResult result;

   public final long timeBegin;

   public final long timeFinish;

   public final String url;

   public final long bytes;

   public final long ulBest;

   public final long ulAvg;

   private final static boolean assertionsOff = true;

   public final static UploadTestData DEFAULT;

   // Default instance read from the shared default source; null if that fails
   static
   {
      UploadTestData x;
      try
      {
         x = new UploadTestData(Common.defaultSink);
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

   public UploadTestData(ValueReader reader) throws DataStreamException.ItemReadException
   {
      super(reader, false, false);
      this.result = reader.readEnum(UploadField.RESULT, enActiveTestResult.class);
      this.networkType = reader.readEnum(UploadField.NETWORK_TYPE, Connection.class);
      this.timeBegin = reader.readLong(UploadField.TIME_BEGIN);
      this.timeFinish = reader.readLong(UploadField.TIME_FINISH);
      this.url = reader.readTitle(UploadField.URL);
      // The three counters use readLongValue, unlike the timestamps above, which use readLong.
      // writeTo sends all three through writeLong.
      this.bytes = reader.readLongValue(UploadField.BYTES);
      this.ulBest = reader.readLongValue(UploadField.UL_BEST);
      this.ulAvg = reader.readLongValue(UploadField.UL_AVG);
   }

   @Override
   public AbstractNode readFrom(ValueReader reader) throws DataStreamException.ItemReadException
   {
      return new UploadTestData(reader);
   }

   @Override
   public String getName()
   {
      return "act_upload";
   }

   /**
    * A short label, separate from the stream name returned by getName.
    */
   @Override
   public String getDescription()
   {
      return "ul";
   }

   @Override
   public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException
   {
      writer.writeEnum(UploadField.RESULT, this.result);
      writer.writeEnum(UploadField.NETWORK_TYPE, this.networkType);
      writer.writeReference(UploadField.TIME_BEGIN, this.timeBegin);
      writer.writeReference(UploadField.TIME_FINISH, this.timeFinish);
      writer.writeTag(UploadField.URL, this.url);
      writer.writeLong(UploadField.BYTES, this.bytes);
      writer.writeLong(UploadField.UL_BEST, this.ulBest);
      writer.writeLong(UploadField.UL_AVG, this.ulAvg);
   }

   /**
    * The parameter order differs from the stream order: bytes comes before url here, while the
    * stream has URL before BYTES.
    */
   public UploadTestData(enActiveTestResult result, Connection networkType, Long begin, Long finish, Long bytes, String url, Long ulBest, Long ulAvg)
   {
      super(null, false, false);
      this.networkType = networkType;
      this.result = result;
      this.timeBegin = begin == null ? Long.MIN_VALUE : begin;
      this.timeFinish = finish == null ? Long.MIN_VALUE : finish;
      this.url = url;
      // Example: passing null for bytes, ulBest and ulAvg stores Long.MIN_VALUE,
      // -9223372036854775808, in all three, and writeTo then sends that value unchanged.
      this.bytes = bytes == null ? Long.MIN_VALUE : bytes;
      this.ulBest = ulBest == null ? Long.MIN_VALUE : ulBest;
      this.ulAvg = ulAvg == null ? Long.MIN_VALUE : ulAvg;
   }
}
