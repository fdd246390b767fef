package de.dravozo;

/**
 * One named value of a {@link DataObject}. The type is the element's declared type
 * ({@link #TYPE_STRING}, {@link #TYPE_DOUBLE}, ...); the value is held as given.
 */
public class DataElement {

  public static final int TYPE_BOOLEAN = 1;
  public static final int TYPE_INTEGER = 2;
  public static final int TYPE_STRING = 4;
  public static final int TYPE_DOUBLE = 7;

  private final String name;
  private final int type;
  private Object value;

  public DataElement(String name, Object value, int type) {
    this.name = name;
    this.value = value;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public boolean hasValue() {
    return value != null;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public String getValueAsString() {
    return value == null ? null : value.toString();
  }

  public Double getValueAsDouble() {
    if (value == null) {
      return null;
    }
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    return Double.valueOf(value.toString());
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DataElement)) {
      return false;
    }
    DataElement other = (DataElement) obj;
    return name.equals(other.name) && type == other.type
        && (value == null ? other.value == null : value.equals(other.value));
  }

  @Override
  public int hashCode() {
    return name.hashCode() * 31 + (value == null ? 0 : value.hashCode());
  }

  @Override
  public String toString() {
    return name + "=" + value;
  }
}
