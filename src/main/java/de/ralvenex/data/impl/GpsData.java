package de.ralvenex.data.impl;

import de.telretra.Common;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.ImmutableArray;
import de.telretra.ValueReader;

/**
 * Data provided by a positioning system with current location attributes.
 */
public final class GpsData extends StateReport.AbstractStateRecord {

  public GpsData(ValueReader reader) throws DataStreamException.ItemReadException {
    super(reader, false, false);
    this.source = reader.readEnum(GpsField.SOURCE, LocationSource.class);
    this.time = reader.readLong(GpsField.LTIME);
    this.lon = reader.readFloat(GpsField.LON);
    this.lat = reader.readFloat(GpsField.LAT);
    this.altitude = reader.readShort(GpsField.ALT);
    this.speed = reader.readShort(GpsField.SPEED);
    // Speed accuracy exists only after version 48. Older records get Short.MIN_VALUE, the marker
    // for an absent value named in the field docs.
    this.speedAccuracy = reader.getVersion() > 48 ? reader.readShort(GpsField.SPEED_ACC) : Short.MIN_VALUE;
    this.accuracy = reader.readShort(GpsField.ACCURACY);
    // Vertical accuracy and bearing share one gate at version 26; below it both are
    // Short.MIN_VALUE.
    final boolean extNeeded = reader.getVersion() >= 26;
    this.verticalAccuracy = extNeeded ? reader.readShort(GpsField.VERTICAL_ACCURACY) : Short.MIN_VALUE;
    this.bearing = extNeeded ? reader.readShort(GpsField.BEARING) : Short.MIN_VALUE;
    // geofence IDs were only stored in stream version 37; they are skipped
    if (reader.getVersion() == 37)
      reader.readComment(GpsField.GEOFENCE_ID);
    // The mock flag exists only after version 47, and older records report false. The field is a
    // Boolean, so the value is boxed.
    this.mockLocation = reader.getVersion() > 47 ? reader.readBoolean(GpsField.MOCK_LOC) : false;
  }

  @Override
  public GpsData readFrom(ValueReader reader) throws DataStreamException.ItemReadException {
    return new GpsData(reader);
  }

  @Override
  public String getName() {
    return "gps";
  }

  /**
   * Fields of location records; their order must not be changed.
   */
  public enum GpsField implements Common.Sized {
    /** location source */
    SOURCE(false),
    /** location time */
    LTIME(false),
    /** longitude */
    LON(false),
    /** latitude */
    LAT(false),
    /** altitude */
    ALT(true),
    /** speed */
    SPEED(true),
    /** speed accuracy */
    SPEED_ACC(true),
    /** location accuracy */
    ACCURACY(true),
    /** vertical location accuracy */
    VERTICAL_ACCURACY(true),
    /** bearing */
    BEARING(true),
    /** ID of geofence measured; no longer written */
    GEOFENCE_ID(true, 30, false),
    /** location was set by a mock provider */
    MOCK_LOC(true);

    public static final ImmutableArray FIELDS = ImmutableArray.of(values());
    public final int maxLength;
    public final boolean optional;
    public final boolean stored;

    GpsField(boolean optional) {
      maxLength = 0;
      this.optional = optional;
      stored = true;
    }

    /**
     * Only GEOFENCE_ID uses this constructor: it is optional, capped at 30 and not stored. All
     * other fields have no cap and are stored.
     */
    GpsField(boolean optional, int maxLength, boolean stored) {
      this.maxLength = maxLength;
      this.optional = optional;
      this.stored = stored;
    }

    @Override
    public int size() {
      return maxLength;
    }
  }

  public enum LocationSource {
    /** location from the GPS sensor */
    GPS,
    /** location from the network */
    NET,
    /** fused location */
    FUSED,
    /** invalid location */
    INVALID
  }

  @Override
  public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException {
    // GEOFENCE_ID is never written, in line with its stored flag of false. Every other field is
    // written in enum order.
    writer.writeEnum(GpsField.SOURCE, source);
    writer.writeReference(GpsField.LTIME, time);
    writer.writeFloat(GpsField.LON, lon);
    writer.writeFloat(GpsField.LAT, lat);
    writer.writeShort(GpsField.ALT, altitude);
    writer.writeShort(GpsField.SPEED, speed);
    writer.writeShort(GpsField.SPEED_ACC, speedAccuracy);
    writer.writeShort(GpsField.ACCURACY, accuracy);
    writer.writeShort(GpsField.VERTICAL_ACCURACY, verticalAccuracy);
    writer.writeShort(GpsField.BEARING, bearing);
    writer.writeBoolean(GpsField.MOCK_LOC, mockLocation);
  }

  /**
   * Arguments are stored as given. Pass Short.MIN_VALUE for an unknown speed accuracy, vertical
   * accuracy or bearing so the record matches what old streams yield.
   */
  public GpsData(LocationSource source, long time, float lon, float lat, short altitude, short speed, short speedAccuracy, short accuracy, short verticalAccuracy, short bearing, boolean mockLocation) {
    super(null, false, false);
    this.source = source;
    this.time = time;
    this.lon = lon;
    this.lat = lat;
    this.altitude = altitude;
    this.speed = speed;
    this.speedAccuracy = speedAccuracy;
    this.accuracy = accuracy;
    this.verticalAccuracy = verticalAccuracy;
    this.bearing = bearing;
    this.mockLocation = mockLocation;
  }

  /**
   * Data source of location measurement (GPS, NET or FUSED)
   */
  public final LocationSource source;
  /**
   * Location time.
   */
  public final long time;
  /**
   * Longitude.
   */
  public final float lon;
  /**
   * Latitude.
   */
  public final float lat;
  /**
   * Altitude.
   */
  public final short altitude;
  /**
   * Speed.
   */
  public final short speed;
  /**
   * Speed accuracy or Short.MIN_VALUE
   */
  public final short speedAccuracy;
  /**
   * Location accuracy.
   */
  public final short accuracy;
  /**
   * vertical location accuracy or Short.MIN_VALUE
   */
  public final short verticalAccuracy;
  /**
   * bearing or Short.MIN_VALUE
   */
  public final short bearing;
  /**
   * location was set by a mock provider; false for older streams.
   */
  public final Boolean mockLocation;

  /** Default object */
  public final static GpsData DEFAULT;

  static {
    // If reading from Common.defaultSink throws, the assertion fails when assertions are enabled;
    // otherwise DEFAULT stays null.
    GpsData defaultValue;
    try {
      defaultValue = new GpsData(Common.defaultSink);
    } catch (DataStreamException ex) {
      assert false;
      defaultValue = null;
    }
    DEFAULT = defaultValue;
  }

}
