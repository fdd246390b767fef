package de.dravozo.markup;

import de.dravozo.command.Status;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;

import java.io.IOException;

/**
 * Reads a server status: &lt;Status msg=".."&gt;&lt;Init/&gt;&lt;/Status&gt;, with one of Init,
 * DataLoss, Heartbeat or Bye inside.
 */
public final class StatusFactory {

  private StatusFactory() {
  }

  public static Status createStatus(XMLParser p) throws XMLParserException, IOException {
    String msg = p.getAttribute("msg");
    int status = 0;
    int depth = p.getDepth();
    while (p.nextChild(depth)) {
      switch (p.getName()) {
        case "Init":
          status = Status.INIT;
          break;
        case "DataLoss":
          status = Status.DATALOSS;
          break;
        case "Heartbeat":
          status = Status.HEARTBEAT;
          break;
        case "Bye":
          status = Status.BYE;
          break;
        default:
          throw new IllegalArgumentException("Unknown status <" + p.getName() + ">");
      }
      p.skipElement();
    }
    return new Status(status, msg);
  }
}
