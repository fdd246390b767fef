package de.dravozo.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An open byte connection to a dravoZo server.
 */
public interface TransportConnection {

  void close() throws IOException;

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  String getLocalAddress() throws IOException;

  String getRemoteAddress() throws IOException;

  void messageCompleted() throws IOException;

  String getProtocolScheme();
}
