package de.dravozo.command;

import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * Reads the interface description of a url: &lt;Interface description=".."/&gt; in the reply.
 */
public class InterfaceCommand extends ClientCommand {

  private String url;
  private String description;

  public void configure(String url) {
    this.url = url;
  }

  public String getInterface() {
    return description;
  }

  @Override
  public void writeXML(XMLWriter writer) {
    writer.appendOpenElement("Interface");
    writer.appendAttribute("url", url);
    writer.appendCloseElement();
  }

  @Override
  public void extractDataFromEnvelopeBody(XMLParser p) throws XMLParserException, IOException {
    int depth = p.getDepth();
    while (p.nextChild(depth)) {
      if ("Interface".equals(p.getName())) {
        description = p.getAttribute("description");
      }
      p.skipElement();
    }
  }
}
