package de.dravozo.xml;

import de.dravozo.transport.TransportConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes protocol elements to a transport connection. The whole connection is one document under
 * a &lt;dravozo&gt; root element, opened with the first element and closed by {@link #close()}.
 */
public class XMLWriter {

  private final TransportConnection connection;
  private final StringBuilder buffer = new StringBuilder();
  private final Deque<String> openElements = new ArrayDeque<>();
  private final int indent;
  private boolean startTagOpen;
  private int protocolMajorVersion = 1;
  private int protocolMinorVersion;

  /**
   * @param indent spaces per nesting level on a new line before each element; 0 writes compactly
   */
  public XMLWriter(TransportConnection connection, int indent) {
    this.connection = connection;
    this.indent = indent;
  }

  public void setProtocolMajorVersion(int protocolMajorVersion) {
    this.protocolMajorVersion = protocolMajorVersion;
  }

  public void setProtocolMinorVersion(int protocolMinorVersion) {
    this.protocolMinorVersion = protocolMinorVersion;
  }

  public int getProtocolMajorVersion() {
    return protocolMajorVersion;
  }

  public int getProtocolMinorVersion() {
    return protocolMinorVersion;
  }

  public void appendOpenElement(String name) {
    if (openElements.isEmpty()) {
      buffer.append("<dravozo>");
      openElements.push("dravozo");
    }
    closeStartTag();
    if (indent > 0) {
      buffer.append('\n');
      for (int i = 0; i < indent * openElements.size(); i++) {
        buffer.append(' ');
      }
    }
    buffer.append('<').append(name);
    openElements.push(name);
    startTagOpen = true;
  }

  public void appendAttribute(String name, String value) {
    if (!startTagOpen) {
      throw new IllegalStateException("No open start tag for attribute " + name);
    }
    buffer.append(' ').append(name).append("=\"").append(escape(value)).append('"');
  }

  public void appendText(String text) {
    closeStartTag();
    buffer.append(escape(text));
  }

  public void appendCloseElement() {
    String name = openElements.pop();
    if (startTagOpen) {
      buffer.append("/>");
      startTagOpen = false;
    } else {
      buffer.append("</").append(name).append('>');
    }
  }

  public void flush() throws IOException {
    OutputStream out = connection.getOutputStream();
    out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
    buffer.setLength(0);
    out.flush();
    connection.messageCompleted();
  }

  public void close() throws IOException {
    closeStartTag();
    while (openElements.size() > 1) {
      appendCloseElement();
    }
    if (!openElements.isEmpty() && "dravozo".equals(openElements.peek())) {
      appendCloseElement();
    }
    flush();
  }

  private void closeStartTag() {
    if (startTagOpen) {
      buffer.append('>');
      startTagOpen = false;
    }
  }

  private static String escape(String s) {
    if (s == null) {
      return "";
    }
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
