/*
 * Holds the outcome of one ping test: result, network type, begin and finish times, the target
 * URL, and best and average latency. writeTo emits the seven values in PingField order, and the
 * reading constructor reads them back in that order with no version checks. The in-memory
 * constructor accepts boxed times and latencies and replaces each null with a MIN_VALUE marker.
 * readFrom delegates to the reading constructor, and DEFAULT comes from one run of it over the
 * shared default source.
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

public class PingTestData extends StateReport.AbstractStateRecord implements DeviceConstants
{
   /**
    * Only URL has a non-zero size limit, 225. The four header keys are fixed, and the URL and
    * latency keys are variable.
    */
   public static enum PingField implements Common.Sized
   {
      RESULT        (false),
      NETWORK_TYPE  (false),
      TIME_BEGIN    (false),
      TIME_FINISH   (false),
      URL           (true, 225),
      LATENCY_BEST  (true),
      LATENCY_AVG   (true),
      ;

      public final boolean variable;

      public final int sizeLimit;

      private PingField(boolean variable)
      {
         this.variable = variable;
         this.sizeLimit = 0;
      }

      private PingField(boolean variable, int sizeLimit)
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
      public final static PingField[] getAll()
      {
         return new PingField[] { RESULT, NETWORK_TYPE, TIME_BEGIN, TIME_FINISH, URL, LATENCY_BEST, LATENCY_AVG };
      }
   }

   public final enActiveTestResult result;

   public final Connection networkType;

   public final long timeBegin;

   public final long timeFinish;

   public final String url;

   public final double latencyBest;

   public final double latencyAvg;

   private final static boolean assertionsOff = true;

   public final static PingTestData DEFAULT;

   // Default instance read from the shared default source; null if that fails
   static
   {
      PingTestData x;
      try
      {
         x = new PingTestData(Common.defaultSink);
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

   public PingTestData(ValueReader reader) throws DataStreamException.ItemReadException
   {
      super(reader, false, false);
      this.result = reader.readEnum(PingField.RESULT, enActiveTestResult.class);
      this.networkType = reader.readEnum(PingField.NETWORK_TYPE, Connection.class);
      this.timeBegin = reader.readLong(PingField.TIME_BEGIN);
      this.timeFinish = reader.readLong(PingField.TIME_FINISH);
      // The URL is read with readTitle here and written with writeTag in writeTo, both under the
      // same key with its size limit of 225.
      this.url = reader.readTitle(PingField.URL);
      this.latencyBest = reader.readDouble(PingField.LATENCY_BEST);
      this.latencyAvg = reader.readDouble(PingField.LATENCY_AVG);
   }

   @Override
   public AbstractNode readFrom(ValueReader reader) throws DataStreamException.ItemReadException
   {
      return new PingTestData(reader);
   }

   @Override
   public String getName()
   {
      return "act_ping";
   }

   /**
    * A short label, separate from the stream name returned by getName.
    */
   @Override
   public String getDescription()
   {
      return "ping";
   }

   @Override
   public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException
   {
      writer.writeEnum(PingField.RESULT, this.result);
      writer.writeEnum(PingField.NETWORK_TYPE, this.networkType);
      writer.writeReference(PingField.TIME_BEGIN, this.timeBegin);
      writer.writeReference(PingField.TIME_FINISH, this.timeFinish);
      writer.writeTag(PingField.URL, this.url);
      writer.writeDouble(PingField.LATENCY_BEST, this.latencyBest);
      writer.writeDouble(PingField.LATENCY_AVG, this.latencyAvg);
   }

   public PingTestData(enActiveTestResult result, Connection networkType, Long begin, Long finish, String url, Double best, Double avg)
   {
      super(null, false, false);
      this.result = result;
      this.networkType = networkType;
      // A missing time becomes Long.MIN_VALUE, -9223372036854775808, so an absent time stays
      // distinct from a zero time.
      this.timeBegin = begin == null ? Long.MIN_VALUE : begin;
      this.timeFinish = finish == null ? Long.MIN_VALUE : finish;
      this.url = url;
      // Double.MIN_VALUE is the smallest positive double, about 4.9e-324, not a negative number,
      // so a null latency is stored as that tiny positive value. To detect a missing latency,
      // compare against Double.MIN_VALUE itself.
      this.latencyBest = best == null ? Double.MIN_VALUE : best;
      this.latencyAvg = avg == null ? Double.MIN_VALUE : avg;
   }
}
