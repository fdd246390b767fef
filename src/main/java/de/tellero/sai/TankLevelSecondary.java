package de.tellero.sai;

import de.dravozo.DataElement;
import de.dravozo.DataObject;
import de.dravozo.util.DataObjectAccess;

/** Contains the fuel level of the secondary fuel tank.  */
public class TankLevelSecondary implements DataObjectAccess {
  /**
   * Equality, hash and string form depend only on this object.
   */
  private DataObject dataObject;

  /** Initializes a new instance of the  TankLevelSecondary  class.  */
  public TankLevelSecondary() {
    initialize();
  }

  /**
   * Initializes all properties of this entity with their default value.
   */
  private void initialize() {
    dataObject = new DataObject("tankLevelSecondary");
    dataObject.addElement(new DataElement("state", null, 4));
    // The getters read these exact element names; a rename must change both places.
    dataObject.addElement(new DataElement("level", null, 7));
  }

  /** Gets the fuel level of the secondary fuel tank.  */
  public Double getLevel() {
    // Returns null when the level is absent or has no value; check before unboxing.
    DataElement element = dataObject.getElement("level");
    if (element != null && element.hasValue()) {
      return element.getValueAsDouble();
    }
    return null;
  }

  /** Gets the tank level state.  */
  public StateEnumeration getState() {
    // Returns null when the element is absent or has no value. An unrecognised or null string
    // throws IllegalArgumentException.
    DataElement element = dataObject.getElement("state");
    if (element != null && element.hasValue()) {
      String value = element.getValueAsString();
      StateEnumeration dataMemberValue = null;
      if (value != null) {
        // Case-sensitive exact match, the same table as the primary tank; "Valid" throws.
        if (value.equals("invalid")) {
          dataMemberValue = StateEnumeration.INVALID;
        } else if (value.equals("valid")) {
          dataMemberValue = StateEnumeration.VALID;
        } else if (value.equals("maximum")) {
          dataMemberValue = StateEnumeration.MAXIMUM;
        } else if (value.equals("not_calculated")) {
          dataMemberValue = StateEnumeration.NOT_CALCULATED;
        } else if (value.equals("initial")) {
          dataMemberValue = StateEnumeration.INITIAL;
        } else if (value.equals("noData")) {
          dataMemberValue = StateEnumeration.NO_DATA;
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
    // Exact class match, so a TankLevelPrimary with the same data is not equal.
    if (TankLevelSecondary.class != obj.getClass())
      return false;
    TankLevelSecondary other = (TankLevelSecondary)obj;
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
    // Derived only from dataObject, as equals is; a null object gives 31.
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
   * Initializes a new instance of the TankLevelSecondary class
   * using the specified DataObject as the internal DataObject.
   * @param tankLevelSecondaryDataObject the DataObject to wrap.
   */
  public TankLevelSecondary(DataObject tankLevelSecondaryDataObject) {
    dataObject = tankLevelSecondaryDataObject;
    // The argument must not be null; setUrl changes the caller's object itself.
    dataObject.setUrl("tankLevelSecondary");
  }

  /** This enumeration contains all possible tank level states.  */
  public enum StateEnumeration {
    INVALID,
    VALID,
    MAXIMUM,
    NOT_CALCULATED,
    INITIAL,
    NO_DATA
  }
}
