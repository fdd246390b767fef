package reflect.descriptors;

import I6.l_2;

/**
 * Property set without a receiver. getSetter narrows its return type to VarPropertySetter.
 */
public interface VarPropertyDescriptor extends ValuePropertyDescriptor, PropertyDescriptor {
    void set(Object value);

    VarPropertySetter getSetter();

    public interface VarPropertySetter extends PropertySetter, l_2 {
    }
}
