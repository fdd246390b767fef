package de.tellero.sai;

import de.dravozo.DataElement;
import de.dravozo.DataObject;
import de.dravozo.util.DataObjectAccess;

/** This class contains all engine types of a vehicle.  */
public class EngineTypes implements DataObjectAccess {
  /**
   * Equality, hash and string form all depend only on this object.
   */
  private DataObject dataObject;

  /** Initializes a new instance of the  EngineTypes  class.  */
  public EngineTypes() {
    initialize();
  }

  /**
   * Initializes all properties of this entity with their default value.
   */
  private void initialize() {
    dataObject = new DataObject("engineTypes");
    // The getters look elements up by these exact names; a rename must change both places.
    dataObject.addElement(new DataElement("primaryEngine", null, 4));
    dataObject.addElement(new DataElement("secondaryEngine", null, 4));
  }

  /** Gets the primary engine type of a car.  */
  public PrimaryEngineEnumeration getPrimaryEngine() {
    // Returns null when the element is absent or has no value. A string not listed below throws
    // IllegalArgumentException instead of returning null.
    DataElement element = dataObject.getElement("primaryEngine");
    if (element != null && element.hasValue()) {
      String value = element.getValueAsString();
      PrimaryEngineEnumeration dataMemberValue = null;
      if (value != null) {
        // Matching is exact and case-sensitive: "gas_CNG" maps to GAS_C_N_G, but "gas_cng" throws.
        if (value.equals("not_installed")) {
          dataMemberValue = PrimaryEngineEnumeration.NOT_INSTALLED;
        } else if (value.equals("petrol")) {
          dataMemberValue = PrimaryEngineEnumeration.PETROL;
        } else if (value.equals("gas")) {
          dataMemberValue = PrimaryEngineEnumeration.GAS;
        } else if (value.equals("electric")) {
          dataMemberValue = PrimaryEngineEnumeration.ELECTRIC;
        } else if (value.equals("unknown")) {
          dataMemberValue = PrimaryEngineEnumeration.UNKNOWN;
        } else if (value.equals("not_supported")) {
          dataMemberValue = PrimaryEngineEnumeration.NOT_SUPPORTED;
        } else if (value.equals("petrol_diesel")) {
          dataMemberValue = PrimaryEngineEnumeration.PETROL_DIESEL;
        } else if (value.equals("petrol_gasoline")) {
          dataMemberValue = PrimaryEngineEnumeration.PETROL_GASOLINE;
        } else if (value.equals("gas_CNG")) {
          dataMemberValue = PrimaryEngineEnumeration.GAS_C_N_G;
        } else if (value.equals("gas_LPG")) {
          dataMemberValue = PrimaryEngineEnumeration.GAS_L_P_G;
        } else if (value.equals("noData")) {
          dataMemberValue = PrimaryEngineEnumeration.NO_DATA;
        }
      }
      // A present element whose string is null also ends here and throws.
      if (dataMemberValue == null) {
        throw new IllegalArgumentException("Illegal enumeration value present: " + value);
      }
      return dataMemberValue;
    }
    return null;
  }

  /** Gets the secondary engine type of a car.  */
  public SecondaryEngineEnumeration getSecondaryEngine() {
    // Uses the same string table as the primary engine, mapped to its own enum type.
    DataElement element = dataObject.getElement("secondaryEngine");
    if (element != null && element.hasValue()) {
      String value = element.getValueAsString();
      SecondaryEngineEnumeration dataMemberValue = null;
      if (value != null) {
        if (value.equals("not_installed")) {
          dataMemberValue = SecondaryEngineEnumeration.NOT_INSTALLED;
        } else if (value.equals("petrol")) {
          dataMemberValue = SecondaryEngineEnumeration.PETROL;
        } else if (value.equals("gas")) {
          dataMemberValue = SecondaryEngineEnumeration.GAS;
        } else if (value.equals("electric")) {
          dataMemberValue = SecondaryEngineEnumeration.ELECTRIC;
        } else if (value.equals("unknown")) {
          dataMemberValue = SecondaryEngineEnumeration.UNKNOWN;
        } else if (value.equals("not_supported")) {
          dataMemberValue = SecondaryEngineEnumeration.NOT_SUPPORTED;
        } else if (value.equals("petrol_diesel")) {
          dataMemberValue = SecondaryEngineEnumeration.PETROL_DIESEL;
        } else if (value.equals("petrol_gasoline")) {
          dataMemberValue = SecondaryEngineEnumeration.PETROL_GASOLINE;
        } else if (value.equals("gas_CNG")) {
          dataMemberValue = SecondaryEngineEnumeration.GAS_C_N_G;
        } else if (value.equals("gas_LPG")) {
          dataMemberValue = SecondaryEngineEnumeration.GAS_L_P_G;
        } else if (value.equals("noData")) {
          dataMemberValue = SecondaryEngineEnumeration.NO_DATA;
        }
      }
      if (dataMemberValue == null) {
        throw new IllegalArgumentException("Illegal enumeration value present: " + value);
      }
      return dataMemberValue;
    }
    return null;
  }

  /** Checks if the value for property {@link EngineTypes#getPrimaryEngine}
   * is defined and holds a valid value.  */
  public boolean hasPrimaryEngine() {
    DataElement element = dataObject.getElement("primaryEngine");
    // Checks presence only. An unknown string still gives true here while getPrimaryEngine throws.
    return element != null && element.hasValue();
  }

  /** Checks if the value for property {@link EngineTypes#getSecondaryEngine}
   * is defined and holds a valid value.  */
  public boolean hasSecondaryEngine() {
    DataElement element = dataObject.getElement("secondaryEngine");
    // True for a stored value that getSecondaryEngine would still reject with an exception.
    return element != null && element.hasValue();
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
    // Exact class match, so an instance of a subclass is never equal to an instance of this class.
    if (EngineTypes.class != obj.getClass())
      return false;
    EngineTypes other = (EngineTypes)obj;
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
    // Consistent with equals: two instances holding null both hash to 31.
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
   * Initializes a new instance of the EngineTypes class
   * using the specified DataObject as the internal DataObject.
   * @param engineTypesDataObject the DataObject to wrap.
   */
  public EngineTypes(DataObject engineTypesDataObject) {
    dataObject = engineTypesDataObject;
    // The argument must not be null. setUrl changes the caller's object itself, not a copy made
    // here.
    dataObject.setUrl("engineTypes");
  }

  /** This enumeration contains all possible values for the primary engine type.  */
  public enum PrimaryEngineEnumeration {
    /**
     * Every constant needs a matching string branch in getPrimaryEngine; without one it can never
     * be returned.
     */
    NOT_INSTALLED,
    PETROL,
    GAS,
    ELECTRIC,
    UNKNOWN,
    NOT_SUPPORTED,
    PETROL_DIESEL,
    PETROL_GASOLINE,
    GAS_C_N_G,
    GAS_L_P_G,
    NO_DATA
  }

  /** This enumeration contains all possible values for the type of the optional second engine.  */
  public enum SecondaryEngineEnumeration {
    /**
     * Kept in step with PrimaryEngineEnumeration, but a separate type, so values of the two enums
     * do not compare equal.
     */
    NOT_INSTALLED,
    PETROL,
    GAS,
    ELECTRIC,
    UNKNOWN,
    NOT_SUPPORTED,
    PETROL_DIESEL,
    PETROL_GASOLINE,
    GAS_C_N_G,
    GAS_L_P_G,
    NO_DATA
  }
}
