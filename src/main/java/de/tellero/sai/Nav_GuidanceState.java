package de.tellero.sai;

import de.dravozo.DataElement;
import de.dravozo.DataObject;
import de.dravozo.util.DataObjectAccess;

/** The resource is used to request the Navigation status */
public class Nav_GuidanceState implements DataObjectAccess {
  /**
   * Equality, hash and string form depend only on this object.
   */
  private DataObject dataObject;

  /** Initializes a new instance of the  Nav_GuidanceState  class.  */
  public Nav_GuidanceState() {
    initialize();
  }

  /**
   * Initializes all properties of this entity with their default value.
   */
  private void initialize() {
    dataObject = new DataObject("Nav_GuidanceState");
    // getState looks this element up by the same name; a rename must change both places.
    dataObject.addElement(new DataElement("state", null, 4));
  }

  /** This property describes the state of the Navigation Guidance service.  */
  public StateEnumeration getState() {
    // Returns null when the element is absent or has no value. An unrecognised string, or a null
    // one, throws IllegalArgumentException.
    DataElement element = dataObject.getElement("state");
    if (element != null && element.hasValue()) {
      String value = element.getValueAsString();
      StateEnumeration dataMemberValue = null;
      if (value != null) {
        // The strings mix spellings, such as "destination_reached" and "NotActive". Matching is
        // case-sensitive, so "active" throws.
        if (value.equals("destination_reached")) {
          dataMemberValue = StateEnumeration.DESTINATION_REACHED;
        } else if (value.equals("Active")) {
          dataMemberValue = StateEnumeration.ACTIVE;
        } else if (value.equals("NotActive")) {
          dataMemberValue = StateEnumeration.NOT_ACTIVE;
        }
      }
      if (dataMemberValue == null) {
        throw new IllegalArgumentException("Illegal enumeration value present: " + value);
      }
      return dataMemberValue;
    }
    return null;
  }

  /**
   * Indicates whether this instance and a specified object are equal based on values of all properties.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class match; a subclass instance is never equal.
    if (Nav_GuidanceState.class != obj.getClass())
      return false;
    Nav_GuidanceState other = (Nav_GuidanceState)obj;
    if (dataObject == null) {
      if (other.dataObject != null)
        return false;
    } else if (!dataObject.equals(other.dataObject))
      return false;
    return true;
  }

  /**
   * Gets the DataObject associated with this instance.
   */
  @Override
  public DataObject getDataObject() {
    return dataObject;
  }

  /**
   * Returns a hash code for this instance.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Derived only from dataObject, matching equals; a null object gives 31.
    result = prime * result + ((dataObject == null) ? 0 : dataObject.hashCode());
    return result;
  }

  /**
   * Returns the string representation for the object.
   */
  @Override
  public String toString() {
    return dataObject == null ? super.toString() : dataObject.toString();
  }

  /**
   * Initializes a new instance of the Nav_GuidanceState class
   * using the specified DataObject as the internal DataObject.
   * @param nav_GuidanceStateDataObject the DataObject to wrap.
   */
  public Nav_GuidanceState(DataObject nav_GuidanceStateDataObject) {
    dataObject = nav_GuidanceStateDataObject;
    // The argument must not be null; setUrl renames the caller's object directly.
    dataObject.setUrl("Nav_GuidanceState");
  }

  /**
   * Every constant needs a branch in getState, or it can never be returned.
   */
  public enum StateEnumeration {
    DESTINATION_REACHED,
    ACTIVE,
    NOT_ACTIVE
  }
}
