/*
 * A read-write property with no receiver: set writes the value, and its setter is a one-argument
 * function.
 */
package reflect.descriptors;


public interface VarPropertyDescriptor extends ValuePropertyDescriptor, PropertyDescriptor {
    void set(Object value);

    VarPropertySetter getSetter();

    public interface VarPropertySetter extends PropertySetter, kotlin.jvm.functions.Function1 {
    }
}
