/*
 * Holds one battery snapshot as an immutable state record that can be written to and read back
 * from a field-keyed stream: level, charge status, health, plug type and power-save flag. writeTo
 * emits the five values in BatteryField order, and the reading constructor reads them back in the
 * same order, so the two must change together. readFrom delegates to that constructor, and DEFAULT
 * is built by running it once over the shared default source. toToolData copies part of the record
 * into the tool model.
 */
package de.ralvenex.data.impl;

import de.telretra.AbstractNode;
import de.telretra.Common;
import de.telretra.Common;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.ImmutableArray;
import de.telretra.ValueReader;
import de.garrotec.data.tool.model.NCmqAppToolBatteryData;
import de.garrotec.data.tool.model.NCmqAppToolData;

public class BatteryData extends StateReport.AbstractStateRecord implements DeviceConstants
{
   /**
    * Keys for the stream entries. Every constant is built by the no-arg constructor, so each is
    * variable and has a size limit of zero.
    */
   public static enum BatteryField implements Common.Sized
   {
      BATT_LEVEL,
      BATT_CHARGE,
      BATT_HEALTH,
      BATT_PLUGGED,
      POWER_SAVE,

      ;

      private BatteryField()
      {
         this.sizeLimit = 0;
         this.variable = true;
      }

      public final boolean variable;

      public final int sizeLimit;

      /**
       * Returns a fixed zero, which matches sizeLimit because every constant is built with zero.
       */
      @Override
      public final int size()
      {
         return 0;
      }

      public final static ImmutableArray INDEX = ImmutableArray.of(values());

      /**
       * Lists the keys in writeTo order and builds a new array on each call, so a caller may
       * modify the result.
       */
      public final static BatteryField[] getAll()
      {
         return new BatteryField[] { BATT_LEVEL, BATT_CHARGE, BATT_HEALTH, BATT_PLUGGED, POWER_SAVE };
      }
   }

   public final short level;

   public final BatteryStatus charge;

   public final BatteryHealth health;

   public final PlugType plugged;

   /**
    * Boxed, but each constructor sets it from a primitive boolean or a literal false, so writeTo
    * can unbox it.
    */
   public final Boolean powerSave;

   private final static boolean assertionsOff = true;

   public final static BatteryData DEFAULT;

   // Default instance read from the shared default source; null if that fails
   static
   {
      BatteryData x;
      try
      {
         x = new BatteryData(Common.defaultSink);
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

   public BatteryData(short level, BatteryStatus charge, BatteryHealth health, PlugType plugged, boolean powerSave)
   {
      super(null, false, false);
      this.level = level;
      this.charge = charge;
      this.health = health;
      this.plugged = plugged;
      this.powerSave = powerSave;
   }

   @Override
   public AbstractNode readFrom(ValueReader reader) throws DataStreamException.ItemReadException
   {
      return new BatteryData(reader);
   }

   @Override
   public String getName()
   {
      return "batt";
   }

   public short getLevel()
   {
      return this.level;
   }
   
   /**
    * Copies only the level and the health name into the tool model; charge, plug type and power
    * save are not carried over. health must be non-null because name() is called on it.
    */
   public NCmqAppToolData toToolData()
   {
      NCmqAppToolBatteryData data = new NCmqAppToolBatteryData();
      data.setLevel(this.level);
      data.setHealth(health.name());
      return data;
   }

   @Override
   public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException
   {
      // Keep this order in step with the reading constructor, which reads the same keys in the
      // same sequence.
      writer.writeShort(BatteryField.BATT_LEVEL, this.level);
      writer.writeEnum(BatteryField.BATT_CHARGE, this.charge);
      writer.writeEnum(BatteryField.BATT_HEALTH, this.health);
      writer.writeEnum(BatteryField.BATT_PLUGGED, this.plugged);
      writer.writeBoolean(BatteryField.POWER_SAVE, this.powerSave.booleanValue());
   }

   public BatteryData(ValueReader reader) throws DataStreamException.ItemReadException
   {
      super(reader, false, false);
      this.level = reader.readShort(BatteryField.BATT_LEVEL);
      this.charge = reader.readEnum(BatteryField.BATT_CHARGE, BatteryStatus.class);
      this.health = reader.readEnum(BatteryField.BATT_HEALTH, BatteryHealth.class);
      // Example: for a version-46 stream the power-save entry below is not read and the flag
      // becomes false; from version 47 on it is read after the plug type.
      this.plugged = reader.readEnum(BatteryField.BATT_PLUGGED, PlugType.class);
      // The power-save flag is only present in stream versions above 46
      this.powerSave = reader.getVersion() > 46 ? reader.readBoolean(BatteryField.POWER_SAVE) : false;
   }
}
