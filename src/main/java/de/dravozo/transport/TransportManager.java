package de.dravozo.transport;

import de.dravozo.transport.impl.TransportConnectorJ2SESocket;

import java.io.IOException;

/**
 * Finds the connector for an address's protocol scheme.
 */
public final class TransportManager {

  private TransportManager() {
  }

  public static String extractProtocolScheme(String address) throws IOException {
    int i = address == null ? -1 : address.indexOf("://");
    if (i <= 0) {
      throw new IOException("No protocol scheme in address: " + address);
    }
    return address.substring(0, i);
  }

  public static TransportConnector getTransportConnector(String protocol) throws IOException {
    if ("socket".equals(protocol)) {
      return new TransportConnectorJ2SESocket();
    }
    throw new IOException("Unsupported protocol scheme: " + protocol);
  }
}
