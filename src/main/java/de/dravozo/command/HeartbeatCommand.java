package de.dravozo.command;

import de.dravozo.xml.XMLWriter;

/**
 * Asks the server to send a heartbeat status every interval seconds.
 */
public class HeartbeatCommand extends ClientCommand {

  private int interval;

  public void configure(int interval) {
    this.interval = interval;
  }

  @Override
  public void writeXML(XMLWriter writer) {
    writer.appendOpenElement("Heartbeat");
    writer.appendAttribute("interval", String.valueOf(interval));
    writer.appendCloseElement();
  }
}
