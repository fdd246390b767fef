/*
 * A property read with no arguments, callable as a zero-argument function, exposing its delegate
 * and its getter.
 */
package reflect.descriptors;


public interface ValuePropertyDescriptor extends PropertyBase, kotlin.jvm.functions.Function0 {
    Object get();

    Object getDelegate();

    ValuePropertyGetter getGetter();

    public interface ValuePropertyGetter extends PropertyAccessor, kotlin.jvm.functions.Function0 {
    }
}
