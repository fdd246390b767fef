package de.dravozo.transport;

import java.io.IOException;

/**
 * Opens connections for one protocol scheme.
 */
public interface TransportConnector {

  /**
   * @param address the server address, e.g. socket://host:port
   * @param timeout connect timeout in seconds, 0 for the default
   */
  TransportConnection open(String address, int timeout) throws IOException;
}
