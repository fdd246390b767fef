package de.dravozo.discovery.impl;

import de.dravozo.discovery.ServiceDescription;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;

/**
 * Builds a {@link ServiceDescription} from a &lt;ServiceDescription address=".." service=".."
 * id=".." version=".." status=".."/&gt; element.
 */
public final class ServiceDescriptionFactory {

  private ServiceDescriptionFactory() {
  }

  public static ServiceDescription createServiceRecord(XMLParser p) throws XMLParserException {
    if (!p.isStartTagEvent() || !"ServiceDescription".equals(p.getName())) {
      throw new XMLParserException("Expected <ServiceDescription>");
    }
    String address = p.getAttribute("address");
    if (address == null || address.isEmpty()) {
      throw new XMLParserException("<ServiceDescription> without address");
    }
    String status = p.getAttribute("status");
    return new ServiceDescription(address, p.getAttribute("service"), p.getAttribute("id"),
        p.getAttribute("version"), "down".equals(status) ? 0 : 1);
  }
}
