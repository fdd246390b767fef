package de.dravozo.command;

import de.dravozo.xml.XMLWriter;

/**
 * Reads the current data object of a url once.
 */
public class GetCommand extends DataObjectCommand {

  public void configure(String url) {
    this.url = url;
  }

  @Override
  public void writeXML(XMLWriter writer) {
    writer.appendOpenElement("Get");
    writer.appendAttribute("url", url);
    writer.appendCloseElement();
  }
}
