/*
 * A property read from one receiver argument, also usable as a one-argument function, with a
 * matching getter type.
 */
package reflect.descriptors;


public interface IndexedPropertyDescriptor extends PropertyBase, kotlin.jvm.functions.Function1 {
    Object get(Object receiver);

    IndexedPropertyGetter getGetter();

    public interface IndexedPropertyGetter extends PropertyAccessor, kotlin.jvm.functions.Function1 {
    }
}
