/*
 * Adds a setter, a function that links back to its property.
 */
package reflect.descriptors;

public interface PropertyDescriptor extends PropertyBase {
    PropertySetter getSetter();

    public interface PropertySetter extends PropertyBase.PropertyOwner, FunctionDescriptor {
    }
}
