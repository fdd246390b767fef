package reflect.descriptors;

import functions.ComposableContentFunction;

/**
 * setValue takes a receiver and a value and returns an Object result.
 */
public interface MutablePropertyDescriptor extends PropertyBase, ComposableContentFunction {
    Object setValue(Object receiver, Object value);

    MutablePropertySetter getGetter();

    public interface MutablePropertySetter extends PropertyAccessor, ComposableContentFunction {
    }
}
