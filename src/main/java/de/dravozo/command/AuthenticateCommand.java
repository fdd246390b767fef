package de.dravozo.command;

import de.dravozo.xml.XMLWriter;

/**
 * Authenticates the client application at the server.
 */
public class AuthenticateCommand extends ClientCommand {

  private String appId;
  private String secret;

  public void configure(String appId, String secret) {
    this.appId = appId;
    this.secret = secret;
  }

  @Override
  public void writeXML(XMLWriter writer) {
    writer.appendOpenElement("Authenticate");
    writer.appendAttribute("id", appId);
    writer.appendAttribute("secret", secret);
    writer.appendCloseElement();
  }
}
