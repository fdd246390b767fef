package reflect.descriptors;

import functions.AdCreator;

/**
 * get takes no receiver, and getGetter narrows the accessor type to ValuePropertyGetter.
 */
public interface ValuePropertyDescriptor extends PropertyBase, AdCreator {
    Object get();

    Object getDelegate();

    ValuePropertyGetter getGetter();

    public interface ValuePropertyGetter extends PropertyAccessor, AdCreator {
    }
}
