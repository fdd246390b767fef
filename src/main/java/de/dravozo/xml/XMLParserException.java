package de.dravozo.xml;

/**
 * The protocol input is not well-formed XML.
 */
public class XMLParserException extends Exception {

  private static final long serialVersionUID = 1L;

  public XMLParserException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public XMLParserException(String msg) {
    super(msg);
  }
}
