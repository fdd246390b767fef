/*
 * Holds a phone's SIM card record (slot index, MCC, MNC, phone number and IMSI) and converts it to
 * and from the stream format. A record is either built from a PLMN string or read through a
 * ValueReader. Streams before version 20 carry MCC and MNC as numbers, which are converted to code
 * strings. writeTo always emits the string form in SimField order.
 */
package de.ralvenex.data.impl;

import de.telretra.Common;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.ImmutableArray;
import de.telretra.PlmnUtils;
import de.telretra.ValueReader;

/**
 * Information about a SIM card in a phone.
 */
public final class SimCardData extends StateReport.AbstractStateRecord implements DeviceConstants {

  public SimCardData(ValueReader reader) throws DataStreamException.ItemReadException {
    super(reader, Common.IdUsage.NONE, false);
    final int version = reader.getVersion();
    this.slotIdx = reader.readByte(SimField.SLOT_IDX);
    // older streams stored MCC and MNC as numbers
    this.simMcc = version >= 20 ? reader.readTitle(SimField.SIM_MCC) : PlmnUtils.toCodeString(reader.readShort(SimField.SIM_MCC));
    // The numeric MNC conversion also takes the already converted simMcc, so the MCC must be read
    // and assigned first.
    this.simMnc = version >= 20 ? reader.readTitle(SimField.SIM_MNC) : PlmnUtils.toCodeString(simMcc, reader.readShort(SimField.SIM_MNC));
    this.phoneNumber = reader.readTitle(SimField.PHONE_NUMBER);
    this.imsi = reader.readTitle(SimField.IMSI);
  }

  @Override
  public SimCardData readFrom(ValueReader reader) throws DataStreamException.ItemReadException {
    return new SimCardData(reader);
  }

  @Override
  public String getName() {
    return "ev_sim";
  }

  /**
   * Index of the slot with the SIM card.
   */
  public final byte slotIdx;
  /**
   * SIM mobile country code.
   */
  public final String simMcc;
  /**
   * SIM mobile network code.
   */
  public final String simMnc;
  /**
   * Phone number for the current SIM card.
   */
  public final String phoneNumber;
  /**
   * International Mobile Subscriber Identity (IMSI).
   */
  public final String imsi;

  /**
   * Builds a record from one PLMN string, which PlmnUtils splits into its MCC and MNC parts.
   */
  public SimCardData(byte slotIdx, String plmn, String phoneNumber, String imsi) {
    super(null, Common.IdUsage.NONE, false);
    this.slotIdx = slotIdx;
    this.simMcc = PlmnUtils.getMcc(plmn);
    this.simMnc = PlmnUtils.getMnc(plmn);
    this.phoneNumber = phoneNumber;
    this.imsi = imsi;
  }

  /**
   * Fields of SIM card records; their order must not be changed.
   */
  public enum SimField implements Common.Sized {
    /**
     * SLOT_IDX is mandatory with maxLength 0. The four text fields are optional, with maxLength 3
     * for the codes and 128 for the phone number and IMSI.
     */
    SLOT_IDX,
    SIM_MCC(3),
    SIM_MNC(3),
    PHONE_NUMBER(128),
    IMSI(128);

    public static final ImmutableArray FIELDS = ImmutableArray.of(values());
    public final int maxLength;
    public final boolean optional;

    SimField() {
      maxLength = 0;
      optional = false;
    }

    SimField(int maxLength) {
      this.maxLength = maxLength;
      optional = true;
    }

    @Override
    public int size() {
      return maxLength;
    }
  }

  @Override
  public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException {
    writer.writeByte(SimField.SLOT_IDX, slotIdx);
    // MCC and MNC are always written as strings, so a record read from a pre-version-20 stream is
    // written back in the newer layout.
    writer.writeTag(SimField.SIM_MCC, simMcc);
    writer.writeTag(SimField.SIM_MNC, simMnc);
    writer.writeTag(SimField.PHONE_NUMBER, phoneNumber);
    writer.writeTag(SimField.IMSI, imsi);
  }

  /** Default object */
  public final static SimCardData DEFAULT;

  static {
    // DEFAULT is the record read from Common.defaultSink. If that read throws, DEFAULT is null, or
    // the assert fails when assertions are enabled.
    SimCardData defaultValue;
    try {
      defaultValue = new SimCardData(Common.defaultSink);
    } catch (DataStreamException ex) {
      assert false;
      defaultValue = null;
    }
    DEFAULT = defaultValue;
  }

}
