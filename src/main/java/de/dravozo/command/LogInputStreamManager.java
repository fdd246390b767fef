package de.dravozo.command;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Copies what the parser reads from the protocol input, so that each message can be logged once
 * it has been handled.
 */
class LogInputStreamManager {

  private static final Logger LOG = Logger.getLogger(LogInputStreamManager.class.getName());

  private final StringBuffer received = new StringBuffer();
  private final InputStream inputStream;

  LogInputStreamManager(InputStream in) {
    inputStream = new FilterInputStream(in) {
      @Override
      public int read() throws IOException {
        int c = super.read();
        if (c >= 0) {
          received.append((char) c);
        }
        return c;
      }

      @Override
      public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
          received.append(new String(b, off, n, "UTF-8"));
        }
        return n;
      }
    };
  }

  InputStream getInputStream() {
    return inputStream;
  }

  void flushToLogger() {
    if (received.length() > 0) {
      LOG.log(Level.FINE, "received: " + received);
      received.setLength(0);
    }
  }
}
