package de.dravozo.command;

import de.dravozo.DataElement;
import de.dravozo.DataObject;
import de.dravozo.markup.DataObjectFactory;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * A command on a url whose reply body is a data object.
 */
abstract class DataObjectCommand extends ClientCommand {

  protected String url;
  private DataObject dataObject;

  public DataObject getDataObject() {
    return dataObject;
  }

  @Override
  public String getSignature() {
    return getClass().getSimpleName() + "(" + url + ")";
  }

  static void writeElements(XMLWriter writer, DataObject data) {
    for (DataElement e : data.getElements()) {
      writer.appendOpenElement("E");
      writer.appendAttribute("name", e.getName());
      writer.appendAttribute("type", String.valueOf(e.getType()));
      if (e.hasValue()) {
        writer.appendAttribute("value", e.getValueAsString());
      }
      writer.appendCloseElement();
    }
  }

  @Override
  public void extractDataFromEnvelopeBody(XMLParser p) throws XMLParserException, IOException {
    int depth = p.getDepth();
    while (p.nextChild(depth)) {
      if ("Dat".equals(p.getName())) {
        dataObject = DataObjectFactory.createDataObject(p);
      } else {
        p.skipElement();
      }
    }
  }
}
