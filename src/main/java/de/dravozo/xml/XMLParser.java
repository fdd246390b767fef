package de.dravozo.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pull parser over a protocol input stream. {@link #next()} returns the XmlPullParser event
 * (1 = end of document, 2 = start tag, 3 = end tag, 4 = text).
 */
public class XMLParser {

  private final XmlPullParser parser = Xml.newPullParser();
  private int event = XmlPullParser.START_DOCUMENT;

  public void setInput(InputStream in) throws XMLParserException {
    try {
      parser.setInput(in, "UTF-8");
      event = XmlPullParser.START_DOCUMENT;
    } catch (XmlPullParserException e) {
      throw new XMLParserException(e.getMessage(), e);
    }
  }

  public int next() throws XMLParserException, IOException {
    try {
      event = parser.next();
      return event;
    } catch (XmlPullParserException e) {
      throw new XMLParserException(e.getMessage(), e);
    }
  }

  public boolean isStartTagEvent() {
    return event == XmlPullParser.START_TAG;
  }

  public boolean isEndTagEvent() {
    return event == XmlPullParser.END_TAG;
  }

  public boolean isEndDocumentEvent() {
    return event == XmlPullParser.END_DOCUMENT;
  }

  public String getName() {
    return parser.getName();
  }

  public String getText() {
    return parser.getText();
  }

  public int getDepth() {
    return parser.getDepth();
  }

  public String getAttribute(String name) {
    return parser.getAttributeValue(null, name);
  }

  /**
   * Reads on to the end tag of the element whose start tag is the current event.
   */
  public void skipElement() throws XMLParserException, IOException {
    int depth = parser.getDepth();
    while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
      if (next() == XmlPullParser.END_DOCUMENT) {
        throw new XMLParserException("Unexpected end of document in <" + getName() + ">");
      }
    }
  }

  /**
   * Moves to the next child start tag of the element at depth parentDepth. Returns false at the
   * parent's end tag.
   */
  public boolean nextChild(int parentDepth) throws XMLParserException, IOException {
    while (true) {
      int ev = next();
      if (ev == XmlPullParser.START_TAG && parser.getDepth() == parentDepth + 1) {
        return true;
      }
      if (ev == XmlPullParser.END_TAG && parser.getDepth() == parentDepth) {
        return false;
      }
      if (ev == XmlPullParser.END_DOCUMENT) {
        throw new XMLParserException("Unexpected end of document");
      }
    }
  }
}
