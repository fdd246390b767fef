/*
 * A property written from a receiver and a value, also usable as a two-argument function.
 */
package reflect.descriptors;


public interface MutablePropertyDescriptor extends PropertyBase, kotlin.jvm.functions.Function2 {
    Object setValue(Object receiver, Object value);

    MutablePropertySetter getGetter();

    public interface MutablePropertySetter extends PropertyAccessor, kotlin.jvm.functions.Function2 {
    }
}
