package de.dravozo.markup;

import de.dravozo.DataElement;
import de.dravozo.DataObject;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;

import java.io.IOException;

/**
 * Reads a data object: &lt;Dat url=".."&gt;&lt;E name=".." type=".." value=".."/&gt;...&lt;/Dat&gt;.
 */
public final class DataObjectFactory {

  private DataObjectFactory() {
  }

  public static DataObject createDataObject(XMLParser p) throws XMLParserException, IOException {
    String url = p.getAttribute("url");
    if (url == null) {
      throw new IllegalArgumentException("<" + p.getName() + "> without url");
    }
    DataObject dataObject = new DataObject(url);
    int depth = p.getDepth();
    while (p.nextChild(depth)) {
      String name = p.getAttribute("name");
      if (!"E".equals(p.getName()) || name == null) {
        throw new IllegalArgumentException("Illegal element <" + p.getName() + "> in data object " + url);
      }
      String type = p.getAttribute("type");
      dataObject.addElement(new DataElement(name, p.getAttribute("value"),
          type == null ? DataElement.TYPE_STRING : Integer.parseInt(type)));
      p.skipElement();
    }
    return dataObject;
  }
}
