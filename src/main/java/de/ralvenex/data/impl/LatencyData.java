/*
 * Holds one series of latency measurements against a server and moves it to and from the record
 * stream, along with per-sample DNS, TCP and TLS timings, IPv4 addresses, technologies,
 * connections and exit codes. The reading constructor takes fields in LatencyField order and
 * leaves any field newer than the stream's version null. writeTo emits the same order.
 * toAppToolData reduces the samples to one average for the app tool model.
 */
package de.ralvenex.data.impl;

import de.telretra.Common;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.ImmutableArray;
import de.telretra.Connection;
import de.telretra.ProbeProtocol;
import de.telretra.ExitCode;
import de.telretra.Technology;
import de.telretra.ValueReader;
import de.garrotec.data.tool.model.NCmqAppToolData;
import de.garrotec.data.tool.model.NCmqAppToolLatencyData;

/**
 * Latency measurement results against a server.
 */
public final class LatencyData extends StateReport.AbstractStateRecord {

  /**
   * Reads follow LatencyField order, and each later field is gated on the stream version. A
   * version 40 stream yields ipv4Addresses, technologies and connections, but exitCodes, type and
   * the DNS, TCP and TLS data stay null.
   */
  public LatencyData(ValueReader reader) throws DataStreamException.ItemReadException {
    super(reader, false, false);
    this.latencyTimestamp = reader.readLong(LatencyField.latency_timestamp);
    this.serverAddress = reader.readComment(LatencyField.server_adr);
    this.latencies = reader.readFloatArray(LatencyField.latency);
    // The DNS, TCP and TLS timings and tlsProtocol are read only from version 63 on. For version
    // 62 and older they are not read at all and stay null.
    this.dnsTime = reader.getVersion() > 62 ? reader.readShortArray(LatencyField.dns_time) : null;
    this.tcpTime = reader.getVersion() > 62 ? reader.readShortArray(LatencyField.tcp_time) : null;
    this.tlsTime = reader.getVersion() > 62 ? reader.readShortArray(LatencyField.tls_time) : null;
    this.ipv4Addresses = reader.getVersion() > 32 ? reader.readStringArray(LatencyField.ipv4) : null;
    this.technologies = reader.getVersion() > 32 ? (Technology[]) reader.readEnumArray(LatencyField.technology, Technology.class) : null;
    this.connections = reader.getVersion() > 33 ? (Connection[]) reader.readEnumArray(LatencyField.connection, Connection.class) : null;
    this.exitCodes = reader.getVersion() > 45 ? (ExitCode[]) reader.readEnumArray(LatencyField.exit_code, ExitCode.class) : null;
    this.tlsProtocol = reader.getVersion() > 62 ? reader.readComment(LatencyField.tls_protocol) : null;
    this.type = reader.getVersion() > 59 ? reader.readEnum(LatencyField.type, ProbeProtocol.class) : null;
  }

  @Override
  public LatencyData readFrom(ValueReader reader) throws DataStreamException.ItemReadException {
    return new LatencyData(reader);
  }

  @Override
  public String getName() {
    return "latency";
  }

  /**
   * Fields of latency records; their order must not be changed.
   */
  public enum LatencyField implements Common.Sized {
    /**
     * The first three fields use the no-argument constructor, so they are mandatory; every later
     * field is optional.
     */
    latency_timestamp,
    server_adr,
    latency,
    /** Time needed to finish DNS resolve. */
    dns_time(true),
    tcp_time(true),
    /** Time needed to finish TLS handshake. */
    tls_time(true),
    ipv4(true),
    technology(true),
    connection(true),
    exit_code(true),
    tls_protocol(true),
    type(true);

    public static final ImmutableArray FIELDS = ImmutableArray.of(values());
    public final boolean optional;

    LatencyField() {
      optional = false;
    }

    LatencyField(boolean optional) {
      this.optional = optional;
    }

    @Override
    public int size() {
      // Every latency field reports the same size of 30, whatever its value type.
      return 30;
    }
  }

