package de.dravozo.extra;

/**
 * What a server supports for one major version of the protocol.
 */
public class CapabilitiesOfVersion {

  private final int protocolVersionMajor;
  private final int protocolVersionMinor;
  private final boolean authCmdSupported;
  private final boolean heartbeatCmdSupported;
  private final boolean interfaceCmdSupported;
  private final boolean timeStampingDatSupported;

  public CapabilitiesOfVersion(int protocolVersionMajor, int protocolVersionMinor, boolean authCmdSupported,
                               boolean heartbeatCmdSupported, boolean interfaceCmdSupported,
                               boolean timeStampingDatSupported) {
    this.protocolVersionMajor = protocolVersionMajor;
    this.protocolVersionMinor = protocolVersionMinor;
    this.authCmdSupported = authCmdSupported;
    this.heartbeatCmdSupported = heartbeatCmdSupported;
    this.interfaceCmdSupported = interfaceCmdSupported;
    this.timeStampingDatSupported = timeStampingDatSupported;
  }

  public int getProtocolVersionMajor() {
    return protocolVersionMajor;
  }

  public int getProtocolVersionMinor() {
    return protocolVersionMinor;
  }

  public boolean isAuthCmdSupported() {
    return authCmdSupported;
  }

  public boolean isHeartbeatCmdSupported() {
    return heartbeatCmdSupported;
  }

  public boolean isInterfaceCmdSupported() {
    return interfaceCmdSupported;
  }

  public boolean isTimeStampingDatSupported() {
    return timeStampingDatSupported;
  }
}
