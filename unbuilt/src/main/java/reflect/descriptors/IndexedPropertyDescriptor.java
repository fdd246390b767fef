package reflect.descriptors;

import I6.l_2;

/**
 * Property read through the receiver passed to get, with a narrowed getter type.
 */
public interface IndexedPropertyDescriptor extends PropertyBase, l_2 {
    Object get(Object receiver);

    IndexedPropertyGetter getGetter();

    public interface IndexedPropertyGetter extends PropertyAccessor, l_2 {
    }
}
