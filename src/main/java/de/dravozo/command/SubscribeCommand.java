package de.dravozo.command;

import de.dravozo.xml.XMLWriter;

/**
 * Subscribes to the data of a url, sent at most once per interval (ms).
 */
public class SubscribeCommand extends ClientCommand {

  private String url;
  private int interval;

  public void configure(String url, int interval) {
    this.url = url;
    this.interval = interval;
  }

  @Override
  public String getSignature() {
    return "Subscribe(" + url + ")";
  }

  @Override
  public void writeXML(XMLWriter writer) {
    writer.appendOpenElement("Subscribe");
    writer.appendAttribute("url", url);
    writer.appendAttribute("interval", String.valueOf(interval));
    writer.appendCloseElement();
  }
}
