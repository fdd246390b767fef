package de.dravozo.command;

import de.dravozo.DataObject;
import de.dravozo.xml.XMLWriter;

/**
 * Calls a function of the server with the elements of a data object as arguments; the reply is
 * a data object.
 */
public class CallCommand extends DataObjectCommand {

  private DataObject arguments;

  public void configure(DataObject arguments) {
    this.url = arguments.getUrl();
    this.arguments = arguments;
  }

  @Override
  public void writeXML(XMLWriter writer) {
    writer.appendOpenElement("Call");
    writer.appendAttribute("url", url);
    writeElements(writer, arguments);
    writer.appendCloseElement();
  }
}
