package de.dravozo.command;

import de.dravozo.xml.XMLWriter;

/**
 * Ends the subscription to a url.
 */
public class UnsubscribeCommand extends ClientCommand {

  private String url;

  public void configure(String url) {
    this.url = url;
  }

  @Override
  public String getSignature() {
    return "Unsubscribe(" + url + ")";
  }

  @Override
  public void writeXML(XMLWriter writer) {
    writer.appendOpenElement("Unsubscribe");
    writer.appendAttribute("url", url);
    writer.appendCloseElement();
  }
}
