package de.dravozo.transport.impl;

import de.dravozo.transport.TransportConnection;
import de.dravozo.transport.TransportConnector;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens 'socket' connections (socket://host:port, IPv6 hosts in brackets).
 */
public class TransportConnectorJ2SESocket implements TransportConnector {

  @Override
  public TransportConnection open(String address, int timeout) throws IOException {
    URI uri;
    try {
      uri = new URI(address);
    } catch (URISyntaxException e) {
      throw new IOException("Illegal address: " + address, e);
    }
    if (uri.getHost() == null || uri.getPort() < 0) {
      throw new IOException("Illegal address: " + address);
    }
    Socket socket = new Socket();
    socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), timeout * 1000);
    return new TransportConnectionJ2SESocket(socket);
  }
}
