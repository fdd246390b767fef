package de.dravozo.command;

import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Lists the urls below a url: &lt;Url value=".."/&gt; entries in the reply.
 */
public class DirCommand extends ClientCommand {

  private String url;
  private final Vector<String> urlList = new Vector<>();

  public void configure(String url) {
    this.url = url;
  }

  public Vector<String> getUrlList() {
    return urlList;
  }

  @Override
  public void writeXML(XMLWriter writer) {
    writer.appendOpenElement("Dir");
    writer.appendAttribute("url", url);
    writer.appendCloseElement();
  }

  @Override
  public void extractDataFromEnvelopeBody(XMLParser p) throws XMLParserException, IOException {
    int depth = p.getDepth();
    while (p.nextChild(depth)) {
      if ("Url".equals(p.getName()) && p.getAttribute("value") != null) {
        urlList.add(p.getAttribute("value"));
      }
      p.skipElement();
    }
  }
}
