package de.dravozo.command;

import de.dravozo.Capabilities;
import de.dravozo.extra.CapabilitiesOfVersion;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Opens the protocol: asks for the given major version and, if requested, the server's
 * capabilities.
 */
public class ProtocolCommand extends ClientCommand {

  private int majorVersion;
  private boolean requestCapabilities;
  private Capabilities capabilities;

  public void configure(int majorVersion, boolean requestCapabilities) {
    this.majorVersion = majorVersion;
    this.requestCapabilities = requestCapabilities;
  }

  public Capabilities getCapabilities() {
    return capabilities;
  }

  @Override
  public void writeXML(XMLWriter writer) {
    writer.appendOpenElement("Protocol");
    writer.appendAttribute("major", String.valueOf(majorVersion));
    writer.appendAttribute("capabilities", String.valueOf(requestCapabilities));
    writer.appendCloseElement();
  }

  @Override
  public void extractDataFromEnvelopeBody(XMLParser p) throws XMLParserException, IOException {
    int depth = p.getDepth();
    while (p.nextChild(depth)) {
      if ("Capabilities".equals(p.getName())) {
        String description = p.getAttribute("description");
        String id = p.getAttribute("id");
        String service = p.getAttribute("service");
        int serviceMajor = parseInt(p.getAttribute("serviceMajor"));
        int serviceMinor = parseInt(p.getAttribute("serviceMinor"));
        Vector<CapabilitiesOfVersion> versions = new Vector<>();
        int capDepth = p.getDepth();
        while (p.nextChild(capDepth)) {
          if ("Version".equals(p.getName())) {
            versions.add(new CapabilitiesOfVersion(parseInt(p.getAttribute("major")), parseInt(p.getAttribute("minor")),
                "true".equals(p.getAttribute("auth")), "true".equals(p.getAttribute("heartbeat")),
                "true".equals(p.getAttribute("interface")), "true".equals(p.getAttribute("timestamp"))));
          }
          p.skipElement();
        }
        capabilities = new Capabilities(versions, id, description, service, serviceMajor, serviceMinor, (String) null);
      } else {
        p.skipElement();
      }
    }
    if (capabilities == null && requestCapabilities) {
      throw new IllegalArgumentException("Response without <Capabilities>");
    }
  }

  private static int parseInt(String s) {
    return s == null ? 0 : Integer.parseInt(s);
  }
}
