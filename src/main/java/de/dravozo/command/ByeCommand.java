package de.dravozo.command;

import de.dravozo.xml.XMLWriter;

/**
 * Tells the server the client closes the connection.
 */
public class ByeCommand extends ClientCommand {

  public void configure() {
  }

  @Override
  public void writeXML(XMLWriter writer) {
    writer.appendOpenElement("Bye");
    writer.appendCloseElement();
  }
}
