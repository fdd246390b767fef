/*
 * Adds a write, assignWith, to the receiver-based read, along with a setter callable with two
 * arguments.
 */
package reflect.descriptors;


public interface ParameterizedPropertyDescriptor extends IndexedPropertyDescriptor, PropertyDescriptor {
    void assignWith(Object receiver, Object value);

    ParameterizedPropertySetter getSetter();

    public interface ParameterizedPropertySetter extends PropertySetter, kotlin.jvm.functions.Function2 {
    }
}