  @Override
  public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException {
    // Writes all twelve fields in LatencyField order, matching the reading constructor, so a
    // written record reads back field for field. Fields left null by an older-version read are
    // handed to the writer as they are.
    writer.writeReference(LatencyField.latency_timestamp, latencyTimestamp);
    writer.writeKey(LatencyField.server_adr, serverAddress);
    writer.writeFloatArray(LatencyField.latency, latencies);
    writer.writeShortArray(LatencyField.dns_time, dnsTime);
    writer.writeShortArray(LatencyField.tcp_time, tcpTime);
    writer.writeShortArray(LatencyField.tls_time, tlsTime);
    writer.writeKeys(LatencyField.ipv4, ipv4Addresses);
    // The last argument of each enum array write is the constant the writer takes as its default.
    writer.writeEnumArray(LatencyField.technology, technologies, Technology.unknown);
    writer.writeEnumArray(LatencyField.connection, connections, Connection.UNKNOWN);
    writer.writeEnumArray(LatencyField.exit_code, exitCodes, ExitCode.UNKNOWN);
    writer.writeKey(LatencyField.tls_protocol, tlsProtocol);
    writer.writeEnum(LatencyField.type, type);
  }

  public LatencyData(long latencyTimestamp, String serverAddress, float[] latencies, String[] ipv4Addresses, String[] ipv6Addresses/* ignored */, Technology[] technologies, Connection[] connections, ExitCode[] exitCodes, ProbeProtocol type, short[] dnsTime, short[] tcpTime, short[] tlsTime, String tlsProtocol) {
    super(null, false, false);
    this.latencyTimestamp = latencyTimestamp;
    this.serverAddress = serverAddress;
    this.latencies = latencies;
    this.ipv4Addresses = ipv4Addresses;
    this.technologies = technologies;
    this.connections = connections;
    this.exitCodes = exitCodes;
    this.type = type;
    this.dnsTime = dnsTime;
    this.tcpTime = tcpTime;
    this.tlsTime = tlsTime;
    this.tlsProtocol = tlsProtocol;
  }

  /**
   * Timestamp of the latency measurement. */
  public final long latencyTimestamp;
  /**
   * Server name or address.
   */
  public final String serverAddress;
  /**
   * Array of measured latencies.
   */
  public final float[] latencies;
  /**
   * Array of IPv4 addresses used in the measurements.
   */
  public final String[] ipv4Addresses;
  /**
   * Array of used technology, e.g. LTE, 5G.
   */
  public final Technology[] technologies;
  /**
   * Array of used connection, e.g. wifi, mobile.
   */
  public final Connection[] connections;
  /**
   * Array of result codes of the measurements.
   */
  public final ExitCode[] exitCodes;
  /**
   * Protocol of the probe.
   */
  public final ProbeProtocol type;

  /**
   * Array of measured DNS resolver query durations.
  */
  public final short[] dnsTime;
  /**
   * Array of measured TCP connection establishing times.
    */
  public final short[] tcpTime;
  /**
   * Array of measured TLS handshake times.
  */
  public final short[] tlsTime;
  /**
   * TLS protocol of the secure socket connected to.
  */
  public final String tlsProtocol;

  /**
   * Averages the latencies, ignoring values not above 0.
   */
  public NCmqAppToolData toAppToolData() {
    // The result is created as the latency subtype so that setPing can be called on it after the
    // cast.
    final NCmqAppToolData result = new NCmqAppToolLatencyData();
    float avgLatency = 0;
    int nSamples = 0;
    for (float l : latencies) {
      // Only samples that are not at or below 0 are summed and counted. A NaN sample passes this
      // test, since NaN <= 0 is false.
      if (!(l <= 0)) {
        avgLatency += l;
        ++nSamples;
      }
    }
    // For samples 10, -1 and 20 the result is 30/2 = 15. When no sample qualifies, nSamples stays
    // 0 and the float division 0/0 gives NaN rather than throwing.
    avgLatency /= nSamples;
    ((NCmqAppToolLatencyData) result).setPing(avgLatency);
    return result;
  }

  /** Default object */
  public final static LatencyData DEFAULT;

  static {
    // DEFAULT is the record the reading constructor yields from Common.defaultSink. If that read
    // throws, DEFAULT is null; with assertions enabled, the assert fails during class
    // initialisation instead.
    LatencyData defaultValue;
    try {
      defaultValue = new LatencyData(Common.defaultSink);
    } catch (DataStreamException ex) {
      assert false;
      defaultValue = null;
    }
    DEFAULT = defaultValue;
  }

}
