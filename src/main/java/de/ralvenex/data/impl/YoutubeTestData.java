/*
 * Holds the outcome of one video playback test: result, network type, begin and finish times, a
 * URL, and seven short-valued metrics covering access, playout, freezing and quality. writeTo
 * emits the twelve values in YoutubeField order, and the reading constructor reads them back in
 * that order with no version checks. readFrom delegates to the reading constructor, and DEFAULT
 * comes from one run of it over the shared default source. The in-memory constructor unboxes the
 * two times directly rather than substituting a marker for a missing value.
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

public class YoutubeTestData extends StateReport.AbstractStateRecord implements DeviceConstants
{
   /**
    * The int constructor sets a size limit and marks the key fixed, so NETWORK_TYPE has a limit of
    * 20 and URL a limit of 225, and neither is variable. The boolean constructor leaves the limit
    * at zero.
    */
   public static enum YoutubeField implements Common.Sized
   {
      RESULT            (false),
      NETWORK_TYPE      (20),
      TIME_BEGIN        (true),
      TIME_FINISH       (true),
      URL               (225),
      ACCESS_FAILURE    (true),
      ACCESS_TIME       (true),
      PLAYOUT_CUT_OFF   (true),
      PLAYOUT_DURATION  (true),
      FREEZING_DURATION (true),
      FREEZING_COUNT    (true),
      VIDEO_QUALITY     (true),
      ;

      public final boolean variable;

      public final int sizeLimit;

      private YoutubeField(boolean variable)
      {
         this.sizeLimit = 0;
         this.variable = variable;
      }

      private YoutubeField(int size)
      {
         this.sizeLimit = size;
         this.variable = false;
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
      public final static YoutubeField[] getAll()
      {
         return new YoutubeField[] { RESULT, NETWORK_TYPE, TIME_BEGIN, TIME_FINISH, URL, ACCESS_FAILURE, ACCESS_TIME, 
                                     PLAYOUT_CUT_OFF, PLAYOUT_DURATION, FREEZING_DURATION, FREEZING_COUNT, VIDEO_QUALITY };
      }
   }

   public final enActiveTestResult result;

   public final Connection networkType;

   public final long timeBegin;

   public final long timeFinish;

   public final String url;

   /**
    * Each of the seven metrics is a short, so it holds only -32768 to 32767; a caller with a wider
    * value must narrow it before construction.
    */
   public final short accessFailure;

   public final short accessTime;

   public final short playoutCutOff;

   public final short playoutDuration;

   public final short freezingDuration;

   public final short freezingCount;

   public final short videoQuality;

   private final static boolean assertionsOff = true;

   public final static YoutubeTestData DEFAULT;

   // Default instance read from the shared default source; null if that fails
   static
   {
      YoutubeTestData x;
      try
      {
         x = new YoutubeTestData(Common.defaultSink);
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

   public YoutubeTestData(ValueReader reader) throws DataStreamException.ItemReadException
   {
      super(reader, false, false);
      // Keep the read order in step with writeTo: result, network type, the two times, the URL,
      // then the seven metrics in declaration order.
      this.result = reader.readEnum(YoutubeField.RESULT, enActiveTestResult.class);
      this.networkType = reader.readEnum(YoutubeField.NETWORK_TYPE, Connection.class);
      this.timeBegin = reader.readLong(YoutubeField.TIME_BEGIN);
      this.timeFinish = reader.readLong(YoutubeField.TIME_FINISH);
      this.url = reader.readTitle(DownloadRecord.DownloadKey.URL);
      this.accessFailure = reader.readShort(YoutubeField.ACCESS_FAILURE);
      this.accessTime = reader.readShort(YoutubeField.ACCESS_TIME);
      this.playoutCutOff = reader.readShort(YoutubeField.PLAYOUT_CUT_OFF);
      this.playoutDuration = reader.readShort(YoutubeField.PLAYOUT_DURATION);
      this.freezingDuration = reader.readShort(YoutubeField.FREEZING_DURATION);
      this.freezingCount = reader.readShort(YoutubeField.FREEZING_COUNT);
      this.videoQuality = reader.readShort(YoutubeField.VIDEO_QUALITY);
   }

   @Override
   public AbstractNode readFrom(ValueReader reader) throws DataStreamException.ItemReadException
   {
      return new YoutubeTestData(reader);
   }

   @Override
   public String getName()
   {
      return "act_youtube";
   }

   /**
    * getName gives the stream name, and this method gives a shorter label.
    */
   @Override
   public String getDescription()
   {
      return "yt";
   }

   @Override
   public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException
   {
      writer.writeEnum(YoutubeField.RESULT, this.result);
      writer.writeEnum(YoutubeField.NETWORK_TYPE, this.networkType);
      writer.writeReference(YoutubeField.TIME_BEGIN, this.timeBegin);
      writer.writeReference(YoutubeField.TIME_FINISH, this.timeFinish);
      // The URL is sent with writeTag under YoutubeField.URL, whose size limit is 225.
      writer.writeTag(YoutubeField.URL, this.url);
      writer.writeShort(YoutubeField.ACCESS_FAILURE, this.accessFailure);
      writer.writeShort(YoutubeField.ACCESS_TIME, this.accessTime);
      writer.writeShort(YoutubeField.PLAYOUT_CUT_OFF, this.playoutCutOff);
      writer.writeShort(YoutubeField.PLAYOUT_DURATION, this.playoutDuration);
      writer.writeShort(YoutubeField.FREEZING_DURATION, this.freezingDuration);
      writer.writeShort(YoutubeField.FREEZING_COUNT, this.freezingCount);
      writer.writeShort(YoutubeField.VIDEO_QUALITY, this.videoQuality);
   }

   /**
    * begin and finish are boxed while the metrics are primitive. Both are unboxed on assignment,
    * so passing null for either throws NullPointerException.
    */
   public YoutubeTestData(enActiveTestResult result, Connection networkType, Long begin, Long finish, String url, short accessFailure, short accessTime,
                          short playoutCutOff, short playoutDuration, short freezingDuration, short freezingCount, short videoQuality)
   {
      super(null, false, false);
      this.result = result;
      this.networkType = networkType;
      this.timeBegin = begin;
      this.timeFinish = finish;
      this.url = url;
      this.accessFailure = accessFailure;
      this.accessTime = accessTime;
      this.playoutCutOff = playoutCutOff;
      this.playoutDuration = playoutDuration;
      this.freezingDuration = freezingDuration;
      this.freezingCount = freezingCount;
      this.videoQuality = videoQuality;
   }
}
