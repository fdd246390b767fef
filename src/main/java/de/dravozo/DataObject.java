package de.dravozo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of named elements under a url, as the server sends it in a &lt;Dat&gt; message.
 * After {@link #lock()} no element can be added.
 */
public class DataObject {

  private String url;
  private final Map<String, DataElement> elements = new LinkedHashMap<>();
  private boolean locked;

  public DataObject(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public DataElement getElement(String name) {
    return elements.get(name);
  }

  public List<DataElement> getElements() {
    return new ArrayList<>(elements.values());
  }

  public void addElement(DataElement element) {
    if (locked) {
      throw new IllegalStateException("DataObject " + url + " is locked");
    }
    elements.put(element.getName(), element);
  }

  public void lock() {
    locked = true;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DataObject)) {
      return false;
    }
    DataObject other = (DataObject) obj;
    return (url == null ? other.url == null : url.equals(other.url)) && elements.equals(other.elements);
  }

  @Override
  public int hashCode() {
    return (url == null ? 0 : url.hashCode()) * 31 + elements.hashCode();
  }

  @Override
  public String toString() {
    return "[DataObject " + url + " " + elements.values() + "]";
  }
}
