package de.dravozo.transport.impl;

import de.dravozo.transport.TransportConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection over a given pair of streams.
 */
public class TransportConnectionStream implements TransportConnection {

  private InputStream inputStream;
  private OutputStream outputStream;

  public TransportConnectionStream(InputStream inputStream, OutputStream outputStream) {
    this.inputStream = inputStream;
    this.outputStream = outputStream;
  }

  @Override
  public void close() throws IOException {
    if (inputStream != null) {
      inputStream.close();
      inputStream = null;
    }
    if (outputStream != null) {
      outputStream.close();
      outputStream = null;
    }
  }

  @Override
  public InputStream getInputStream() throws IOException {
    if (inputStream == null) {
      throw new IOException("Connection already closed.");
    }
    return inputStream;
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    if (outputStream == null) {
      throw new IOException("Connection already closed.");
    }
    return outputStream;
  }

  @Override
  public String getLocalAddress() {
    return "stream";
  }

  @Override
  public String getRemoteAddress() {
    return "stream";
  }

  @Override
  public void messageCompleted() {
  }

  @Override
  public String getProtocolScheme() {
    return "stream";
  }
}
