package de.ralvenex.data.impl;

import de.telretra.Common;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.ImmutableArray;
import de.telretra.ValueReader;

/**
 * A set of WCDMA cell properties for a single registered cellular tower/cell, added as the end of base station data.
 */
public final class WcdmaCellData extends CellRecord.ExtendedCellRecord {

  /** Cellular signal strength value (RSCP). */
  public final short rscp;
  /** Bit error rate. */
  public final short ber;
  /** Current location area code for the base station. */
  public final int lac;
  /** Primary scrambling code. */
  public final short psc;
  /** UMTS absolute RF channel number. */
  public final int uarfcn;

  @Override
  public final String getName() {
    return "cell_wcdma";
  }

  @Override
  public final String getDescription() {
    return "wcdma";
  }

  @Override
  public String getHint() {
    return "cell_wcdma";
  }

  /**
   * Fields of WCDMA cell records; their order must not be changed.
   */
  public enum WcdmaField implements Common.Sized {
    /**
     * Every field uses the no-argument constructor, so all of them are optional and size() reports
     * 0 for each.
     */
    RSCP,
    BER,
    LAC,
    PSC,
    UARFCN;

    public static final ImmutableArray FIELDS = ImmutableArray.of(values());
    public final boolean optional;

    WcdmaField() {
      this(true);
    }

    WcdmaField(boolean optional) {
      this.optional = optional;
    }

    @Override
    public int size() {
      return 0;
    }
  }

  @Override
  public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException {
    writer.writeShort(WcdmaField.RSCP, rscp);
    writer.writeShort(WcdmaField.BER, ber);
    writer.writeInt(WcdmaField.LAC, lac);
    writer.writeShort(WcdmaField.PSC, psc);
    writer.writeInt(WcdmaField.UARFCN, uarfcn);
  }

  /**
   * Reads the record fields from the given reader.
   * @param reader Source of the field values.
   * @throws DataStreamException.ItemReadException If an error in parsing or in accessing the input occurred.
   */
  public WcdmaCellData(ValueReader reader) throws DataStreamException.ItemReadException {
    // The base record's fields come first in the stream, so super(reader) has to consume them
    // before the WCDMA values.
    super(reader);
    // These reads follow WcdmaField order and must match writeTo field for field.
    rscp = reader.readShort(WcdmaField.RSCP);
    ber = reader.readShort(WcdmaField.BER);
    lac = reader.readInt(WcdmaField.LAC);
    psc = reader.readShort(WcdmaField.PSC);
    uarfcn = reader.readInt(WcdmaField.UARFCN);
  }

  @Override
  public WcdmaCellData readFrom(ValueReader reader) throws DataStreamException.ItemReadException {
    return new WcdmaCellData(reader);
  }

  /**
   * The WCDMA block as a whole is optional after the base station data.
   */
  @Override
  public boolean isOptional() {
    return true;
  }

  /** Default object */
  public final static WcdmaCellData DEFAULT;

  static {
    // If reading from Common.defaultSink throws, the assertion fails when assertions are enabled;
    // otherwise DEFAULT stays null.
    WcdmaCellData defaultValue;
    try {
      defaultValue = new WcdmaCellData(Common.defaultSink);
    } catch (DataStreamException ex) {
      assert false;
      defaultValue = null;
    }
    DEFAULT = defaultValue;
  }

}
